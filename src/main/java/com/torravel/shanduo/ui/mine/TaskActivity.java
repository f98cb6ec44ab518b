/*
 * Runs the task centre: it fetches task statuses from TaskPresenter and shows each task's state as
 * the label of its button. onClick reads that label back to decide what a tap does. onResume,
 * pull-to-refresh and showTaskTaken all call refreshTasks, and the presenter answers through
 * showTasks with the statuses, showTaskTaken after a claim, or showResult with a message.
 * showTasks fills the one-time tasks through updateTaskRow and the daily tasks through
 * updateTaskItem. A tap then opens the screen that completes a task, calls takeTask to claim its
 * reward, sends home-tab broadcasts and closes, or opens an invite web page built with an
 * encrypted value.
 */
package com.torravel.shanduo.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.TaskListResponse;
import com.torravel.shanduo.ui.dynamic.DynamicPublishActivity;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.pay.RechargeActivity;
import com.torravel.shanduo.ui.person.EditInfoActivity;
import com.torravel.shanduo.ui.person.MyPhotoActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.ui.person.presenter.TaskPresenter;
import com.torravel.shanduo.ui.person.view.TaskView;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.VerticalSwipeRefreshLayout;

import java.util.Random;

/**
 * 任务中心
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener, TaskView {

    private ImageView backButton;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;

    private LinearLayout newTaskTitleLayout;
    /**
     * Hidden along with its title once every one-time task reports status "1".
     */
    private LinearLayout newTaskLayout;

    private LinearLayout infoLayout;
    private TextView infoText;
    /**
     * Divider under the info row, hidden together with the row once that task is claimed.
     */
    private View infoLine;

    private LinearLayout authLayout;
    private TextView authText;
    private View authLine;

    private LinearLayout rechargeLayout;
    private TextView rechargeText;
    private View rechargeLine;

    private LinearLayout uploadPhotoLayout;
    private TextView uploadPhotoText;

    /**
     * Its label is both display and state: onClick compares it with 去发布 or 去领取 to choose an
     * action.
     */
    private TextView publishText;;

    private LinearLayout giftButton;
    private TextView giftText;
    /**
     * Progress hint under the gift button, such as 还差2个礼物, hidden once the daily gift task is
     * claimed.
     */
    private TextView giftHintText;

    private LinearLayout audioButton;
    private TextView audioText;
    private TextView audioHintText;

    private LinearLayout videoButton;
    private TextView videoText;
    private TextView videoHintText;

    private LinearLayout shareTitleLayout;
    private TextView shareText;

    /**
     * Replaced on each showPublishDialog call and held so onDestroy can dismiss it if the activity
     * closes while it is open.
     */
    private Dialog publishDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this class casts to TaskPresenter, so this has to return that
        // type.
        return newTaskPresenter();
    }

    @Override
    protected void initData() {
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up tasks finished on the screens this one opens, such as
        // EditInfoActivity or RechargeActivity.
        refreshTasks();
    }

    /**
     * The reply comes back through showTasks or showResult, and both of them stop the refresh
     * spinner.
     */
    private void refreshTasks() {
        ((TaskPresenter) presenter).loadTasks();
    }

    /**
     * Looks up every view once; all click listeners set here go to onClick, which tells the views
     * apart by id.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        newTaskTitleLayout = (LinearLayout) findViewById(R.id.ll_new_task_title);
        newTaskLayout = (LinearLayout) findViewById(R.id.ll_new_task);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoLine = (View) findViewById(R.id.line_info);
        authLayout = (LinearLayout) findViewById(R.id.ll_auth);
        authText = (TextView) findViewById(R.id.tv_auth);
        authLine = (View) findViewById(R.id.line_auth);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        rechargeLine = (View) findViewById(R.id.line_recharge);
        uploadPhotoLayout = (LinearLayout) findViewById(R.id.ll_upload_photo);
        uploadPhotoText = (TextView) findViewById(R.id.tv_upload_photo);
        publishText = (TextView) findViewById(R.id.tv_publish);
        giftButton = (LinearLayout) findViewById(R.id.btn_gift);
        giftText = (TextView) findViewById(R.id.tv_gift);
        giftHintText = (TextView) findViewById(R.id.tv_gift_hint);
        audioButton = (LinearLayout) findViewById(R.id.btn_audio);
        audioText = (TextView) findViewById(R.id.tv_audio);
        audioHintText = (TextView) findViewById(R.id.tv_audio_hint);
        videoButton = (LinearLayout) findViewById(R.id.btn_video);
        videoText = (TextView) findViewById(R.id.tv_video);
        videoHintText = (TextView) findViewById(R.id.tv_video_hint);
        shareText = (TextView) findViewById(R.id.tv_share);
        shareTitleLayout = (LinearLayout) findViewById(R.id.ll_share_title);

        backButton.setOnClickListener(this);
        infoText.setOnClickListener(this);
        authText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        uploadPhotoText.setOnClickListener(this);
        publishText.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        shareText.setOnClickListener(this);

        swipeRefreshLayout.setScrollUpChild(scrollView);
        // A pull reloads the task list; showTasks or showResult turn the spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTasks();
            }
        });
    }

    protected TaskPresenter newTaskPresenter() {
        return new TaskPresenter();
    }

    @Override
    public void onClick(View view) {
        // Each task case branches on the label showTasks last set. The action label starts
        // whatever completes the task, 去领取 claims the reward through takeTask with the task key,
        // and any other label, such as 已领取, does nothing.
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.tv_info:// 完善资料去领取
                String infoStatus = infoText.getText().toString();
                // The compared text must match exactly what updateTaskRow writes; changing a label
                // in one place only makes the tap do nothing.
                if (infoStatus.equals("去完善")) {
                    startActivity(new Intent(this, EditInfoActivity.class));
                } else if (infoStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("info");
                }
                break;
            case R.id.tv_auth:// 实名认证去领取
                String authStatus = authText.getText().toString();
                if (authStatus.equals("去认证")) {
                    startActivity(new Intent(this, RealAuthActivity.class));
                } else if (authStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("auth");
                }
                break;
            case R.id.tv_recharge:// 充值赚钱去领取
                String rechargeStatus = rechargeText.getText().toString();
                if (rechargeStatus.equals("去充值")) {
                    Intent intent = new Intent(this, RechargeActivity.class);
                    // The "money" preference must hold number text for Float.parseFloat to accept
                    // it; it goes to RechargeActivity as a float extra.
                    intent.putExtra("money",Float.parseFloat(Prefs.getString("money")));
                    startActivity(intent);
                } else if (rechargeStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("onepay");
                }
                break;
            case R.id.tv_upload_photo:// 上传照片去领取
                String photoStatus = uploadPhotoText.getText().toString();
                if (photoStatus.equals("去上传")) {
                    startActivity(new Intent(this, MyPhotoActivity.class));
                } else if (photoStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("photo");
                }
                break;
            case R.id.tv_publish:// 发布文字/图片去领取
                String publishStatus = publishText.getText().toString();
                if (publishStatus.equals("去发布")) {
                    // The publish task opens a chooser dialog instead of a screen.
                    showPublishDialog(this);
                } else if (publishStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("news");
                }
                break;
            case R.id.btn_gift:// 送出礼物去领取
                String giftStatus = giftText.getText().toString();
                if (giftStatus.equals("去打赏")) {
                    // Sends the home broadcasts, then closes this screen; the audio and video
                    // cases below do the same.
                    openHomeTab();
                    finish();
                } else if (giftStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("gift");
                }
                break;
            case R.id.btn_audio:// 语音通话去领取
                String audioStatus = audioText.getText().toString();
                if (audioStatus.equals("去语音")) {
                    openHomeTab();
                    finish();
                } else if (audioStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("audio");
                }
                break;
            case R.id.btn_video:// 视频聊天去领取
                String videoStatus = videoText.getText().toString();
                // The claim key here is "vedio", the same key showTasks passes to updateTaskItem
                // for this row.
                if (videoStatus.equals("去视频")) {
                    openHomeTab();
                    finish();
                } else if (videoStatus.equals("去领取")) {
                    ((TaskPresenter) presenter).takeTask("vedio");
                }
                break;
            case R.id.tv_share:// 推广赚钱
                String userid = UserSession.getInstance().getUserId();
                String deviceId = SystemUtils.getDeviceId(MyApplication.appContext);
                String platform = "Android";  //设备类型
                String version = AppUtils.getAppVersionName(this); //app版本号
                String channelId = MyApplication.channelId;
                String token = Prefs.getString("Token");  //用户Token
                String random = "heihei";
                // Six values are joined with # in the order user id, device id, platform, app
                // version, channel id and random. The joined text is passed with the login token
                // to CryptoUtils.aesEncryptString.
                String sid = CryptoUtils.aesEncryptString(userid + "#" + deviceId + "#" + platform + "#" + version + "#" + channelId + "#" + random, token);
                // The address is the base URL plus yaoqing/, with the raw token and the encrypted
                // sid as query values.
                String url = ApiClient.BASE_URL + "yaoqing/?token=" + Prefs.getString("Token") + "&sid=" + sid;
                // Opens the address in WebActivity with 推广赚钱 as the page title.
                WebActivity.start(this, url, "推广赚钱");
                break;
        }
    }

    private void openHomeTab() {
        // The "home" broadcast is sent first, then one of three tab broadcasts.
        BroadcastHelper.getInstance(this).send("home");
        Random random = new Random();
        // nextInt(3) yields 0 to 2, so tag is 1, 2 or 3 with equal chance, picking recommand,
        // nearby or newer.
        int tag = random.nextInt(3) + 1;
        switch (tag) {
            case 1:
                BroadcastHelper.getInstance(this).send("recommand");
                break;
            case 2:
                BroadcastHelper.getInstance(this).send("nearby");
                break;
            case 3:
                BroadcastHelper.getInstance(this).send("newer");
                break;
            default:
                BroadcastHelper.getInstance(this).send("recommand");
                break;
        }
    }

    @Override
    public void showResult(String result, String category) {
        // Appending an empty string turns a null result into the text null before it reaches the
        // toast helper.
        ToastUtil.showToast(this,result + "");
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showTaskTaken(String category) {
        // Shows a fixed success toast whatever the category, then reloads so the claimed row
        // updates.
        ToastUtil.showToast(this, "领取成功");
        refreshTasks();
    }

    @Override
    public void showTasks(TaskListResponse response) {
        // The spinner is stopped before the null check, so a refresh that gets an empty reply
        // still ends.
        swipeRefreshLayout.setRefreshing(false);
        if (response != null) {
            // 新手任务
            TaskListResponse.NewBean newBean = response.getNewX();
            // A null new-task object hides the whole one-time section.
            if (newBean != null) {
                String infoStatus = newBean.getInfo();
                String authStatus = newBean.getAuth();
                String onepayStatus = newBean.getOnepay();
                String photoStatus = newBean.getPhoto();
                // The section is hidden only when info, auth, onepay and photo all equal "1", the
                // claimed state; each status must be non-null, since equals is called on it
                // directly.
                if (infoStatus.equals("1") && authStatus.equals("1") && onepayStatus.equals("1")  && onepayStatus.equals("1") && photoStatus.equals("1")) {
                    newTaskTitleLayout.setVisibility(View.GONE);
                    newTaskLayout.setVisibility(View.GONE);
                } else {
                    newTaskTitleLayout.setVisibility(View.VISIBLE);
                    newTaskLayout.setVisibility(View.VISIBLE);
                    // Otherwise each row is set on its own, so claimed rows disappear while the
                    // rest show their next action.
                    updateTaskRow(infoStatus, "info");
                    updateTaskRow(authStatus, "auth");
                    updateTaskRow(onepayStatus, "onepay");
                    updateTaskRow(photoStatus, "photo");
                }
            } else {
                newTaskTitleLayout.setVisibility(View.GONE);
                newTaskLayout.setVisibility(View.GONE);
            }

            // 每日任务
            TaskListResponse.DayBean dayBean = response.getDay();
            // A null day object leaves the daily labels as they were.
            if (dayBean != null) {
                // 文字/图片
                String[] news = dayBean.getNews().split("\\$");
                // Each daily value has the form status$count, split on the escaped dollar sign, so
                // "2$3" gives status "2" and count "3"; the value needs a $ for index 1 to exist.
                updateTaskItem(news[0], "news", news[1]);
                // 送出礼物
                String[] gift = dayBean.getGift().split("\\$");
                updateTaskItem(gift[0], "gift", gift[1]);
                // 语音通话
                String[] voice = dayBean.getVoice().split("\\$");
                // The server's voice value feeds the audio row.
                updateTaskItem(voice[0], "audio", voice[1]);
                // 视频聊天
                String[] vedio = dayBean.getVideo().split("\\$");
                updateTaskItem(vedio[0], "vedio", vedio[1]);
            }
        }
    }

    /**
     * Sets a daily task's button label from its status: 0 not done, 1 claimed, 2 done but
     * unclaimed. For gift, audio and vedio it also writes a progress hint from the count. Other
     * statuses leave the label and hint visibility unchanged.
     */
    private void updateTaskItem(String status, String type, String time) {
        switch (type) {
            case "news":
                if (status.equals("0")) {
                    publishText.setText("去发布");
                } else if (status.equals("1")) {
                    publishText.setText("已领取");
                } else if (status.equals("2")) {
                    publishText.setText("去领取");
                }
                break;
            case "gift":
                if (status.equals("0")) {
                    giftText.setText("去打赏");
                    giftHintText.setVisibility(View.VISIBLE);
                } else if (status.equals("1")) {
                    giftText.setText("已领取");
                    // A claimed task has no progress left to show, so its hint is hidden.
                    giftHintText.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    giftText.setText("去领取");
                    giftHintText.setVisibility(View.VISIBLE);
                }

                String giftTime = "";
                try {
                    // The gift target is five: a count of "3" gives 还差2个礼物, and a count above five
                    // gives a negative number, so "7" gives 还差-2个礼物.
                    giftTime = "还差" + (5 - Integer.parseInt(time)) + "个礼物";
                } catch (NumberFormatException e) {
                    // A count that is not an integer is treated as zero, giving 还差5个礼物.
                    giftTime = "还差" + (5 - 0) + "个礼物";
                }
                SpannableString giftTime1 = new SpannableString(giftTime);
                // The number sits after the two-character prefix and before the three-character
                // suffix, so the span runs from 2 to length minus 3. For 还差2个礼物, length 6, that
                // covers index 2 only, the digit 2.
                int end1 = giftTime.length() - 3;
                // Guards that the span covers at least one character.
                if (end1 > 2) {
                    giftTime1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 2, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                    giftTime1.setSpan(new StyleSpan(Typeface.BOLD), 2, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置为粗体
                }
                giftHintText.setText(giftTime1);

                break;
            case "audio":
                if (status.equals("0")) {
                    audioText.setText("去语音");
                    audioHintText.setVisibility(View.VISIBLE);
                } else if (status.equals("1")) {
                    audioText.setText("已领取");
                    audioHintText.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    audioText.setText("去领取");
                    audioHintText.setVisibility(View.VISIBLE);
                }

                String audioTime = "";
                try {
                    // Audio uses a ten-minute target: a count of "4" gives 还差6分钟.
                    audioTime = "还差" + (10 - Integer.parseInt(time)) + "分钟";
                } catch (NumberFormatException e) {
                    audioTime = "还差" + (10 - 0) + "分钟";
                }
                SpannableString audioTime1 = new SpannableString(audioTime);
                // The suffix here is two characters, so the end is length minus 2; 还差6分钟 has
                // length 5, and the span covers index 2 up to 3, the 6.
                int end2 = audioTime.length() - 2;
                if (end2 > 2) {
                    audioTime1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                    audioTime1.setSpan(new StyleSpan(Typeface.BOLD), 2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置为粗体
                }
                audioHintText.setText(audioTime1);

                break;
            case "vedio":
                if (status.equals("0")) {
                    videoText.setText("去视频");
                    videoHintText.setVisibility(View.VISIBLE);
                } else if (status.equals("1")) {
                    videoText.setText("已领取");
                    videoHintText.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    videoText.setText("去领取");
                    videoHintText.setVisibility(View.VISIBLE);
                }

                String videoTime = "";
                try {
                    // Video uses the same ten-minute target and span arithmetic as audio.
                    videoTime = "还差" + (10 - Integer.parseInt(time)) + "分钟";
                } catch (NumberFormatException e) {
                    videoTime = "还差" + (10 - 0) + "分钟";
                }
                SpannableString videoTime1 = new SpannableString(videoTime);
                int end3 = videoTime.length() - 2;
                if (end3 > 2) {
                    videoTime1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 2, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                    videoTime1.setSpan(new StyleSpan(Typeface.BOLD), 2, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置为粗体
                }
                videoHintText.setText(videoTime1);
                break;
            case "share":
                if (status.equals("0")) {
                    shareText.setText("去邀请");
                } else if (status.equals("1")) {
                    shareText.setText("已领取");
                } else if (status.equals("2")) {
                    shareText.setText("去领取");
                }
                break;
        }
    }


    /**
     * 刷新新手任务显示
     * @param status 任务完成情况 0——未完成，1——已领取，2——完成后未领取
     * @param type 任务标识 info——完善资料，auth——实名认证，onepay——充值，photo——上传照片
     */
    private void updateTaskRow(String status, String type) {
        // Unlike updateTaskItem, status "1" hides the whole row and its divider instead of showing
        // a claimed label; other status values leave the row as it is.
        switch (type) {
            case "info":
                if (status.equals("0")) {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setText("去完善");
                } else if (status.equals("1")) {
                    infoLayout.setVisibility(View.GONE);
                    infoLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setText("去领取");
                }
                break;
            case "auth":
                if (status.equals("0")) {
                    authLayout.setVisibility(View.VISIBLE);
                    authText.setText("去认证");
                } else if (status.equals("1")) {
                    authLayout.setVisibility(View.GONE);
                    authLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    authLayout.setVisibility(View.VISIBLE);
                    authText.setText("去领取");
                }
                break;
            case "onepay":
                if (status.equals("0")) {
                    rechargeLayout.setVisibility(View.VISIBLE);
                    rechargeText.setText("去充值");
                } else if (status.equals("1")) {
                    rechargeLayout.setVisibility(View.GONE);
                    rechargeLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    rechargeLayout.setVisibility(View.VISIBLE);
                    rechargeText.setText("去领取");
                }
                break;
            case "photo":
                if (status.equals("0")) {
                    uploadPhotoLayout.setVisibility(View.VISIBLE);
                    uploadPhotoText.setText("去上传");
                } else if (status.equals("1")) {
                    uploadPhotoLayout.setVisibility(View.GONE);
                    rechargeLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    uploadPhotoLayout.setVisibility(View.VISIBLE);
                    uploadPhotoText.setText("去领取");
                }
                break;
        }
    }


    /**
     * Builds a new dialog on each call, with close, picture and video buttons. Both publish
     * choices cancel the dialog before starting DynamicPublishActivity with the "type" extra set
     * to "pic" or "video".
     */
    private void showPublishDialog(final Context context) {
        publishDialog = new Dialog(context, R.style.dialog);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.publish_dailog_choose_or, null);
        publishDialog.setContentView(view);
        ImageView cancel = (ImageView) view.findViewById(R.id.choose_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
            }
        });

        LinearLayout picButton = (LinearLayout) view.findViewById(R.id.btn_pic);
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent intent = new Intent(context, DynamicPublishActivity.class);
                intent.putExtra("type", "pic");
                context.startActivity(intent);
            }
        });
        LinearLayout videoButton = (LinearLayout) view.findViewById(R.id.btn_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent intent = new Intent(context, DynamicPublishActivity.class);
                intent.putExtra("type", "video");
                context.startActivity(intent);
            }
        });

        // Tapping outside the dialog or pressing back also cancels it.
        publishDialog.setCanceledOnTouchOutside(true);
        publishDialog.setCancelable(true);
        publishDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open dialog before super.onDestroy keeps Android from reporting a leaked
        // window when the activity finishes with it showing.
        if (publishDialog != null && publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        publishDialog = null;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }
}
