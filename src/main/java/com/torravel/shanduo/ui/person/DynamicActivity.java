/*
 * Shows one user's posts in a list that can be refreshed and paged, and forwards every row action
 * to DynamicPresenter. start passes the user id as the "userid" extra. setupContent reads that id,
 * closes the screen when it is missing, picks the title and publish button by comparing it with
 * the session user, wires the adapter's action listener and requests the first page. The presenter
 * answers through the DynamicView callbacks, which edit the shared dynamicList in place and push
 * it back into the adapter with updateData. pageIndex and loadedCount track paging: a refresh
 * resets and replaces the list, a load-more advances and appends, and the no-more-data flag
 * follows loadedCount against the server total.
 */
package com.torravel.shanduo.ui.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.ui.dynamic.DynamicPublishActivity;
import com.torravel.shanduo.ui.dynamic.presenter.DynamicPresenter;
import com.torravel.shanduo.ui.dynamic.view.DynamicView;
import com.torravel.shanduo.ui.person.adapter.DynamicAdapter;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.ReportDialog;
import com.torravel.shanduo.util.Dialog.ShareDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseActivity implements View.OnClickListener , DynamicView {
    private String userId; // 个人ID
    private ImageView backView;
    private TextView titleView;
    private TextView publishView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    /**
     * Backing list shared with the adapter. A refresh clears and refills this same instance, so
     * row positions passed back in callbacks index into it.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamicList; // 动态列表
    private LinearLayoutManager layoutManager;
    private ShareDialog messageDialog;

    /**
     * Grows by one per load-more and is reset by a refresh.
     */
    private int pageIndex = 0; // 页码
    /**
     * Rows received since the last refresh; this is compared with the response total to decide
     * whether load-more stays enabled.
     */
    private int loadedCount = 0; // 已经加载的数量
    private Dialog publishDialog;

    private ReportDialog reportDialog;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The caller must supply the id of the user whose posts are shown, because the screen closes
     * itself when that extra is null.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, DynamicActivity.class);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        initViews();
        setupContent();
    }

    private void setupContent() {
        userId = this.getIntent().getStringExtra("userid");

        if(userId == null) {
            finish();
            return;
        }

        // Only the signed-in user's own page shows the publish button.
        if(userId.equals(UserSession.getInstance().getUserId())) {
            titleView.setText("我的动态");
            publishView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("TA动态");
            publishView.setVisibility(View.GONE);
        }
        dynamicList = new ArrayList<>();

        // An existing adapter is reused and handed the new empty list instead of being recreated.
        if(adapter == null) { // 创建适配器
            adapter = new DynamicAdapter(this, dynamicList,getSupportFragmentManager(),userId);
        } else {
            adapter.updateData(dynamicList);
        }
        recyclerView.setAdapter(adapter);

        // 动态列表监听
        adapter.setOnItemClickListener(new DynamicAdapter.DynamicActionListener() {
            @Override
            public void onUnfollow(String userId) {
                ((DynamicPresenter) presenter).unfollowUser(userId);
            }

            @Override
            public void onFollow(String userId) {
                ((DynamicPresenter) presenter).followUser(userId);
            }

            @Override
            public void onLike(String userid, String dynamicId, String action, int position) {
                ((DynamicPresenter) presenter).toggleLike(userid, dynamicId, action, position);
            }

            @Override
            public void onUnlock(DynamicBeanResponse.DynamicBean dynamic, String contentType, int position) {
                ((DynamicPresenter) presenter).rewardDynamic(dynamic, "11" , position);
            }

            @Override
            public void onDelete(DynamicBeanResponse.DynamicBean bean) {
                ((DynamicPresenter) presenter).deleteDynamic(bean);
            }

            @Override
            public void onShare(String userId, String shareChannel) {
                ((DynamicPresenter) presenter).loadShareUrl(userId, shareChannel);
            }

            @Override
            public void onBlock(String touid) {
                ((DynamicPresenter) presenter).blockUser(touid);
            }

            @Override
            public void onReport(final String userId) {
                // A new bottom dialog is built for each report. A result of -1 means no reason was
                // picked; any other index is sent as text, so 2 becomes "2". The dialog closes in
                // both cases.
                reportDialog = new ReportDialog(DynamicActivity.this, 1f, Gravity.BOTTOM);
                reportDialog.setItemClickListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if(position != -1){
                            ((DynamicPresenter) presenter).reportUser(userId, position+"");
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

        ((DynamicPresenter) presenter).loadDynamics(userId , "new");
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        publishView = (TextView) findViewById(R.id.tv_publish);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        backView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 加载更多与刷新
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page index is advanced before the request, so the first load-more after the
                // initial load asks for page 1.
                pageIndex += 1;
                ((DynamicPresenter) presenter).loadMoreDynamics(userId,"push",pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh restarts paging at 0 and reloads with "push"; the response then
                // replaces the whole list in showDynamicList.
                pageIndex = 0;
                ((DynamicPresenter) presenter).loadDynamics(userId,"push");
            }
        });
        // The scroll-to-top button jumps to the first row and hides itself; the scroll listener
        // added in showDynamicList makes it visible again.
        topButton = (ImageView) findViewById(R.id.top);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutManager.scrollToPositionWithOffset(0, 0);
                topButton.setVisibility(View.GONE);
            }
        });
    }

    protected DynamicPresenter buildPresenter() {
        return new DynamicPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                showPublishChooser(this);
                break;
            default:
                break;
        }
    }

    private void showPublishChooser(final Context context){
        // A fresh chooser dialog is built on each tap. The picture and video buttons both cancel
        // it and open DynamicPublishActivity with "type" set to "pic" or "video". Tapping outside
        // also cancels it.
        publishDialog = new Dialog(context, R.style.dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.publish_dailog_choose_or, null);
        publishDialog.setContentView(root);
        ImageView close= root.findViewById(R.id.choose_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
            }
        });

        LinearLayout picbtn = root.findViewById(R.id.btn_pic);
        picbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent intent =new Intent(context,DynamicPublishActivity.class);
                intent.putExtra("type","pic");
                context.startActivity(intent);
            }
        });

        LinearLayout videobtn = root.findViewById(R.id.btn_video);
        videobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent intent =new Intent(context,DynamicPublishActivity.class);
                intent.putExtra("type","video");
                context.startActivity(intent);
            }
        });
        publishDialog.setCanceledOnTouchOutside(true);
        publishDialog.setCancelable(true);
        publishDialog.show();

    }


    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showUnfollowedOrPublishError(String userid) {
        // Every post by that user is marked not followed, since one author can own several rows.
        for (DynamicBeanResponse.DynamicBean item : dynamicList) {
            if (item.getUserinfo().getUserid().equals(userid)) {
                item.setIsfollow("0");
            }
        }
        adapter.updateData(dynamicList);
    }

    @Override
    public void showFollowResult(String touid) {
        // Every row by the followed user is flagged "1", so all of that author's posts update
        // together.
        for (DynamicBeanResponse.DynamicBean item : dynamicList) {
            if (item.getUserinfo().getUserid().equals(touid)) {
                item.setIsfollow("1");
            }
        }
        adapter.updateData(dynamicList);
    }

    @Override
    public void showShareDialog(String shareUrl) {
        // A new share dialog is created for each url the presenter returns.
        messageDialog = new ShareDialog(this, 1f, Gravity.BOTTOM);
        messageDialog.setShareUrl(""+shareUrl);
        messageDialog.show();
    }

    @Override
    public void showDynamicDeleted(DynamicBeanResponse.DynamicBean dynamic) {
        // Removal uses the bean's equals, which is identity unless overridden, so the bean passed
        // in must come from this list.
        dynamicList.remove(dynamic);
        adapter.updateData(dynamicList);
    }

    @Override
    public void showDynamicList(DynamicBeanResponse response) {
        // The refresh spinner is stopped in both branches; an empty or missing page shows the
        // empty state instead of rows.
        refreshLayout.finishRefresh();
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            stateView.showEmpty(2);
        } else {
            stateView.showContent();

            int total = response.getTotal();
            List<DynamicBeanResponse.DynamicBean> list = response.getList();

            // A refresh replaces the list rather than appending, and loadedCount restarts at the
            // page size. For example, a total of 25 with 10 rows received leaves load-more on.
            dynamicList.clear();
            dynamicList.addAll(list);
            adapter.updateData(dynamicList);

            loadedCount = list.size();
            if(loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
        // Adds a listener on each list load. It shows the top button only when scrolling stops and
        // the adapter's position field exceeds 4, and hides it otherwise.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.position>4) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }

            }
        });
    }
    private ImageView topButton;

    @Override
    public void appendDynamicList(DynamicBeanResponse response) {
        // An empty page ends paging and leaves the list untouched.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
            int total = response.getTotal();
            List<DynamicBeanResponse.DynamicBean> list = response.getList();
            dynamicList.addAll(list);
            adapter.updateData(dynamicList);

            // Continuing the example, pages of 10 and 5 rows bring loadedCount to 25, which equals
            // the total, so no further load-more is offered.
            loadedCount += list.size();
            if(loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void showDynamicUnlocked(DynamicBeanResponse.DynamicBean dynamic, int position) {
        // The unlocked post is recorded in preferences under "Dynamic" plus its id. The whole list
        // is then redrawn and scrolled so that row sits at the top.
        Prefs.putBoolean("Dynamic"+dynamic.getId(),true);//设置已浏览

        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showReportSuccess() {
        ToastUtil.showToast(this, "举报成功");
    }

    @Override
    public void showReportFailure(String error) {
        ToastUtil.showToast(this, "举报失败:"+error);
    }

    @Override
    public void showBlockFailure(String error) {
        ToastUtil.showToast(this, "加入黑名单失败"+error);
    }

    @Override
    public void showBlockSuccess() {
        ToastUtil.showToast(this, "加入黑名单成功");
    }

    @Override
    public void showLikeToggled(String dynamicId, String action , int position) {
        // 动态点赞
        DynamicBeanResponse.DynamicBean bean = dynamicList.get(position);
        // position must still index the same row in dynamicList. "unlike" clears the flag and
        // lowers the text count, so "5" becomes "4". Any other action sets the flag and raises the
        // count.
        if (action.equals("unlike")) {
            bean.setIslike("0");
            bean.setLikes((Integer.parseInt(bean.getLikes()) -1) +"");
        } else {
            bean.setIslike("1");
            bean.setLikes((Integer.parseInt(bean.getLikes()) +1) +"");
        }
        adapter.updateData(dynamicList);
    }

    @Override
    public void showFollowed(String touid) {
        // Shares its follow handling with showFollowResult.
        showFollowResult(touid);
    }

    @Override
    public void showPublished() {

    }



    @Override
    public void showPayDialog(DynamicBeanResponse.DynamicBean dynamic) {
        // The post's rates string is parsed as the required amount. A successful payment
        // broadcasts "update_money", while a failure or "more" does nothing here.
        payDialog = new PayDialog(this, 1f, Gravity.CENTER, Integer.parseInt(dynamic.getRates()), "聊币不足哦，无法查看");
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void payFail(String info) {
            }

            @Override
            public void paySuccess() {
                BroadcastHelper.getInstance(DynamicActivity.this).send("update_money");
            }

            @Override
            public void more() {
            }
        });
        payDialog.show();
    }

    private PayDialog payDialog;

    @Override
    protected void onDestroy() {
        // Each open dialog is dismissed and its reference dropped before the activity is torn
        // down.
        if(publishDialog != null && publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        publishDialog = null;

        if(messageDialog != null && messageDialog.isShowing()){
            messageDialog.dismiss();
        }
        messageDialog = null;

        if(reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        reportDialog = null;

        if(payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = null;
        super.onDestroy();
    }
}
