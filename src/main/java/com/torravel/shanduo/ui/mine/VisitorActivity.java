/*
 * Shows who has viewed the user's profile, page by page, with a cached copy to fall back on.
 * initData finds the views, then initContent shows a loading state, attaches an adapter over the
 * visitors list and asks the VisitorPresenter for the first page. Pull-to-refresh reloads from the
 * start, while load-more asks for the page after loadedCount items. The presenter answers through
 * the VisitorView callbacks, which update visitors, the adapter, the refresh layout and the
 * "cache_visitorlist" entry. The "vip_violet" preference decides whether the VIP prompts show and
 * whether the history may be deleted.
 */
package com.torravel.shanduo.ui.mine;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.VisitorResponse;
import com.torravel.shanduo.ui.mine.account.VisitorPresenter;
import com.torravel.shanduo.ui.mine.adapter.VisitorAdapter;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.mine.view.VisitorView;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends BaseActivity implements View.OnClickListener, VisitorView {
    private ImageView mIvBack;
    private TextView mTvDelete;
    private TextView mTvTip;
    private RecyclerView mRvContent;
    private TextView mTvOpenvipTip;
    private TextView mTvOpenVip;
    private SmartRefreshLayout refreshLayout;
    private VisitorAdapter mVisitorAdapter;
    /**
     * The one list given to the adapter; the callbacks clear and refill it in place instead of
     * swapping in a new list.
     */
    private List<VisitorResponse.VisitorBean> visitors;
    /**
     * loadedCount counts the items loaded so far: the offset of the next page, and compared with the
     * server total to decide whether more can be loaded.
     */
    private int loadedCount = 0;
    /**
     * Holds the latest visitor list under "cache_visitorlist" so loadCachedVisitors can show it
     * later.
     */
    private CacheManager cache;

    @Override
    protected BasePresenter createPresenter() {
        return createVisitorPresenter();
    }


    @Override
    protected void initData() {
        // The cache must exist before initContent starts a load, since the load's callbacks write
        // to it.
        cache = CacheManager.get(this);
        initView();
        initContent();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mTvTip = (TextView) findViewById(R.id.tv_tips);
        mRvContent = (RecyclerView) findViewById(R.id.recyclerview);
        mTvOpenvipTip = (TextView) findViewById(R.id.tv_openvip_tips);
        mTvOpenVip = (TextView) findViewById(R.id.tv_open_vip);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvContent.setLayoutManager(layoutManager);

        mIvBack.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvOpenVip.setOnClickListener(this);
        // VIP members don't need the upgrade tip or button, so both are hidden for them.
        if(Prefs.getBoolean("vip_violet", false)){
            mTvOpenvipTip.setVisibility(View.GONE);
            mTvOpenVip.setVisibility(View.GONE);
        }
    }

    private void initContent() {
        // The loading state stays until a callback below swaps in content or an empty state.
        stateView.showLoading();
        visitors = new ArrayList<>();
        // An existing adapter is kept, so a second initContent only points it at the new empty
        // list.
        if (mVisitorAdapter == null) {
            mVisitorAdapter = new VisitorAdapter(this, visitors);
        } else {
            mVisitorAdapter.setData(visitors);
        }
        mRvContent.setAdapter(mVisitorAdapter);
        ((VisitorPresenter)presenter).loadVisitors();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                ((VisitorPresenter)presenter).loadMoreVisitors(loadedCount);

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                ((VisitorPresenter)presenter).loadVisitors();

            }
        });
    }

    protected VisitorPresenter createVisitorPresenter() {
        return new VisitorPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_visitor;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete://删除访问记录
                // Only VIP members can clear the history; others get a dialog whose OK button
                // opens VipActivity with the same index extra as tv_open_vip.
                if(Prefs.getBoolean("vip_violet", false)){
                    ((VisitorPresenter)presenter).clearVisitors();
                }else{
                    CommonDialog dialog = new CommonDialog(this, 1.0F, Gravity.CENTER);
                    dialog.setTitleImage(R.drawable.prompt_icon_1);
                    dialog.setMessage("抱歉，需要开通紫钻VIP才能删除访问记录");
                    dialog.setOkText("开通VIP");
                    dialog.setCancelText("取消");
                    dialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void ok() {
                            Intent intent = new Intent(VisitorActivity.this, VipActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_open_vip://开通会员
                Intent intent = new Intent(VisitorActivity.this, VipActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onVisitorsLoaded(VisitorResponse response) {
        // The refresh spinner stops before the empty check, so an empty first page also ends it.
        refreshLayout.finishRefresh(true);
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            stateView.showEmpty(6);
            return;
        }
        stateView.showContent();
        int total = response.getTotal();
        mTvTip.setText("有" + total + "人看过你哦！");
        List<VisitorResponse.VisitorBean> visitorBeanList = response.getList();
        // A first page replaces the list instead of appending, so a pull-to-refresh does not show
        // items twice.
        visitors.clear();
        visitors.addAll(visitorBeanList);
        mVisitorAdapter.setData(visitors);

        cache.putList("cache_visitorlist", visitors);
        // Counting restarts from this page. For example, a total of 25 with a first page of 10
        // leaves loadedCount at 10, below 25, so load-more is enabled.
        loadedCount = visitorBeanList.size();
        if (loadedCount < total) {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void onMoreVisitorsLoaded(VisitorResponse response) {
        // A missing or empty page marks the end of the list.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        int total = response.getTotal();
        List<VisitorResponse.VisitorBean> visitorBeanList = response.getList();
        visitors.addAll(visitorBeanList);
        mVisitorAdapter.setData(visitors);
        cache.putList("cache_visitorlist", visitors);
        // Continuing the example, pages of 10 and then 5 raise loadedCount to 20 and then 25; at
        // 25 it is no longer below total, so this call does not enable load-more.
        loadedCount += visitorBeanList.size();
        if (loadedCount < total) {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void loadCachedVisitors() {
        // All loading stops and paging is closed, because the cached list can't be continued from
        // the server. The TypeToken below carries the generic element type, which a plain class
        // literal would lose, so the cache can rebuild the list as VisitorBean items.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(true);
        // fall back to the cached visitor list
        Type type = new TypeToken<List<VisitorResponse.VisitorBean>>() {
        }.getType();
        // The cached list replaces what is shown.
        List<VisitorResponse.VisitorBean> visitorBeanList = (List<VisitorResponse.VisitorBean>) cache.getList("cache_visitorlist", type);
        // An empty or missing cache gets the same empty state, 6, as an empty first page.
        if (visitorBeanList == null || visitorBeanList.size() == 0) {
            stateView.showEmpty(6);
            return;
        }
        stateView.showContent();
        visitors.clear();
        visitors.addAll(visitorBeanList);
        mVisitorAdapter.setData(visitors);
    }

    @Override
    public void onError(String errorMessage) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A failed load shows empty state 1 rather than the 6 used for no visitors; the list
        // itself is left as it was.
        stateView.showEmpty(1);
    }

    @Override
    public void onVisitorsCleared() {
        // Empties the list shown on screen and its cached copy.
        visitors.clear();
        mVisitorAdapter.setData(visitors);
        // Storing the empty list means a later fallback to the cache also shows no visitors.
        cache.putList("cache_visitorlist", visitors);
    }

    @Override
    public void onClearError(String errorMessage) {
        // The "" + prefix turns a null message into the text "null" rather than passing null to
        // the toast.
        ToastUtil.showToast(this, "" + errorMessage);
    }

}
