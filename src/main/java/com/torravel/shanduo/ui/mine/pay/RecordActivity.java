/*
 * Lists the user's income or spending records, with a month filter and paged loading. initData
 * binds the views, and setupDates then builds labels for the current month and the two before it,
 * creates the adapter and requests the first page for all records. A choice in the date menu sets
 * selectedDate, resets loadedCount and reloads from the first page. RecordPresenter answers
 * through three callbacks: onRecordsLoaded replaces the list, onMoreRecordsLoaded appends to it,
 * and onError stops the spinners. Both loaded callbacks compare loadedCount with the server total
 * to switch load-more on or off.
 */
package com.torravel.shanduo.ui.mine.pay;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.RecordResponse;
import com.torravel.shanduo.ui.mine.account.RecordPresenter;
import com.torravel.shanduo.ui.mine.adapter.RecordAdapter;
import com.torravel.shanduo.ui.mine.view.RecordView;
import com.torravel.shanduo.wdiget.StateView.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RecordActivity extends BaseActivity implements View.OnClickListener, RecordView {
    private ImageView backImage;
    private TextView titleText, menuText, dateTitle1, dateTitle2, dateTitle3, dateTitle4;
    private StateView stateView2;
    private LinearLayout dateToggleLayout, dateLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * True while the date menu is open. The toggle flips it, and any month choice clears it.
     */
    private boolean dateExpanded = false;
    /**
     * This one list is shared with the adapter: a first-page load replaces its contents and
     * load-more appends to them.
     */
    private List<RecordResponse.IncomeBean> incomeList;
    private RecordAdapter adapter;
    /**
     * Stays null until a menu choice is made. Pull-to-refresh and load-more pass it to the
     * presenter unchanged, and the menu sets "" for all records.
     */
    private String selectedDate;
    /**
     * Each string has the form year-month-1 with no zero padding, so March ends in "-3-1".
     */
    private String thisMonthDate, lastMonthDate, twoMonthsAgoDate;
    /**
     * loadedCount is the offset of the next page, reset to 0 when a filter is chosen, and is
     * compared with the server total to decide whether more pages exist.
     */
    private int loadedCount = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initData() {
        initViews();
        setupDates();
    }


    private void setupDates(){
        // A "sex" preference of "1" gives the income title. Any other value gives the spending
        // title.
        if (Prefs.getString("sex").equals("1")) {
            titleText.setText("收益记录");
        } else {
            titleText.setText("消费记录");
        }
        stateView2.showLoading();
        /**初始换时间*/
        Calendar cal = Calendar.getInstance();
        // Months are computed in GMT+8, whatever the device's own zone.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int thisYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int thisMonth = cal.get(Calendar.MONTH) + 1;
        dateTitle2.setText(thisYear + "年" + thisMonth + "月");
        thisMonthDate = thisYear + "-" + thisMonth + "-" + 1;
        // In January, the two earlier months belong to the previous year, so the labels show
        // December and November of that year.
        if (thisMonth == 1) {
            dateTitle3.setText((thisYear - 1) + "年" + 12 + "月");
            lastMonthDate = (thisYear - 1) + "-" + 12 + "-" + 1;
            dateTitle4.setText((thisYear - 1) + "年" + 11 + "月");
            twoMonthsAgoDate = (thisYear - 1) + "-" + 11 + "-" + 1;
        } else {
            dateTitle3.setText(thisYear + "年" + (thisMonth - 1) + "月");
            lastMonthDate = thisYear + "-" + (thisMonth - 1) + "-" + 1;
        }
        // In February, last month was set above and two months ago is December of the previous
        // year. From March on, both earlier months are in the same year: month 5 gives 4 and 3.
        // For January neither branch runs, because the block above already set both values.
        if (thisMonth == 2) {
            dateTitle4.setText((thisYear - 1) + "年" + 12 + "月");
            twoMonthsAgoDate = (thisYear - 1) + "-" + 12 + "-" + 1;
        } else if (thisMonth > 2) {
            dateTitle4.setText(thisYear + "年" + (thisMonth - 2) + "月");
            twoMonthsAgoDate = thisYear + "-" + (thisMonth - 2) + "-" + 1;
        }
        incomeList = new ArrayList<>();
        if (adapter == null)
            adapter = new RecordAdapter(incomeList);
        else {
            adapter.setData(incomeList);
        }
        // The adapter is created once and reused with the new list. The first request passes "",
        // the same filter as the all-records choice.
        recyclerView.setAdapter(adapter);
        ((RecordPresenter) presenter).loadRecords("");
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        stateView2 = (StateView) findViewById(R.id.stateView);
        dateToggleLayout = (LinearLayout) findViewById(R.id.date_layout_toggle);
        menuText = (TextView) findViewById(R.id.menu_text);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        dateTitle1 = (TextView) findViewById(R.id.date_title1);
        dateTitle2 = (TextView) findViewById(R.id.date_title2);
        dateTitle3 = (TextView) findViewById(R.id.date_title3);
        dateTitle4 = (TextView) findViewById(R.id.date_title4);
        backImage.setOnClickListener(this);
        dateToggleLayout.setOnClickListener(this);
        dateTitle1.setOnClickListener(this);
        dateTitle2.setOnClickListener(this);
        dateTitle3.setOnClickListener(this);
        dateTitle4.setOnClickListener(this);
        dateLayout.setVisibility(View.GONE);
        // Load-more sends loadedCount as the offset of the next page, and refresh reloads page one
        // with the current filter.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load the next page
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((RecordPresenter) presenter).loadMoreRecords(loadedCount, selectedDate);
            }

            // reload from the first page
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((RecordPresenter) presenter).loadRecords(selectedDate);
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(RecordActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    protected RecordPresenter newPresenter() {
        return new RecordPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.date_layout_toggle:
                // Opens or closes the month menu and keeps dateExpanded in step with it.
                if (dateExpanded) {
                    dateLayout.setVisibility(View.GONE);
                } else {
                    dateLayout.setVisibility(View.VISIBLE);
                }
                dateExpanded = !dateExpanded;
                break;
            // Every menu choice follows the same steps: set the filter, reset the offset to 0,
            // reload, copy the label into menuText and close the menu. This one uses "" to mean
            // all records.
            case R.id.date_title1:
                selectedDate = "";
                loadedCount = 0;
                ((RecordPresenter) presenter).loadRecords(selectedDate);
                menuText.setText("全部记录");
                dateLayout.setVisibility(View.GONE);
                dateExpanded = false;
                break;
            case R.id.date_title2:
                selectedDate = thisMonthDate;
                loadedCount = 0;
                ((RecordPresenter) presenter).loadRecords(selectedDate);
                menuText.setText(dateTitle2.getText().toString());
                dateLayout.setVisibility(View.GONE);
                dateExpanded = false;
                break;
            case R.id.date_title3:
                selectedDate = lastMonthDate;
                loadedCount = 0;
                ((RecordPresenter) presenter).loadRecords(selectedDate);
                menuText.setText(dateTitle3.getText().toString());
                dateLayout.setVisibility(View.GONE);
                dateExpanded = false;
                break;
            case R.id.date_title4:
                selectedDate = twoMonthsAgoDate;
                loadedCount = 0;
                ((RecordPresenter) presenter).loadRecords(selectedDate);
                menuText.setText(dateTitle4.getText().toString());
                dateLayout.setVisibility(View.GONE);
                dateExpanded = false;
                break;
        }
    }

    @Override
    public void onRecordsLoaded(RecordResponse response) {
        // An empty or missing page clears the shared list and shows the empty state instead of
        // keeping stale rows.
        refreshLayout.finishRefresh();
        if (response == null || response.getIncomelist() == null || response.getIncomelist().size() == 0) {
            incomeList.clear();
            adapter.setData(incomeList);
            stateView2.showEmpty(8);
        } else {
            stateView2.showContent();
            int total = response.getTotal();
            List<RecordResponse.IncomeBean> pageRecords = response.getIncomelist();
            incomeList.clear();
            incomeList.addAll(pageRecords);
            adapter.setData(incomeList);
            // After a first load, loadedCount is the page size. For example, with total 45 and
            // pages of 20, the counts run 20, 40 and then 45, and only at 45 is no-more-data set.
            loadedCount = pageRecords.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }

        }
    }

    @Override
    public void onError(String msg) {
        // Both spinners are stopped, because the error may come from either a refresh or a
        // load-more.
        stateView2.showContent();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onMoreRecordsLoaded(RecordResponse response) {
        if (response == null || response.getIncomelist() == null || response.getIncomelist().size() == 0) {
            // An empty extra page ends paging, and the rows already loaded stay on screen.
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();

            int total = response.getTotal();
            List<RecordResponse.IncomeBean> pageRecords = response.getIncomelist();
            incomeList.addAll(pageRecords);
            adapter.setData(incomeList);
            // The count grows by each page size, which keeps the next offset and the comparison
            // with total correct.
            loadedCount += pageRecords.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }
}
