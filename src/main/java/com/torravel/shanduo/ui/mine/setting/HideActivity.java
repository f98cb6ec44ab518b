/*
 * Privacy settings screen with four switches. Anonymous access and hidden charm value are sent to
 * the server through PrivacyPresenter as a pair of "0"/"1" string flags. Hidden location is kept
 * only in local preferences, and no-disturb is sent as a push status. The first three need the
 * stored vip_violet preference; without it a dialog offers the VIP screen and the switch is set
 * back to off. On start the switches are filled from preferences and the push status is fetched.
 * The two flag fields hold the latest choices and are saved when the presenter reports a
 * successful update.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.ui.mine.account.PrivacyPresenter;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.mine.view.ActionView;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.SwitchButton.SwitchButton;

/**
 * 功能：隐私设置
 *
 */
public class HideActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActionView {
    private ImageView backButton;
    private LinearLayout anonymousLayout;
    private SwitchButton anonymousSwitch;
    private LinearLayout hideValueLayout;
    private SwitchButton hideValueSwitch;
    private SwitchButton hideLocationSwitch;
    private LinearLayout noDisturbLayout;
    private SwitchButton noDisturbSwitch;

    /**
     * Current anonymous-access flag, "1" for on and "0" for off. Every privacy update sends it
     * together with hideTopFlag, so one request carries both values.
     */
    private String hideShowFlag = "0";
    /**
     * Current hide-charm-value flag, using the same "1"/"0" encoding as hideShowFlag.
     */
    private String hideTopFlag = "0";

