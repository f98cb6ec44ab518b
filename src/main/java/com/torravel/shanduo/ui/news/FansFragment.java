/*
 * Shows a list loaded through FollowPresenter for the session user's id in a vertical RecyclerView
 * inside a SmartRefreshLayout, with pull-to-refresh and load-more. The first page replaces the
 * rows, and later pages are appended using loadedCount as the offset. followList is the one list
 * the adapter displays; the callbacks rewrite it in place. After each successful load it is cached
 * under "cache_fanslist", and hideLoading shows that cache again. The cache is obtained in
 * createFollowPresenter, so that method must run before any load callback or hideLoading.
 */
package com.torravel.shanduo.ui.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.UserSession;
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

public class FansFragment extends BaseFragment implements FollowView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<FollowResponse.FollowBean> followList;
    private FollowListAdapter adapter;
    /**
     * Set only in createFollowPresenter; the load callbacks and hideLoading write and read the
     * list cache through it.
     */
    private CacheManager cache;
    private int page = 0;
    /**
     * Count of server rows now in followList: set by a first page, increased by each further page,
     * and sent as the load-more offset.
     */
    private int loadedCount = 0;

    @Override
    protected BasePresenter createPresenter() {
        return createFollowPresenter();
    }

    /**
     * Besides building the presenter, this is where cache gets its value, so cache stays null
     * until this runs.
     */
    protected FollowPresenter createFollowPresenter() {
        cache = CacheManager.get(getContext());
        return new FollowPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view to the container.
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
        // The loading state stays until a load callback, hideLoading or showLoadError replaces it.
        stateView.showLoading();
        followList = new ArrayList<>();
        if (adapter == null) {
            adapter = new FollowListAdapter(getActivity(), followList);
        }
        recyclerView.setAdapter(adapter);
        ((FollowPresenter) presenter).loadFirstPage(UserSession.getInstance().getUserId());
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offset is the number of rows already shown, so the next rows follow them.
                page++;
                ((FollowPresenter) presenter).loadPage(loadedCount, UserSession.getInstance().getUserId());
            }


            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((FollowPresenter) presenter).loadFirstPage(UserSession.getInstance().getUserId());
            }
        });

        // A tap opens a RongIM private chat with the row's targetId prefixed by "heihei"; the
        // title goes through string concatenation before it is passed.
        adapter.setOnItemClickListener((position, targetId, title) -> RongIM.getInstance().startPrivateChat(getContext(), "heihei"+targetId, ""+title));
    }


    @Override
    public void onListLoaded(FollowResponse response) {
        // A null response, a null list or zero rows all count as no result and show empty state 3.
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            stateView.showContent();
            refreshLayout.finishRefresh();
            int total = response.getTotal();
            List<FollowResponse.FollowBean> beanList = response.getList();
            // Clearing and refilling the same list object replaces the rows without handing the
            // adapter a new list.
            followList.clear();
            followList.addAll(beanList);
            adapter.setItems(followList);
            // The whole list is cached after every load, so hideLoading can show the latest rows.
            cache.putList("cache_fanslist", followList);
            // loadedCount is reset to this page's size. For example, 20 rows with a total of 45
            // gives 20 < 45, so setNoMoreData(false) is called.
            loadedCount = beanList.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            stateView.showEmpty(3);
        }
    }

    @Override
    public void onMoreListLoaded(FollowResponse response) {
        // Same non-empty check as the first page; an empty further page only sets no-more-data,
        // which stops load-more.
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            refreshLayout.finishLoadMore();
            int total = response.getTotal();
            List<FollowResponse.FollowBean> beanList = response.getList();
            followList.addAll(beanList);
            adapter.setItems(followList);
            cache.putList("cache_fanslist", followList);
            // For example, 20 rows shown, a further page of 20 and a total of 45 gives 40 < 45, so
            // more can load; a next page of 5 gives 45, which ends it.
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
        // Both indicators are stopped because this can follow either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A TypeToken supplies the generic element type that a plain List.class cannot carry for
        // deserializing the cached list.
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {
        }.getType();
        List<FollowResponse.FollowBean> fansList = cache.getList("cache_fanslist", type);
        // A missing or empty cache gives the same empty state as an empty first page.
        if (fansList == null || fansList.size() == 0) {
            stateView.showEmpty(3);
        } else {
            stateView.showContent();
            this.followList.clear();
            this.followList.addAll(fansList);
            adapter.setItems(followList);
        }
    }

    @Override
    public void showLoadError(String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Any load error stops both indicators and shows empty state 1, even when rows are already
        // shown.
        stateView.showEmpty(1);
    }

    @Override
    public void onViewDestroyed() {

    }
}
