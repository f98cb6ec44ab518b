/*
 * Shows the "new" feed as a paged list with pull-to-refresh and load-more. initData builds the
 * adapter over dynamicList, sends refresh, load-more and item actions to the presenter, and
 * requests the first page. Presenter callbacks change dynamicList in place and push it back
 * through replaceData: showDynamicList replaces the contents, appendDynamicList adds to them, and
 * loadedCount compared with the server total decides whether load-more stays enabled.
 * onViewDestroyed dismisses whichever of the three dialogs is showing.
 */
package com.torravel.shanduo.ui.dynamic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.ui.dynamic.presenter.DynamicPresenter;
import com.torravel.shanduo.ui.dynamic.adapter.DynamicRecommendAdapter;
import com.torravel.shanduo.ui.dynamic.view.DynamicView;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.ReportDialog;
import com.torravel.shanduo.util.Dialog.ShareDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态项目
 */
public class DynamicNewFragment extends BaseFragment<DynamicPresenter> implements DynamicView {

  private SmartRefreshLayout refreshLayout;
  private DynamicRecommendAdapter adapter;
  private RecyclerView recyclerView;
  private ImageView backToTopButton;
  private LinearLayoutManager layoutManager;
  private ShareDialog shareDialog;
  private ReportDialog reportDialog;
  private PayDialog payDialog;
  private List<DynamicBeanResponse.DynamicBean> dynamicList;
  /**
   * Page index sent with each load-more; refresh sets it back to 0.
   */
  private int pageNumber = 0;
  /**
   * Number of items loaded since the last full load, compared with the server total to enable or
   * disable load-more.
   */
  private int loadedCount = 0;

