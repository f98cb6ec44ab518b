/*
 * Shows a list loaded through FollowPresenter with an empty-string argument in a vertical
 * RecyclerView inside a SmartRefreshLayout. A first page replaces the rows, load-more appends rows
 * using loadedCount as the offset, and pull-to-refresh reloads from the start. A broadcast
 * registered in initData under "update_follow_list" also reloads the first page, and
 * onViewDestroyed unregisters it by the same key. Every successful load caches followList under
 * "cache_followlist", and hideLoading shows that cache again. cache is set in
 * createFollowPresenter and must exist before the callbacks run.
 */
package com.torravel.shanduo.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.FollowResponse;
import com.torravel.shanduo.ui.news.adapter.FollowListAdapter;
import com.torravel.shanduo.ui.news.presenter.FollowPresenter;
import com.torravel.shanduo.ui.news.view.FollowView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment implements FollowView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<FollowResponse.FollowBean> followList;
    private FollowListAdapter adapter;

    /**
     * Assigned in createFollowPresenter; used by every load callback and by hideLoading.
     */
    private CacheManager cache;
    private int page = 0;
    /**
     * Rows from the server now in followList; a first page sets it and load-more adds to it and
     * sends it as the offset.
     */
    private int loadedCount = 0;

    @Override
    protected BasePresenter createPresenter() {
        return createFollowPresenter();
    }

    protected FollowPresenter createFollowPresenter() {
        cache = CacheManager.get(getContext());
        return new FollowPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R
                .id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.
                VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    protected void initData() {
        // The receiver is kept under this key, so it can be removed by name in onViewDestroyed;
        // each broadcast reloads the first page with the same empty-string argument as the other
        // loads.
        BroadcastHelper.getInstance(getContext()).register("update_follow_list", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((FollowPresenter) presenter).loadFirstPage("");
            }
        });

        stateView.showLoading();
        followList = new ArrayList<>();
        if (adapter == null) {
            adapter = new FollowListAdapter(getActivity(), followList);
        }else {
            // When an adapter already exists, it is handed the new empty list, so it stops showing
            // rows from the earlier list object.
            adapter.setItems(followList);
        }
        recyclerView.setAdapter(adapter);
        ((FollowPresenter) presenter).loadFirstPage("");
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offset is the number of rows already shown, so the next rows follow them.
                page++;
                ((FollowPresenter) presenter).loadPage(loadedCount, "");
            }


            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((FollowPresenter) presenter).loadFirstPage("");
            }
        });

        // A tap opens a RongIM private chat with the row's targetId prefixed by "heihei" and the
        // title turned into a string by concatenation.
        adapter.setOnItemClickListener((position, targetId, title) -> RongIM.getInstance().startPrivateChat(getContext(), "heihei"+targetId, ""+title));
    }



    @Override
    public void onViewDestroyed() {
        // Unregisters with the same key used in initData, so broadcasts stop reloading after the
        // view is gone.
        BroadcastHelper.getInstance(getContext()).unregister("update_follow_list");
    }

    @Override
    public void onListLoaded(FollowResponse response) {
        // finishRefresh(true) is called before the response is checked, so it runs even when the
        // result is empty.
        refreshLayout.finishRefresh(true);
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            refreshLayout.finishRefresh();
            stateView.showContent();
            int total = response.getTotal();
            List<FollowResponse.FollowBean> beanList = response.getList();
            // Clearing and refilling followList in place replaces old rows with this page's rows.
            followList.clear();
            followList.addAll(beanList);
            adapter.setItems(followList);
            cache.putList("cache_followlist", followList);
            // loadedCount restarts from this page's size. For example, 10 rows with a total of 10
            // gives setNoMoreData(true).
            loadedCount = beanList.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            // A null response, a null list or zero rows shows empty state 4, the same state
            // hideLoading uses for an empty cache.
            stateView.showEmpty(4);
        }
    }

    @Override
    public void onMoreListLoaded(FollowResponse response) {
        // An absent or empty further page only sets no-more-data, so load-more stops offering more
        // rows.
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            refreshLayout.finishLoadMore();
            int total = response.getTotal();
            List<FollowResponse.FollowBean> beanList = response.getList();
            followList.addAll(beanList);
            adapter.setItems(followList);
            cache.putList("cache_followlist", followList);
            // For example, 10 rows shown, a further page of 10 and a total of 25 gives 20 < 25, so
            // load-more stays on.
            loadedCount += beanList.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }


    @Override
    public void hideLoading() {
        // This may follow either kind of load, so both the refresh and the load-more indicators
        // are finished.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {
        }.getType();
        // The local list shadows the field, which is why the field is reached through this below.
        List<FollowResponse.FollowBean> followList = cache.getList("cache_followlist", type);
        if (followList == null || followList.size() == 0) {
            stateView.showEmpty(4);
        } else {
            stateView.showContent();
            // The cached rows are copied into the adapter's list in place, not swapped for the
            // deserialized list.
            this.followList.clear();
            this.followList.addAll(followList);
            adapter.setItems(this.followList);
        }
    }

    @Override
    public void showLoadError(String msg) {
        // A failed load stops both indicators and shows empty state 1 whether or not rows are
        // already listed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        stateView.showEmpty(1);
    }
}
