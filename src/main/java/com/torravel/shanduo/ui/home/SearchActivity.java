/*
 * Provides a search screen where a text field drives one button that either starts a search or
 * closes the screen, and results fill a paged list. Tapping the button with text present stores
 * the trimmed text as keyword and asks RecommendPresenter for offset 0; pulling up to load more
 * asks for offset itemCount with the same keyword. The presenter routes the first page to
 * showRecommendList, which replaces dataList, and later pages to showMoreRecommend, which appends.
 * Both keep itemCount equal to the rows received and compare it with the server total to allow or
 * stop further loading.
 */
package com.torravel.shanduo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.HomeRecommendResponse;
import com.torravel.shanduo.ui.home.adapter.SearchAdapter;
import com.torravel.shanduo.ui.home.presenter.RecommendPresenter;
import com.torravel.shanduo.ui.home.view.HomeRecommendView;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, HomeRecommendView {
    private EditText etSearch;
    private ImageView ivSearch,ivClear;
    private TextView tvSearch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * Trimmed text of the last search started; reused for every later page and passed to the
     * adapter with each update. It is null until the first search.
     */
    private String keyword;
    /**
     * Rows currently shown: cleared on a first page and grown on later pages. The same list
     * instance is passed to the adapter on each update.
     */
    private List<HomeRecommendResponse.RecommendBean> dataList = new ArrayList<>();
    /**
     * Rows received for the current search, sent as the offset of the next page. Example: a first
     * page of 10 and then 10 more gives 20, so the next request starts at 20.
     */
    private int itemCount = 0;
    // 输入框有内容时按钮为搜索，否则为取消
    private boolean isSearching = false;

    /**
     * Delegates to newPresenter so the presenter can be swapped by overriding one method; the rest
     * of the class casts presenter to RecommendPresenter, so an override must return that type or
     * a subclass of it.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens the screen with no extras; nothing is read back from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Views must be looked up first, because setupAdapter calls setAdapter on the RecyclerView
        // found here.
        initViews();
        setupAdapter();
    }

    /**
     * Creates the adapter on first use or refreshes it with the current list, in both cases with
     * an empty keyword, then shows the empty state until a search returns rows.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new SearchAdapter(SearchActivity.this, dataList, "");
        } else {
            adapter.updateData(dataList, "");
        }
        recyclerView.setAdapter(adapter);
        stateView.showEmpty(11);
    }

    private void initViews() {
        etSearch = findViewById(R.id.et_search);
        ivSearch = findViewById(R.id.iv_search);
        ivClear = findViewById(R.id.iv_clear);
        tvSearch = findViewById(R.id.tv_search);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        // On gaining focus the field is stretched to the full parent width with a 45 dp left
        // margin, and the search icon is pinned to the parent's left edge; nothing is reverted
        // when focus is lost.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etSearch.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(BitmapUtils.dpToPx(45.0F), 0, 0, 0);
                    etSearch.setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ivSearch.getLayoutParams();
                    // An anchor of 0 removes the LEFT_OF rule, so the icon stops being placed
                    // beside the field and can take the left edge set on the next line.
                    params1.addRule(RelativeLayout.LEFT_OF, 0);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ivSearch.setLayoutParams(params1);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, counts as content here; a field holding only
                // spaces is caught later in onClick after trimming.
                if (etSearch.getText().toString().length() > 0) {
                    tvSearch.setText("搜索");
                    isSearching = true;
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                    tvSearch.setText("取消");
                    isSearching = false;
                }
            }
        });
        // The clear icon and the button share onClick, which tells them apart by view id.
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The next page of the same search starts after the rows already shown.
                ((RecommendPresenter) presenter).loadUserRecommend(keyword, itemCount);
            }
        });
        // Starts in the cancel state to match the empty field, since the text watcher only runs
        // once the text changes.
        tvSearch.setText("取消");
    }

    protected RecommendPresenter newPresenter() {
        return new RecommendPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清空输入框搜索关键字
            case R.id.iv_clear:
                etSearch.setText("");
                break;
            // The button starts a search only while the field has text; otherwise it closes the
            // screen.
            case R.id.tv_search:
                if (isSearching) {
                    String searchData = etSearch.getText().toString().trim();
                    // Example: a field of three spaces passes the watcher's length check and shows
                    // the search label, but trims to an empty string before this test, so a toast
                    // appears and no request is sent.
                    if (CommonUtils.isEmptyString(searchData)) {
                        ToastUtil.showToast(this, "搜索不能为空");
                    } else {
                        stateView.showLoading();
                        // The keyword is stored before the request so later pages use the same
                        // text; offset 0 makes the presenter send the reply to showRecommendList.
                        keyword = searchData;
                        ((RecommendPresenter) presenter).loadUserRecommend(searchData, 0);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void showRecommendList(HomeRecommendResponse recommendResponse) {
        // The list is emptied before the reply is checked, so earlier rows are dropped whether or
        // not this reply has any.
        dataList.clear();
        if (recommendResponse.getList() != null && recommendResponse.getList().size() != 0) {
            stateView.showContent();
            int total = recommendResponse.getTotal();
            List<HomeRecommendResponse.RecommendBean> recommendList = recommendResponse.getList();
            dataList.addAll(recommendList);
            adapter.updateData(dataList, keyword);
            // itemCount is reset to this page's size rather than added to, because a first page
            // starts a new result set. Example: 10 rows with a total of 25 gives 10 < 25, so
            // loading more stays enabled.
            itemCount = recommendList.size();
            if (itemCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            stateView.showEmpty(8);
        }
    }

    @Override
    public void showMoreRecommend(HomeRecommendResponse recommendResponse) {
        // A null or empty reply marks the end of the results.
        if (recommendResponse == null || recommendResponse.getList() == null || recommendResponse.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
            int total = recommendResponse.getTotal();
            List<HomeRecommendResponse.RecommendBean> responseList = recommendResponse.getList();
            dataList.addAll(responseList);
            adapter.updateData(dataList,keyword);
            // Example: 10 rows held and 10 more arrive, so itemCount becomes 20; with a total of
            // 20 no further pages are offered.
            itemCount = itemCount + responseList.size();
            if (itemCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void showError(String errMsg) {
        // Both are finished so whichever refresh or load indicator is spinning gets stopped.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The error state replaces the list only when nothing is loaded; otherwise the rows
        // already shown stay visible.
        if (dataList.isEmpty()) {
            stateView.showEmpty(1);
        } else {
            stateView.showContent();
        }
        ToastUtil.showToast(this, errMsg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }
}