  @Override
  protected DynamicPresenter createPresenter() {
    return new DynamicPresenter();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(OrientationHelper.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    backToTopButton = (ImageView) view.findViewById(R.id.top);

    backToTopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        layoutManager.scrollToPositionWithOffset(0, 0);
        // The button hides as soon as it is used; the scroll listener shows it again when needed.
        backToTopButton.setVisibility(View.GONE);
      }
    });

    return view;
  }

  @Override
  protected void initData() {
    // A new list is made on each initData, and an existing adapter is pointed at it with
    // replaceData.
    dynamicList = new ArrayList<>();
    if (adapter == null) {
      adapter = new DynamicRecommendAdapter(getContext(), dynamicList, getChildFragmentManager());
    } else {
      adapter.replaceData(dynamicList);
    }
    recyclerView.setAdapter(adapter);

    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // pageNumber starts at 0 and goes back to 0 on refresh, so the first load-more after a
        // pull-to-refresh asks for page 1 again.
        pageNumber = pageNumber + 1;
        presenter.loadMoreDynamics("", "new", pageNumber);
      }

      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNumber = 0;
        // Refresh goes through loadDynamics, whose result reaches showDynamicList and replaces the
        // whole list.
        presenter.loadDynamics("", "new");
      }
    });

    adapter.setOnItemClickListener(new DynamicRecommendAdapter.OnDynamicActionListener() {
      @Override
      public void onUnfollow(String userid) {
        presenter.unfollowUser(userid);
      }

      @Override
      public void onFollow(String userid) {
        presenter.followUser(userid);
      }

      @Override
      public void onLikeAction(String userId, String dynamicId, String action, int position) {
        presenter.toggleLike(userId, dynamicId, action, position);
      }

      @Override
      public void onUnlockRequested(final DynamicBeanResponse.DynamicBean item, final String type, final int position) {
        // The type argument is not passed on; the presenter receives the fixed value "11" along
        // with the item and its position.
        presenter.rewardDynamic(item, "11", position);
      }

      @Override
      public void onSharePicture(String id, final String category) {
        presenter.loadShareUrl(id, category);
      }

      @Override
      public void onBlock(String targetid) {
        presenter.blockUser(targetid);
      }

      @Override
      public void onReport(final String id) {
        reportDialog = new ReportDialog(getContext(), 1.0f, Gravity.BOTTOM);
        reportDialog.setItemClickListener(new ReportDialog.ReportListener() {
          @Override
          public void onItemSelected(int key) {
            // A key of -1 sends no report, and the dialog is dismissed in both cases; the key is
            // sent as a string.
            if (key != -1) {
              presenter.reportUser(id, key + "");
            }
            reportDialog.dismiss();
          }
        });
        reportDialog.show();
      }

      @Override
      public void onDynamicAction(String userId, String dynamicId, String action) {
        presenter.logDynamicAction(userId, dynamicId, action);
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The button shows only once scrolling stops with adapter.currentPosition at 5 or more;
        // any other state change, such as a drag starting, hides it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.currentPosition > 4) {
          backToTopButton.setVisibility(View.VISIBLE);
        } else {
          backToTopButton.setVisibility(View.GONE);
        }
      }
    });

    presenter.loadDynamics("", "new");
  }

  @Override
  public void onViewDestroyed() {
    if (shareDialog != null && shareDialog.isShowing()) {
      shareDialog.dismiss();
    }
    shareDialog = null;

    if (reportDialog != null && reportDialog.isShowing()) {
      reportDialog.dismiss();
    }
    reportDialog = null;

    if (payDialog != null && payDialog.isShowing()) {
      payDialog.dismiss();
    }
    payDialog = null;
  }

  @Override
  public void showMessage(String message) {
    ToastUtil.showToast(getContext(), message);
  }

  @Override
  public void showUnfollowedOrPublishError(String userid) {
    BroadcastHelper.getInstance(getContext()).send("update_follow_list");
    // Every post by that user is marked not followed, so several posts by the same author change
    // together, and the broadcast lets other lists refresh their follow state.
    for (DynamicBeanResponse.DynamicBean bean : dynamicList) {
      if (bean.getUserinfo().getUserid().equals(userid)) {
        bean.setIsfollow("0");
      }
    }
    adapter.replaceData(dynamicList);
  }

  @Override
  public void showFollowResult(String targetId) {

  }

  @Override
  public void showFollowed(String userid) {
    // The broadcast tells other follow lists to refresh.
    BroadcastHelper.getInstance(getContext()).send("update_follow_list");
    for (DynamicBeanResponse.DynamicBean bean : dynamicList) {
      if (bean.getUserinfo().getUserid().equals(userid)) {
        // Same as showUnfollowedOrPublishError, but marks the posts as followed ("1").
        bean.setIsfollow("1");
      }
    }
    adapter.replaceData(dynamicList);
  }

  @Override
  public void showShareDialog(String url) {
    shareDialog = new ShareDialog(getContext(), 1.0f, Gravity.BOTTOM);
    shareDialog.setShareUrl(url + "");
    shareDialog.show();
  }

  @Override
  public void showDynamicDeleted(DynamicBeanResponse.DynamicBean dynamicBean) {
    // Removes the first element equal to the given bean and then redraws the list.
    dynamicList.remove(dynamicBean);
    adapter.replaceData(dynamicList);
  }

  @Override
  public void showDynamicList(DynamicBeanResponse data) {
    refreshLayout.finishRefresh();
    // An empty first page shows the empty state and returns without clearing the items already in
    // dynamicList.
    if (data == null || data.getList() == null || data.getList().size() == 0) {
      stateView.showEmpty(2);
      return;
    }
    stateView.showContent();
    int total = data.getTotal();
    List<DynamicBeanResponse.DynamicBean> datas = data.getList();
    dynamicList.clear();
    dynamicList.addAll(datas);
    adapter.replaceData(dynamicList);
    loadedCount = datas.size();
    // Example: with a total of 25 and a page of 10, loadedCount is 10, which is below 25, so
    // load-more stays enabled.
    if (loadedCount < total) {
      refreshLayout.setNoMoreData(false);
    } else {
      refreshLayout.setNoMoreData(true);
    }
  }


  @Override
  public void appendDynamicList(DynamicBeanResponse data) {
    // An empty page turns off load-more and returns before finishLoadMore is called.
    if (data == null || data.getList() == null || data.getList().size() == 0) {
      refreshLayout.setNoMoreData(true);
      return;
    }
    refreshLayout.finishLoadMore();
    int total = data.getTotal();
    List<DynamicBeanResponse.DynamicBean> datas = data.getList();
    dynamicList.addAll(datas);
    adapter.replaceData(dynamicList);
    // Example: 20 already loaded plus 5 gives 25; with a total of 25, no more data is marked.
    loadedCount = loadedCount + datas.size();
    if (loadedCount < total) {
      refreshLayout.setNoMoreData(false);
    } else {
      refreshLayout.setNoMoreData(true);
    }
  }


  @Override
  public void showPublished() {

  }

  @Override
  public void showDynamicUnlocked(DynamicBeanResponse.DynamicBean bean, int position) {
    // The unlock is recorded in preferences under "Dynamic" plus the id; then all rows redraw and
    // the list scrolls back to the unlocked item.
    Prefs.putBoolean("Dynamic" + bean.getId(), true);
    adapter.notifyDataSetChanged();
    layoutManager.scrollToPositionWithOffset(position, 0);
  }

  @Override
  public void showBlockSuccess() {
    ToastUtil.showToast(getContext(), "加入黑名单成功");
  }

  @Override
  public void showLikeToggled(String id, String action, int position) {
    // The position comes from the like callback and indexes dynamicList directly. Likes is a
    // string that is parsed, changed by 1 and stored back; for example "12" becomes "13" on a
    // like. Any action other than "unlike" counts as a like.
    DynamicBeanResponse.DynamicBean dynamic = dynamicList.get(position);
    if (action.equals("unlike")) {//说明是取消喜欢
      dynamic.setIslike("0");
      dynamic.setLikes("" + (Integer.parseInt(dynamic.getLikes()) - 1));
    } else {
      dynamic.setIslike("1");
      dynamic.setLikes("" + (Integer.parseInt(dynamic.getLikes()) + 1));
    }

    adapter.replaceData(dynamicList);
  }

  @Override
  public void showPayDialog(final DynamicBeanResponse.DynamicBean bean) {
    // The price passed to the dialog is the item's rates parsed as an int; a successful payment
    // broadcasts "update_money".
    payDialog = new PayDialog(getContext(), 1.0f, Gravity.CENTER, Integer.parseInt(bean.getRates()), "聊币不足哦，无法查看");
    payDialog.setPayListener(new PayDialog.PayListener() {
      @Override
      public void paySuccess() {
        BroadcastHelper.getInstance(getContext()).send("update_money");
      }

      @Override
      public void payFail(String rechages) {
      }

      @Override
      public void more() {
      }
    });
    payDialog.show();
  }

  @Override
  public void showBlockFailure(String message) {
    ToastUtil.showToast(getContext(), "" + message);
  }

  @Override
  public void showReportSuccess() {
    ToastUtil.showToast(getContext(), "举报成功");
  }

  @Override
  public void showReportFailure(String message) {
    ToastUtil.showToast(getContext(), "" + message);
  }
}
