/*
 * Shows the checklist a user must finish before applying to become an anchor, and sends the
 * application once every item is done. Each onResume and each pull-to-refresh asks AnchorPresenter
 * for the status, which answers through onCheckResult or showError. onCheckResult sets the four
 * done flags, and refreshStatus repaints the item buttons and the submit button from them. Clicks
 * on open items start the screen that completes them, and the next onResume loads the status
 * again. A successful application stores "2" under "anchor" in Prefs and closes the screen.
 */
package com.torravel.shanduo.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.AnchorCheckResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.dynamic.DynamicPublishActivity;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.presenter.AnchorPresenter;
import com.torravel.shanduo.ui.mine.view.AnchorView;
import com.torravel.shanduo.ui.person.EditInfoActivity;
import com.torravel.shanduo.ui.person.MyPhotoActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.VerticalSwipeRefreshLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 成为主播
 */
public class AnchorActivity extends BaseActivity<AnchorPresenter> implements AnchorView, View.OnClickListener {
    private ImageView backButton;
    private VerticalSwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private TextView serviceText;
    private TextView earnText;
    private TextView infoText;
    private TextView authText;
    private TextView photoText;
    private TextView dynamicText;
    private TextView commitText;
    /**
     * Completion flags for the four checklist items, filled from the server status in
     * onCheckResult; refreshStatus and onClick both read them, and the submit step needs all four.
     */
    private boolean infoDone = false;
    private boolean authDone = false;
    private boolean photoDone = false;
    private boolean dynamicDone = false;
    /**
     * The publish chooser from showPublishDialog, kept so onDestroy can dismiss it if it is still
     * showing; each call to showPublishDialog replaces it with a new instance.
     */
    private Dialog dialog;

    /**
     * Only binds views; the status is requested from onResume and from the refresh gesture, not
     * here.
     */
    @Override
    protected void initData() {
        bindViews();
    }

    /**
     * Both entry points, onResume and pull-to-refresh, go through here; the presenter answers on
     * onCheckResult or showError, and each of those stops the refresh spinner.
     */
    private void loadData(){
        presenter.loadData();
    }

    private void bindViews() {
        backButton =  findViewById(R.id.iv_back);
        refreshLayout =  findViewById(R.id.refreshLayout);
        scrollView =  findViewById(R.id.scrollview);
        serviceText =  findViewById(R.id.tv_service);
        earnText =  findViewById(R.id.tv_earn);
        infoText =  findViewById(R.id.tv_info);
        authText =  findViewById(R.id.tv_auth);
        photoText =  findViewById(R.id.tv_photo);
        dynamicText =  findViewById(R.id.tv_dynamic);
        commitText =  findViewById(R.id.tv_commit);
        this.backButton.setOnClickListener(this);
        this.serviceText.setOnClickListener(this);
        this.earnText.setOnClickListener(this);
        this.infoText.setOnClickListener(this);
        this.authText.setOnClickListener(this);
        this.photoText.setOnClickListener(this);
        this.dynamicText.setOnClickListener(this);
        this.commitText.setOnClickListener(this);
        this.refreshLayout.setScrollUpChild(scrollView);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }



    /**
     * Reloads the status every time the screen comes back, which is how an item finished in
     * EditInfoActivity, RealAuthActivity, MyPhotoActivity or DynamicPublishActivity shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected AnchorPresenter createPresenter() {
        return new AnchorPresenter();
    }

    /**
     * Each response field counts as done only when it equals "1"; any other value leaves its flag
     * as it was. No branch clears a flag, so an item once reported done stays done while this
     * activity lives. Example: info "1", auth "0", photo "1", news "1" sets three flags, and
     * refreshStatus then gives the submit button the R.color.text_h3 background.
     */
    @Override
    public void onCheckResult(AnchorCheckResponse response) {
        refreshLayout.setRefreshing(false);
        if (response.getInfo().equals("1")){
            infoDone = true;
        }
        if (response.getAuth().equals("1")){
            authDone = true;
        }
        if (response.getPhoto().equals("1")){
            photoDone = true;
        }
        if (response.getNews().equals("1")){
            dynamicDone = true;
        }
        refreshStatus();
    }

    /**
     * Stores "2" under the "anchor" key before closing, so screens that read that preference later
     * see the new value; no further status check is made.
     */
    @Override
    public void onApplySuccess() {
        Prefs.putString("anchor","2");
        ToastUtil.showToast(this,"申请成功");
        finish();
    }