    /**
     * Holds the most recent VIP prompt. Each refused toggle creates a new one and replaces this
     * reference, and onDestroy dismisses whichever prompt is still showing.
     */
    private CommonDialog promptDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hide;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        bindViews();
        loadSettings();
    }

    /**
     * Runs at start and again from onSuccess, so the switches are reset from stored values and the
     * push status is fetched anew.
     */
    private void loadSettings(){
        hideShowFlag = Prefs.getString("hideshow", "0");
        hideTopFlag = Prefs.getString("hidetop", "0");

        // Any stored value other than "0" counts as on.
        if (hideShowFlag.equals("0")){
            anonymousSwitch.setChecked(false);
        }else {
            anonymousSwitch.setChecked(true);
        }

        if (hideTopFlag.equals("0")){
            hideValueSwitch.setChecked(false);
        }else {
            hideValueSwitch.setChecked(true);
        }

        hideLocationSwitch.setChecked(Prefs.getBoolean("private_location", false));
        //拉取推送状态
        ((PrivacyPresenter) presenter).loadPushSetting();
    }

    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        anonymousLayout = (LinearLayout) findViewById(R.id.ll_anonymous_access);
        anonymousSwitch = (SwitchButton) findViewById(R.id.toggle_anonymous_access);
        hideValueLayout = (LinearLayout) findViewById(R.id.ll_hide_value);
        hideValueSwitch = (SwitchButton) findViewById(R.id.toggle_hide_value);
        hideLocationSwitch = (SwitchButton) findViewById(R.id.toggle_hide_location);
        noDisturbLayout = (LinearLayout) findViewById(R.id.ll_no_disturb);
        noDisturbSwitch = (SwitchButton) findViewById(R.id.toggle_no_disturb);

        backButton.setOnClickListener(this);
        anonymousSwitch.setOnCheckedChangeListener(this);
        hideValueSwitch.setOnCheckedChangeListener(this);
        hideLocationSwitch.setOnCheckedChangeListener(this);
        noDisturbSwitch.setOnCheckedChangeListener(this);
    }

    protected PrivacyPresenter newPresenter() {
        return new PrivacyPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A prompt still on screen is dismissed before the activity goes away, and the reference
        // is dropped.
        if(promptDialog != null && promptDialog.isShowing()){
            promptDialog.dismiss();
        }
        promptDialog = null;

        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()){
            case R.id.toggle_anonymous_access:
                // Without the vip_violet preference the change is refused: a prompt offering the
                // VIP screen is shown and the switch is forced off.
                if (!Prefs.getBoolean("vip_violet",false)) {
                    promptDialog = new CommonDialog(this, 1.0F, Gravity.CENTER);
                    promptDialog.setTitleImage(R.drawable.prompt_icon_1);
                    promptDialog.setMessage("抱歉，需要开通紫钻VIP才能匿名访问");
                    promptDialog.setOkText("开通VIP");
                    promptDialog.setCancelText("取消");
                    promptDialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void cancel() {
                            promptDialog.dismiss();
                        }

                        @Override
                        public void ok() {
                            Intent intent = new Intent(HideActivity.this, VipActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.show();
                    anonymousSwitch.setChecked(false);
                } else {
                    // The new state becomes "1" or "0" and is sent with the current hide-value
                    // flag. Preferences are written only later, in onPrivacyUpdated.
                    if (isChecked){
                        hideShowFlag = "1";
                    }else {
                        hideShowFlag = "0";
                    }
                    ((PrivacyPresenter) presenter).updatePrivacy(hideShowFlag, hideTopFlag);
                }
                break;
            case R.id.toggle_hide_value:
                if (!Prefs.getBoolean("vip_violet",false)) {
                    promptDialog = new CommonDialog(this, 1.0F, Gravity.CENTER);
                    promptDialog.setTitleImage(R.drawable.prompt_icon_1);
                    promptDialog.setMessage("抱歉，需要开通紫钻VIP才能隐藏魅力值");
                    promptDialog.setOkText("开通VIP");
                    promptDialog.setCancelText("取消");
                    promptDialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void cancel() {
                            promptDialog.dismiss();
                        }

                        @Override
                        public void ok() {
                            Intent intent = new Intent(HideActivity.this, VipActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.show();
                    hideValueSwitch.setChecked(false);
                } else {
                    // Mirrors the anonymous case, except that this switch sets hideTopFlag and is
                    // sent with the current hideShowFlag.
                    if (isChecked){
                        hideTopFlag = "1";
                    }else {
                        hideTopFlag = "0";
                    }
                    ((PrivacyPresenter) presenter).updatePrivacy(hideShowFlag, hideTopFlag);
                }
                break;
            case R.id.toggle_hide_location:
                if (!Prefs.getBoolean("vip_violet",false)) {
                    promptDialog = new CommonDialog(this, 1.0F, Gravity.CENTER);
                    promptDialog.setTitleImage(R.drawable.prompt_icon_1);
                    promptDialog.setMessage("抱歉，需要开通紫钻VIP才能隐藏位置");
                    promptDialog.setOkText("开通VIP");
                    promptDialog.setCancelText("取消");
                    promptDialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void cancel() {
                            promptDialog.dismiss();
                        }

                        @Override
                        public void ok() {
                            Intent intent = new Intent(HideActivity.this, VipActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.show();
                    hideLocationSwitch.setChecked(false);
                } else {
                    // For VIP users the location choice is only stored locally under
                    // private_location, and no request is made.
                    Prefs.putBoolean("private_location", isChecked);
                }
                break;
            case R.id.toggle_no_disturb:
                String status;
                // The status is inverted: switch on sends "0" and switch off sends "1", which
                // matches onPushStatus, where "0" checks the switch.
                if (isChecked) {
                    status = "0";
                }else {
                    status = "1";
                }

                ((PrivacyPresenter) presenter).updateStatus(status);

                break;
        }
    }

    @Override
    public void onPrivacyUpdated() {
        // The flags are written to preferences only after the presenter reports the update
        // succeeded, so a failed update keeps the stored values.
        Prefs.putString("hideshow", hideShowFlag);
        Prefs.putString("hidetop", hideTopFlag);
    }

    /**
     * Shows the returned message, then reloads every switch from preferences and fetches the push
     * status again.
     */
    @Override
    public void onSuccess(String data) {
        ToastUtil.showToast(this, data);
        //重新同步一下
        loadSettings();
    }

    /**
     * Only shows the message; a switch the user already toggled keeps its on-screen state, and
     * preferences are not written.
     */
    @Override
    public void onError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * status must not be null, since equals is called on it.
     */
    @Override
    public void onPushStatus(String status) {
        // 根据推送状态刷新免打扰开关
        if (status.equals("0")) {
            noDisturbSwitch.setChecked(true);
        }else {
            noDisturbSwitch.setChecked(false);
        }
    }

}
