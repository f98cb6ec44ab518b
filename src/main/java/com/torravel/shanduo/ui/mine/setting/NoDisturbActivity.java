/*
 * Shows and changes the message no-disturb switch through PrivacyPresenter. initData asks for the
 * current push status, onPushStatus puts it on the switch, and each flip by the user sends the new
 * status back through updateStatus. Server replies are shown as toasts.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.mine.account.PrivacyPresenter;
import com.torravel.shanduo.ui.mine.view.ActionView;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.SwitchButton.SwitchButton;

/**
 * 功能：消息免打扰
 */
public class NoDisturbActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActionView {
    private ImageView backButton;
    private SwitchButton noDisturbSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_disturb;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new PrivacyPresenter();
    }

    @Override
    protected void initData() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        noDisturbSwitch = (SwitchButton) findViewById(R.id.toggle_no_disturb);
        backButton.setOnClickListener(this);
        // The listener is attached before the status arrives, so onPushStatus has to detach it
        // while it applies the stored value.
        noDisturbSwitch.setOnCheckedChangeListener(this);
        //拉取推送状态
        ((PrivacyPresenter) presenter).loadPushSetting();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // As in HideActivity: turning no-disturb on sends "0", turning it off sends "1".
        ((PrivacyPresenter) presenter).updateStatus(isChecked ? "0" : "1");
    }

    @Override
    public void onPushStatus(String status) {
        // The stored state is shown without being sent back.
        noDisturbSwitch.setOnCheckedChangeListener(null);
        // Status 0 checks the switch, the same value onCheckedChanged sends for on, so a stored 0
        // shows no-disturb as enabled and 1 shows it as disabled.
        noDisturbSwitch.setChecked(status.equals("0"));
        // Reattaching afterwards lets later flips by the user reach the presenter again.
        noDisturbSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSuccess(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onError(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onPrivacyUpdated() {
    }
}
