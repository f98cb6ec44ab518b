/*
 * Shows the recommend list as a two-column staggered grid with pull-to-refresh and load-more,
 * driven by RecommendPresenter. initData shows the loading state and requests the first page, and
 * the presenter answers through showRecommendList, showMoreRecommend or showError. loadedCount is
 * the offset passed to loadRecommendMore, and comparing it with the server total decides whether
 * load-more stays enabled. While it is the visible page, it forwards its scroll state to its
 * parent, which the casts require to be a HomeFragment.
 */
package com.torravel.shanduo.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.HomeRecommendResponse;
import com.torravel.shanduo.data.response.ViewurlBean;
import com.torravel.shanduo.ui.home.adapter.RecommendAdapter;
import com.torravel.shanduo.ui.home.presenter.RecommendPresenter;
import com.torravel.shanduo.ui.home.view.HomeRecommendView;
import com.torravel.shanduo.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements HomeRecommendView {
  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private RecommendAdapter adapter;
  /**
   * Backing list handed to the adapter; a first page replaces its contents and later pages append
   * to it.
   */
  private List<HomeRecommendResponse.RecommendBean> items = new ArrayList<>();
  private ViewurlBean viewUrl;
  /**
   * Items shown so far: the offset of the next page, and compared with the server total to decide
   * whether more can load.
   */
  private int loadedCount = 0;

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Must return a RecommendPresenter, since initData and the refresh listener cast presenter to
   * it.
   */
  protected RecommendPresenter newPresenter() {
    return new RecommendPresenter();
  }

  @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home_recommend, container, false);
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(manager);
    // Only the page the user sees reports scrolling, so hidden pages in the pager do not change
    // the parent's state.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (getUserVisibleHint()) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ((HomeFragment) getParentFragment()).onScrollIdle();
          } else {
            ((HomeFragment) getParentFragment()).onScrollActive();
          }
        }
      }
    });
    return view;
  }

  @Override protected void initData() {
    stateView.showLoading();
    // The adapter outlives the view, so when the view is recreated it is refilled with the items
    // already loaded and then reattached.
    if (adapter == null) {
      adapter = new RecommendAdapter(getContext(), items);
    } else {
      adapter.replaceItems(items);
    }
    recyclerView.setAdapter(adapter);
    ((RecommendPresenter) presenter).loadRecommend();
    // onLoadMore asks for the items after those shown; onRefresh reloads from the start.
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        ((RecommendPresenter) presenter).loadRecommendMore(loadedCount);
      }

      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ((RecommendPresenter) presenter).loadRecommend();
      }
    });
  }

  /**
   * A null response changes nothing and leaves the loading and refresh indicators as they were.
   */
  @Override public void showRecommendList(HomeRecommendResponse response) {
    if (response != null) {
      viewUrl = response.getViewurl();
      if (viewUrl != null && getUserVisibleHint()) {
        ((HomeFragment) getParentFragment()).showViewUrl(viewUrl);
      }
      refreshLayout.finishRefresh();
      // An empty or missing list shows the empty state without clearing items or loadedCount.
      if (response.getList() == null || response.getList().size() == 0) {
        stateView.showEmpty(8);
      } else {
        stateView.showContent();
        int total = response.getTotal();
        List<HomeRecommendResponse.RecommendBean> loadItems = response.getList();
        // A first page replaces everything. Example: 20 items with a total of 45 set loadedCount
        // to 20, and since 20 < 45 load-more stays enabled.
        items.clear();
        items.addAll(loadItems);
        adapter.replaceItems(items);
        loadedCount = loadItems.size();
        if (loadedCount < total) {
          refreshLayout.setNoMoreData(false);
        } else {
          refreshLayout.setNoMoreData(true);
        }
      }
    }
  }

  /**
   * Appends a page and advances loadedCount. Example, continuing from 20 of 45: a page of 20 makes
   * 40, so more is allowed, and a page of 5 then makes 45, so no more data. A null or empty
   * response only marks that there is no more data.
   */
  @Override public void showMoreRecommend(HomeRecommendResponse response) {
    if (response == null || response.getList() == null || response.getList().size() == 0) {
      refreshLayout.setNoMoreData(true);
    } else {
      refreshLayout.finishLoadMore();
      int total = response.getTotal();
      List<HomeRecommendResponse.RecommendBean> loadItems = response.getList();
      items.addAll(loadItems);
      adapter.replaceItems(items);
      loadedCount += loadItems.size();
      if (loadedCount < total) {
        refreshLayout.setNoMoreData(false);
      } else {
        refreshLayout.setNoMoreData(true);
      }
    }
  }

  /**
   * Always returns to the content view, even when nothing has loaded, and ends both the refresh
   * and load-more indicators before showing the message.
   */
  @Override public void showError(String error) {
    stateView.showContent();
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
    ToastUtil.showToast(getContext(), error);
  }

  @Override public void onViewDestroyed() {

  }
}