    /**
     * Stops the refresh spinner as onCheckResult does, so a failed request does not leave it
     * spinning; the flags and buttons keep their previous state.
     */
    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(this,msg);
    }

    /**
     * Derives every button purely from the four flags, so repeated calls give the same result: a
     * done item gets the gray-border background and an open one the pink-border background, each
     * with its own text. The submit button only changes its background here; its click is gated
     * separately in onClick.
     */
    private void refreshStatus(){
        if (infoDone){
            infoText.setText("已完成");
            infoText.setBackgroundResource(R.drawable.btn_border_gray);
        }else{
            infoText.setText("去完善");
            infoText.setBackgroundResource(R.drawable.btn_border_pink);
        }
        if (authDone){
            authText.setText("已完成");
            authText.setBackgroundResource(R.drawable.btn_border_gray);
        }else{
            authText.setText("去认证");
            authText.setBackgroundResource(R.drawable.btn_border_pink);
        }
        if (photoDone){
            photoText.setText("已完成");
            photoText.setBackgroundResource(R.drawable.btn_border_gray);
        }else{
            photoText.setText("去上传");
            photoText.setBackgroundResource(R.drawable.btn_border_pink);
        }
        if (dynamicDone){
            dynamicText.setText("已完成");
            dynamicText.setBackgroundResource(R.drawable.btn_border_gray);
        }else{
            dynamicText.setText("去发布");
            dynamicText.setBackgroundResource(R.drawable.btn_border_pink);
        }

        if (authDone && infoDone && photoDone && dynamicDone){
            commitText.setBackgroundResource(R.drawable.btn_common);
        }else{
            commitText.setBackgroundResource(R.color.text_h3);
        }
    }

    /**
     * Items already done return early with a toast instead of opening their screen. The submit
     * case checks the same four flags as refreshStatus, so the button's look and its behavior
     * agree.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_service:
                // 在线客服
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                break;
            case R.id.tv_earn:
                // Joins the fields with "#" in this order: user id, account, "Android", device id,
                // channel, version. CryptoUtils encrypts the joined string with the stored token, so
                // any change in fields, order or separator changes the sid.
                String str = UserSession.getInstance().getUserId()
                        + "#" + UserSession.getInstance().getLoginPhone()
                        + "#" + "Android"
                        + "#" + SystemUtils.getDeviceId(this)
                        + "#" + MyApplication.channel
                        + "#" + AppUtils.getAppVersionName(this);
                // The stored token serves both as the encryption key for sid and, unencrypted, as
                // the token query parameter in the URL below.
                String sid = CryptoUtils.aesEncryptString(str,Prefs.getString("Token"));
                // Uses the stored "host" when present, otherwise ApiClient.BASE_URL. The path and both
                // query parameters are appended to that base.
                WebActivity.start(this,Prefs.getString("host", ApiClient.BASE_URL) + "zhuanqian/" + "?token=" + Prefs.getString("Token") + "&sid=" + sid,"赚钱攻略");
                break;
            case R.id.tv_info:
                if (infoDone){
                    ToastUtil.showToast(this,"您已经完成此项了哟");
                    return;
                }
                intent = new Intent(this, EditInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_auth:
                if (authDone){
                    ToastUtil.showToast(this,"您已经完成此项了哟");
                    return;
                }
                intent = new Intent(this,RealAuthActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_photo:
                if (photoDone){
                    ToastUtil.showToast(this,"您已经完成此项了哟");
                    return;
                }
                startActivity(new Intent(this, MyPhotoActivity.class));
                break;
            case R.id.tv_dynamic:
                if (dynamicDone){
                    ToastUtil.showToast(this,"您已经完成此项了哟");
                    return;
                }
                // A dynamic post first needs a choice of picture or video, so this item opens a
                // chooser dialog instead of starting an activity directly.
                showPublishDialog(this);
                break;
            case R.id.tv_commit:
                if (authDone && infoDone && photoDone && dynamicDone){
                    // Sends the application; the presenter reports back through onApplySuccess or
                    // showError.
                    presenter.commitApply();
                }else{
                    ToastUtil.showToast(this,"请先完成以上事项");
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anchor;
    }

    /**
     * Builds a new dialog on every call. Both option buttons cancel it before starting
     * DynamicPublishActivity, passing "type" as "pic" or "video"; the close icon only cancels.
     */
    private void showPublishDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.publish_dailog_choose_or, null);
        dialog.setContentView(view);

        ImageView close = view.findViewById(R.id.choose_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        LinearLayout btnPic = view.findViewById(R.id.btn_pic);
        btnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent intent = new Intent(context, DynamicPublishActivity.class);
                intent.putExtra("type","pic");
                context.startActivity(intent);
            }
        });

        LinearLayout btnVideo = view.findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent intent = new Intent(context, DynamicPublishActivity.class);
                intent.putExtra("type","video");
                context.startActivity(intent);
            }
        });
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        // The back key also cancels, matching the close icon and taps outside.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Dismisses a still-showing chooser before the activity goes away, so its window is not left
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }
}
