/*
 * Shows a paged feed of "push" dynamics in a RecyclerView. Pull-to-refresh and load-more call
 * DynamicPresenter, and the presenter answers through the DynamicView callbacks here. Those
 * callbacks change the shared dynamicList and hand it back to the adapter with replaceData. The
 * page and loadedCount fields carry paging state between requests. createView must run before
 * initData, because initData uses recyclerView and refreshLayout. Dialogs opened from item actions
 * are kept in fields so onViewDestroyed can dismiss them.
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

//推荐
public class DynamicRecommendFragment extends BaseFragment implements DynamicView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicRecommendAdapter adapter;
    /**
     * The backing list given to the adapter; every presenter callback changes this list and then
     * pushes it to the adapter again.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamicList;
    /**
     * Page number sent with load-more requests; onRefresh sets it back to 0.
     */
    private int page = 0;
    private ShareDialog shareDialog;
    private ReportDialog reportDialog;
    private LinearLayoutManager layoutManager;
    private PayDialog payDialog;
    private ImageView backToTopButton;
    /**
     * Items received since the last refresh, compared with the server total to switch the
     * no-more-data state.
     */
    private int loadedCount = 0;

    @Override
    protected BasePresenter createPresenter() {
        // Subclasses can override newRecommendPresenter to supply another DynamicPresenter; every
        // presenter call in this class casts to DynamicPresenter, so the returned object must be
        // one.
        return newRecommendPresenter();
    }

    protected DynamicPresenter newRecommendPresenter() {
        return new DynamicPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backToTopButton = view.findViewById(R.id.top);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item without animation, and the button is hidden here
                // directly rather than left to the scroll listener.
                layoutManager.scrollToPositionWithOffset(0, 0);
                backToTopButton.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // A fresh list is made on each initData; if the adapter already exists it is pointed at
        // this empty list instead of being rebuilt.
        dynamicList = new ArrayList<>();
        if(adapter==null){
            adapter = new DynamicRecommendAdapter(getContext(), dynamicList,getChildFragmentManager());

        }else {
            adapter.replaceData(dynamicList);
        }
        // Needed on every call because createView builds a new RecyclerView each time.
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page goes back to 0 in the other callback, so after a fresh load the next "more"
                // request asks for page 1 again.
                page++;
                ((DynamicPresenter) presenter).loadMoreDynamics("", "push", page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh loads the first page through loadDynamics, which takes no page number.
                page = 0;
                ((DynamicPresenter) presenter).loadDynamics("", "push");
            }
        });

        // Each action forwards to the presenter; results come back through the show methods below.
        adapter.setOnItemClickListener(new DynamicRecommendAdapter.OnDynamicActionListener() {
            @Override
            public void onFollow(String userId) {
                ((DynamicPresenter) presenter).followUser(userId);
            }

            @Override
            public void onUnfollow(String userId) {
                ((DynamicPresenter) presenter).unfollowUser(userId);
            }

            @Override
            public void onLikeAction(String userId, String dynamicId, String action, int position) {
                ((DynamicPresenter) presenter).toggleLike(userId, dynamicId, action, position);
            }

            // The type argument is ignored and the fixed value "11" is always sent as the reward
            // type.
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

                // A new dialog is built per report so the listener captures this userId; the
                // field holds it only so onViewDestroyed can dismiss it.
                reportDialog = new ReportDialog(getContext(), 1f, Gravity.BOTTOM);
                reportDialog.setItemClickListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Position -1 sends no report; any other index is sent as a string, for
                        // example 2 becomes "2".
                        if (position != -1) {
                            ((DynamicPresenter) presenter).reportUser(userId, position + "");
                        }

                        // The dialog closes whether or not a report was sent.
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
        // show the back-to-top button only when idle and scrolled past the first items
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, currentPosition 5 while idle shows the button, but dragging or
                // settling hides it at any position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.currentPosition > 4) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);

                }
            }
        });

        ((DynamicPresenter) presenter).loadDynamics("", "push");
    }

    @Override
    public void onViewDestroyed() {
        // Each dialog is dismissed only if it is showing, and every field is then set to null so
        // the destroyed view's dialogs are no longer referenced.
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
    public void showUnfollowedOrPublishError(String userId) {
        // Every feed entry by that user is marked not followed, not just one.
        BroadcastHelper.getInstance(getContext()).send("update_follow_list");
        // Every bean needs a non-null userinfo and user id here, or the loop throws.
        for (DynamicBeanResponse.DynamicBean dynamicBean : dynamicList) {
            if (dynamicBean.getUserinfo().getUserid().equals(userId)) {
                dynamicBean.setIsfollow("0");

            }
        }
        // The same list is passed back so the adapter redraws the changed follow flags.
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showPublished() {

    }

    @Override
    public void showFollowed(String userId) {
        // All of that user's entries are marked followed and other screens are told via broadcast.
        BroadcastHelper.getInstance(getContext()).send("update_follow_list");
        for (DynamicBeanResponse.DynamicBean dynamicBean : dynamicList) {
            if (dynamicBean.getUserinfo().getUserid().equals(userId)) {
                dynamicBean.setIsfollow("1");
            }
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showShareDialog(String url) {
        // A new dialog is built per share and replaces the field, so onViewDestroyed only sees the
        // latest one.
        shareDialog = new ShareDialog(getContext(), 1f, Gravity.BOTTOM);
        // Appending "" turns a null url into the text "null" before it is passed on.
        shareDialog.setShareUrl(url + "");
        shareDialog.show();
    }

    @Override
    public void showDynamicDeleted(DynamicBeanResponse.DynamicBean data) {
        // remove uses the bean's equals, drops only the first match and changes nothing if the
        // bean is absent.
        dynamicList.remove(data);
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showDynamicUnlocked(DynamicBeanResponse.DynamicBean bean, int position) {
        // The unlock is stored in Prefs under "Dynamic" plus the id, for example id 42 gives the
        // key "Dynamic42".
        Prefs.putBoolean("Dynamic" + bean.getId(), true);

        adapter.notifyDataSetChanged();
        // After all rows are redrawn, the unlocked item is scrolled to the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showBlockSuccess() {
        ToastUtil.showToast(getContext(), "加入黑名单成功");

    }

    @Override
    public void showDynamicList(DynamicBeanResponse data) {
        // Called before the check so the refresh indicator stops on empty results too.
        refreshLayout.finishRefresh();
        // An empty or missing page shows the empty state; the previous items stay in dynamicList.
        if (data != null && data.getList() != null && data.getList().size() != 0) {
            stateView.showContent();
            int total = data.getTotal();
            List<DynamicBeanResponse.DynamicBean> list = data.getList();

            // A refresh replaces the whole list, and loadedCount restarts at this page's size.
            dynamicList.clear();
            dynamicList.addAll(list);
            adapter.replaceData(dynamicList);

            loadedCount = list.size();
            // loadedCount is compared with the server total, for example 20 loaded of 45 gives false, while
            // 45 of 45 gives true.
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            stateView.showEmpty(2);

        }
    }

    @Override
    public void appendDynamicList(DynamicBeanResponse data) {
        // finishLoadMore is called only when items arrived; an empty or missing page calls
        // setNoMoreData(true) instead, and the already incremented page is not rolled back.
        if (data != null && data.getList() != null && data.getList().size() != 0) {
            refreshLayout.finishLoadMore();
            int total = data.getTotal();
            List<DynamicBeanResponse.DynamicBean> list = data.getList();

            dynamicList.addAll(list);
            adapter.replaceData(dynamicList);

            // loadedCount accumulates across pages, so total must stay the same number from page to page for
            // the comparison to hold.
            loadedCount += list.size();
            // Continuing the example, 40 loaded plus a page of 5 gives 45 of 45, which sets
            // no-more-data to true.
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
    public void showLikeToggled(String dynamicId, String action, int position) {
        // The position comes from the like request, so it must still index the same bean in dynamicList;
        // this throws if the list shrank meanwhile.
        DynamicBeanResponse.DynamicBean bean = dynamicList.get(position);

        // Any action other than "unlike" counts as a like.
        if (action.equals("unlike")) {
            bean.setIslike("0");
            // The like count must parse as an int or this throws NumberFormatException; for
            // example "7" becomes "6" on unlike and "8" on like.
            bean.setLikes((Integer.parseInt(bean.getLikes()) - 1) + "");
        } else {
            bean.setIslike("1");
            bean.setLikes((Integer.parseInt(bean.getLikes()) + 1) + "");
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showPayDialog(DynamicBeanResponse.DynamicBean bean) {
        // Rates must parse as an int or this throws; the dialog is kept in payDialog so onViewDestroyed
        // can dismiss it.
        payDialog = new PayDialog(getContext(), 1f, Gravity.CENTER, Integer.parseInt(bean.getRates()), "聊币不足哦，无法查看");
        // Only a successful payment has an effect, a broadcast of "update_money"; more and payFail
        // do nothing.
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void paySuccess() {
                BroadcastHelper.getInstance(getContext()).send("update_money");

            }

            @Override
            public void more() {

            }

            @Override
            public void payFail(String s) {

            }
        });
        payDialog.show();
    }

    @Override
    public void showBlockFailure(String error) {
        // Concatenating with "" passes the text "null" to the toast when error is null.
        ToastUtil.showToast(getContext(), "" + error);
    }


    @Override
    public void showReportSuccess() {
        ToastUtil.showToast(getContext(), "举报成功");
    }

    @Override
    public void showReportFailure(String error) {
        ToastUtil.showToast(getContext(), "" + error);
    }

    @Override
    public void showFollowResult(String userId) {

    }
}
