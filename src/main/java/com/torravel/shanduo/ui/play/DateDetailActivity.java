/*
 * Shows a paged list of dates filtered by status ("0" not completed, "1" completed), loaded
 * through DateDetailPresenter. Startup, a refresh and a status chosen from the menu sheet all call
 * loadDates for the first page; load-more raises page and calls loadDatesPage. First-page replies
 * reach showDateDetail, which replaces the list, and later pages reach showDetailUpdate, which
 * appends to it. Both save the list to CacheManager, and hideLoading restores that cached list.
 * The count loaded so far, compared with the reply's total, decides whether load-more stays
 * enabled.
 */
package com.torravel.shanduo.ui.play;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.DateDetailResponse;
import com.torravel.shanduo.ui.play.adapter.DateAdapter;
import com.torravel.shanduo.ui.play.presenter.DateDetailPresenter;
import com.torravel.shanduo.ui.play.view.DateDetailView;
import com.torravel.shanduo.util.Dialog.ActionSheetPopup;
import com.torravel.shanduo.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DateDetailActivity extends BaseActivity implements View.OnClickListener,DateDetailView{
    private ImageView backView, menuView;
    private TextView titleView;
    private ActionSheetPopup dialog;

    /**
     * The sheet item index matches the status code: item 0 selects "0" and item 1 selects "1".
     */
    private String[] statusItems = new String[]{"未完成的", "已完成的"};
    private String status = "0";           //状态（0:未完成，1：已完成）

    private DateAdapter adapter;
    private List<DateDetailResponse.ListBean> dates;
    private RecyclerView recyclerView;
    /**
     * Incremented before each page request; back to 0 on refresh and on a status change.
     */
    private int page = 0;
    /**
     * Number of items shown across every page loaded since the last first-page reply.
     */
    private int loadedCount;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the last shown list under one key, which hideLoading reads back.
     */
    private CacheManager cache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_date_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected DateDetailPresenter buildPresenter() {
        return new DateDetailPresenter();
    }

    @Override
    protected void initData() {
        // Views must be found first, because loadData uses recyclerView and refreshLayout.
        initViews();
        cache = CacheManager.get(DateDetailActivity.this);
        loadData();
    }

    private void loadData() {
        stateView.showLoading();
        // A new list is made each time; the adapter is created only once, and later calls hand it
        // the new list instead.
        dates = new ArrayList<DateDetailResponse.ListBean>();
        if (adapter == null) {
            adapter = new DateAdapter(DateDetailActivity.this, dates);
        } else {
            adapter.setItems(dates);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DateAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
            }
        });
        ((DateDetailPresenter) presenter).loadDates(status);
        // The refresh and load-more listener is registered after the first request has been sent.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Loads the next page
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After a refresh the first load-more asks for page 1, and the next one for page
                // 2.
                page ++;
                ((DateDetailPresenter) presenter).loadDatesPage(status, page);
            }

            // Reloads the list
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                ((DateDetailPresenter) presenter).loadDates(status);
            }
        });
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        menuView = findViewById(R.id.iv_menu);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        backView.setOnClickListener(this);
        menuView.setOnClickListener(this);

        LinearLayoutManager layoutManager =  new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The sheet lists statusItems, and choosing one switches the status and reloads from the
        // first page.
        dialog = new ActionSheetPopup(DateDetailActivity.this, statusItems, null);
        dialog.setOnItemClickListener(new ActionSheetPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view1, View view2, int position) {
                switch (position) {
                    case 0:
                        status = "0";
                        titleView.setText("未完成的随缘");
                        // Clears the list before reloading the new status and tells the adapter
                        // at once.
                        dates.clear();
                        adapter.notifyDataSetChanged();
                        // The page is reset so that load-more under the new status continues from
                        // its own first page.
                        page = 0;
                        ((DateDetailPresenter) presenter).loadDates(status);
                        break;
                    case 1:
                        status = "1";
                        titleView.setText("已完成的随缘");
                        dates.clear();
                        adapter.notifyDataSetChanged();
                        page = 0;
                        ((DateDetailPresenter) presenter).loadDates(status);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                dialog.show(getWindow().getDecorView());
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(DateDetailActivity.this, msg);
    }

    @Override
    public void showDateDetail(DateDetailResponse details) {
        // A null reply shows the empty state without finishing the refresh indicator here.
        if (details!=null) {
            refreshLayout.finishRefresh();
            if (details.getList()!=null && details.getList().size()!=0) {
                stateView.showContent();

                int total = details.getTotal();
                List<DateDetailResponse.ListBean> items = details.getList();
                // A first-page reply replaces whatever was shown, including pages appended
                // earlier.
                dates.clear();
                dates.addAll(items);

                adapter.setItems(dates);

                // The list is saved so that hideLoading can restore it.
                cache.putList("cache_datedetaillist", dates);

                // The count restarts at this page's size: with a total of 25 and 10 items, 10 < 25
                // keeps load-more enabled.
                loadedCount = items.size();

                if (loadedCount < total){
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.setNoMoreData(true);
                }

            } else {
                // An empty reply shows the empty state while keeping the previous items in the
                // list; the cached list is dropped so hideLoading does not bring it back.
                cache.remove("cache_datedetaillist");
                stateView.showEmpty(8);
            }
        } else {
            stateView.showEmpty(8);
        }
    }

    // Falls back to the cached list
    @Override
    public void hideLoading() {
        // Both indicators are ended, since either kind of request may be pending. The list shown
        // is then replaced by the cached one, if any.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        Type type = new TypeToken<List<DateDetailResponse.ListBean>>(){}.getType();
        List<DateDetailResponse.ListBean> items = cache.getList("cache_datedetaillist", type);
        if (items!=null && items.size()!=0) {
            stateView.showContent();
            dates.clear();
            dates.addAll(items);
            adapter.setItems(dates);
        } else {
            stateView.showEmpty(8);
        }
    }

    @Override
    public void showDetailUpdate(DateDetailResponse details) {
        // A further page is appended to the list and is also saved to the cache.
        if (details!=null && details.getList()!=null && details.getList().size()!=0) {
            refreshLayout.finishLoadMore();

            int total = details.getTotal();
            List<DateDetailResponse.ListBean> items = details.getList();
            dates.addAll(items);

            adapter.setItems(dates);

            cache.putList("cache_datedetaillist", dates);

            // Continuing the example, a second page of 10 gives 20 < 25, so more is allowed; a
            // third page of 5 gives 25, so no more data.
            loadedCount += items.size();
            if (loadedCount < total){
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }
}
