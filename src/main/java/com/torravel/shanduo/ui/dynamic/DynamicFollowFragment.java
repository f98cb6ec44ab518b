/*
 * Shows the "follow" feed of dynamics in a RecyclerView with pull-to-refresh and paged load-more,
 * acting as the DynamicView for a DynamicPresenter. initData wires the adapter, refresh listener
 * and item callbacks, then requests the first page. The presenter answers through the show and
 * append callbacks, which change the shared dynamicList and push it back with adapter.replaceData.
 * Refresh resets page to 0 and showDynamicList resets loadedCount; load-more raises page and
 * appendDynamicList adds to loadedCount, and paging stops once loadedCount reaches the server
 * total. Share, report and pay dialogs are kept in fields so onViewDestroyed can dismiss them.
 */
package com.torravel.shanduo.ui.dynamic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.ui.dynamic.adapter.DynamicRecommendAdapter;
import com.torravel.shanduo.ui.dynamic.presenter.DynamicPresenter;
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

public class DynamicFollowFragment extends BaseFragment implements DynamicView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private DynamicRecommendAdapter adapter;
    private List<DynamicBeanResponse.DynamicBean> dynamicList;
    /**
     * Page index sent with load-more requests; 0 is the page fetched by a refresh.
     */
    private int page = 0;
    /**
     * Items received since the last full load, compared against the server total to decide whether
     * more pages exist.
     */
    private int loadedCount = 0;
    private ShareDialog shareDialog;
    private ReportDialog reportDialog;
    private LinearLayoutManager layoutManager;
    private PayDialog payDialog;
    private ImageView backToTopButton;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which returns a DynamicPresenter; every cast of presenter in
        // this class relies on that type.
        return newPresenter();
    }

    protected DynamicPresenter newPresenter() {
        return new DynamicPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backToTopButton = (ImageView) view.findViewById(R.id.top);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item and hides the button until the scroll listener
                // shows it again.
                layoutManager.scrollToPositionWithOffset(0, 0);
                backToTopButton.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // A new list on each initData; a reused adapter is handed the new list through replaceData
        // instead of being rebuilt.
        dynamicList = new ArrayList<>();
        if (adapter == null) {
            adapter = new DynamicRecommendAdapter(getContext(), dynamicList, getChildFragmentManager());
        } else {
            adapter.replaceData(dynamicList);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After a refresh page is 0, so the first load-more asks for page 1, the next for
                // page 2.
                page++;
                ((DynamicPresenter) presenter).loadMoreDynamics("", "follow", page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Only page is reset here; loadedCount is reset when showDynamicList receives the
                // response.
                page = 0;
                ((DynamicPresenter) presenter).loadDynamics("", "follow");
            }
        });
        adapter.setOnItemClickListener(new DynamicRecommendAdapter.OnDynamicActionListener() {
            @Override
            public void onUnfollow(String userId) {
                ((DynamicPresenter) presenter).unfollowUser(userId);
            }

            @Override
            public void onFollow(String userId) {
                ((DynamicPresenter) presenter).followUser(userId);
            }

            @Override
            public void onLikeAction(String userId, String dynamicId, String action, int position) {
                ((DynamicPresenter) presenter).toggleLike(userId, dynamicId, action, position);
            }

            @Override
            public void onUnlockRequested(DynamicBeanResponse.DynamicBean bean, String type, int position) {
                ((DynamicPresenter) presenter).rewardDynamic(bean, "11", position);
            }

            @Override
            public void onSharePicture(String userId, String category) {
                ((DynamicPresenter) presenter).loadShareUrl(userId, category);
            }

            @Override
            public void onBlock(String userId) {
                ((DynamicPresenter) presenter).blockUser(userId);
            }

            @Override
            public void onReport(final String userId) {
                reportDialog = new ReportDialog(getContext(), 1.0f, Gravity.BOTTOM);
                reportDialog.setItemClickListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        // A position of -1 sends no report, and the dialog closes in either case.
                        if (pos != -1) {
                            ((DynamicPresenter) presenter).reportUser(userId, "" + pos);
                        }
                        reportDialog.dismiss();
                    }
                });
                reportDialog.show();
            }

            @Override
            public void onDynamicAction(String userId, String dynamicId, String action) {
                ((DynamicPresenter) presenter).logDynamicAction(userId, dynamicId, action);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button appears only when scrolling has stopped and adapter.currentPosition
                // is above 4; any other state, including active scrolling, hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.currentPosition > 4) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        });
        ((DynamicPresenter) presenter).loadDynamics("", "follow");
    }

    @Override
    public void onViewDestroyed() {
        // Each dialog is dismissed if still showing, then its field is cleared so the destroyed
        // view's dialogs are not kept.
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
    public void showMessage(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void showPublished() {

    }

    @Override
    public void showUnfollowedOrPublishError(String uid) {
        // Notifies other screens through the "update_follow_list" broadcast, then marks every item
        // by this user as not followed, since one user can own several items in the feed.
        BroadcastHelper.getInstance(getContext()).send("update_follow_list");
        for (DynamicBeanResponse.DynamicBean temp : dynamicList) {
            if (temp.getUserinfo().getUserid().equals(uid)) {
                temp.setIsfollow("0");
            }
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showFollowed(String uid) {
        // Same pattern as the unfollow callback, setting isfollow to "1" on each of the user's
        // items.
        BroadcastHelper.getInstance(getContext()).send("update_follow_list");
        for (DynamicBeanResponse.DynamicBean temp : dynamicList) {
            if (temp.getUserinfo().getUserid().equals(uid)) {
                temp.setIsfollow("1");
            }
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showFollowResult(String userId) {

    }

    @Override
    public void showShareDialog(String url) {
        shareDialog = new ShareDialog(getContext(), 1.0f, Gravity.BOTTOM);
        // Prefixing "" turns a null url into the text "null" rather than passing null.
        shareDialog.setShareUrl("" + url);
        shareDialog.show();
    }

    @Override
    public void showDynamicDeleted(DynamicBeanResponse.DynamicBean dynamic) {
        // Removal matches by equals, so the presenter must pass an object equal to an element of
        // dynamicList.
        dynamicList.remove(dynamic);
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showDynamicList(DynamicBeanResponse response) {
        // The refresh spinner is stopped first, so it also ends on an empty or null response.
        refreshLayout.finishRefresh();
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            stateView.showEmpty(2);
            return;
        }
        stateView.showContent();
        int total = response.getTotal();
        List<DynamicBeanResponse.DynamicBean> temp = response.getList();
        // A full load replaces the list instead of appending to it.
        dynamicList.clear();
        dynamicList.addAll(temp);
        adapter.replaceData(dynamicList);
        loadedCount = temp.size();
        // With a total of 25 and a first page of 10, loadedCount is 10 and load-more stays
        // enabled; appends of 10 and 5 bring it to 25 and set no-more-data.
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void appendDynamicList(DynamicBeanResponse response) {
        // An empty or null page sets no-more-data and returns before finishLoadMore and before
        // loadedCount changes.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        int total = response.getTotal();
        List<DynamicBeanResponse.DynamicBean> temp = response.getList();
        dynamicList.addAll(temp);
        adapter.replaceData(dynamicList);
        loadedCount = loadedCount + temp.size();
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showDynamicUnlocked(DynamicBeanResponse.DynamicBean dynamic, int position) {
        // The unlocked flag is stored under "Dynamic" plus the id, so id 42 gives the key
        // "Dynamic42"; the list is redrawn and scrolled back to the unlocked item.
        Prefs.putBoolean("Dynamic" + dynamic.getId(), true);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showBlockSuccess() {
        ToastUtil.showToast(getContext(), "加入黑名单成功");
    }

    @Override
    public void showLikeToggled(String dynamicId, String action, int position) {
        DynamicBeanResponse.DynamicBean tempBean = dynamicList.get(position);
        // The action argument carries the like direction: "unlike" decrements the like count and
        // anything else increments it. The likes string must parse as an integer, and position
        // must still be inside dynamicList.
        if (action.equals("unlike")) {
            tempBean.setIslike("0");
            // For example likes "7" with "unlike" becomes "6" and islike "0"; a like would make it
            // "8" and islike "1".
            tempBean.setLikes("" + (Integer.parseInt(tempBean.getLikes()) - 1));
        } else {
            tempBean.setIslike("1");
            tempBean.setLikes("" + (Integer.parseInt(tempBean.getLikes()) + 1));
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showBlockFailure(String msg) {
        // Prefixing "" shows a null message as the text "null" instead of passing null.
        ToastUtil.showToast(getContext(), "" + msg);
    }

    @Override
    public void showPayDialog(DynamicBeanResponse.DynamicBean dynamic) {
        // The rates string is parsed as the integer price, so it must hold a valid integer or this
        // throws.
        payDialog = new PayDialog(getContext(), 1.0f, Gravity.CENTER,
                Integer.parseInt(dynamic.getRates()), "聊币不足哦，无法查看");
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void paySuccess() {
                // A successful payment broadcasts "update_money" so other screens can refresh the
                // balance.
                BroadcastHelper.getInstance(getContext()).send("update_money");
            }

            @Override
            public void payFail(String msg) {
            }

            @Override
            public void more() {
            }
        });
        payDialog.show();
    }

    @Override
    public void showReportSuccess() {
        ToastUtil.showToast(getContext(), "举报成功");
    }

    @Override
    public void showReportFailure(String msg) {
        ToastUtil.showToast(getContext(), "" + msg);
    }
}
