/*
 * Lists blacklisted users in a four-column grid, with pull-to-refresh and load-more paging through
 * a BlacklistPresenter. The activity owns one list, blacklist, which the adapter is given after
 * every change: first-page results replace its contents, later pages append, and a removal
 * callback deletes one entry. loadedCount tracks how many entries have been received and is sent
 * as the offset for the next page. The total in each response decides whether load-more stays
 * enabled. Tapping an item asks the presenter to remove it.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.BlacklistResponse;
import com.torravel.shanduo.ui.mine.account.BlacklistPresenter;
import com.torravel.shanduo.ui.mine.adapter.BlacklistAdapter;
import com.torravel.shanduo.ui.mine.view.BlacklistView;
import com.torravel.shanduo.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：黑名单列表
 * <p>
 */

public class BlacklistActivity extends BaseActivity implements View.OnClickListener, BlacklistView {
    private RecyclerView recyclerView;
    private BlacklistAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView backButton;

    /**
     * This is the single list shared with the adapter; after initList it is cleared and refilled
     * in place rather than reassigned.
     */
    private List<BlacklistResponse.BlackBean> blacklist;

    /**
     * Counts entries received so far and is passed to loadMoreBlacklist as the offset. Each
     * refresh resets it to the first page's size, and each later page adds its own size.
     */
    private int loadedCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        bindViews();
        initList();
    }

    /**
     * Needs bindViews to have run first, since it sets the adapter on recyclerView and the
     * listener on refreshLayout.
     */
    private void initList(){
        stateView.showLoading();
        blacklist = new ArrayList<>();
        // The adapter is created once and afterwards only handed the new list.
        if (adapter == null) {
            adapter = new BlacklistAdapter(this, blacklist);
        } else {
            adapter.setData(blacklist);
        }
        recyclerView.setAdapter(adapter);
        //加载黑名单
        ((BlacklistPresenter) presenter).loadBlacklist();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load-more asks for the page that follows the loadedCount entries already held.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((BlacklistPresenter) presenter).loadMoreBlacklist(loadedCount);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads the first page, which replaces the list in onBlacklistLoaded.
                ((BlacklistPresenter) presenter).loadBlacklist();
            }
        });
        adapter.setOnItemClickListener(new BlacklistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BlacklistResponse.BlackBean item) {
                ((BlacklistPresenter) presenter).removeBlacklist(item);
            }
        });
    }


    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Four items per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        backButton.setOnClickListener(this);
    }

    /**
     * Factory used by createPresenter; the activity casts the presenter to BlacklistPresenter when
     * loading, paging and removing.
     */
    protected BlacklistPresenter newPresenter() {
        return new BlacklistPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onBlacklistLoaded(BlacklistResponse data) {
        refreshLayout.setEnableRefresh(true);
        // An empty or missing first page clears the current list and count and shows the empty
        // state.
        if (data == null || data.getList() == null || data.getList().size() == 0){
            //数据为空
            refreshLayout.finishRefresh();
            blacklist.clear();
            adapter.setData(blacklist);
            loadedCount = 0;
            stateView.showEmpty(8);
        } else{
            refreshLayout.finishRefresh();
            stateView.showContent();

            // The total arrives as a string and is parsed so it can be compared with the number of
            // entries held.
            int total = Integer.parseInt(data.getTotal());

            List<BlacklistResponse.BlackBean> blackBeans = data.getList();
            blacklist.clear();
            blacklist.addAll(blackBeans);
            adapter.setData(blacklist);
            // Example: total 10 and a first page of 8 give loadedCount 8, so load-more stays on; a
            // later page of 2 brings it to 10, and setNoMoreData(true) ends paging.
            loadedCount = blackBeans.size();
            if (loadedCount < total){
                refreshLayout.setNoMoreData(false);
            }else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void onError(String msg) {
        // Either a refresh or a load-more may have been running, so both indicators are stopped
        // before the error state is shown.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        stateView.showEmpty(1);
    }

    @Override
    public void onMoreBlacklistLoaded(BlacklistResponse data) {
        // An empty or missing page leaves the list and the count unchanged and only marks that
        // there is no more data.
        if (data == null || data.getList() == null || data.getList().size() == 0){
            //没有更多数据了
            refreshLayout.setNoMoreData(true);
        } else{
            refreshLayout.finishLoadMore();

            int total = Integer.parseInt(data.getTotal());
            List<BlacklistResponse.BlackBean> blackBeans = data.getList();
            blacklist.addAll(blackBeans);
            adapter.setData(blacklist);
            loadedCount += blackBeans.size();
            if (loadedCount < total){
                refreshLayout.setNoMoreData(false);
            }else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void onBlackItemRemoved(BlacklistResponse.BlackBean bean) {
        // Removes the first entry that equals the bean under its equals method; loadedCount is
        // left unchanged.
        blacklist.remove(bean);
        adapter.setData(blacklist);
    }

    @Override
    public void onActionError(String msg) {
        // Concatenating with an empty string shows the text "null" when msg is null, rather than
        // passing null to the toast.
        ToastUtil.showToast(this, "" + msg);
    }

}
