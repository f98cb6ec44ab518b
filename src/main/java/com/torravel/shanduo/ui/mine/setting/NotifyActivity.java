/*
 * Notification settings screen with four switches for message and call ringtone and vibration.
 * initData looks up the views, makes this activity the listener for the back button and the four
 * switches, and then sets all four switches to unchecked, so each time the screen is built they
 * start off. The back button closes the screen through onClick, and switch changes arrive in
 * onCheckedChanged, keyed by view id. No presenter is created for this screen.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.wdiget.SwitchButton.SwitchButton;

/**
 * 通知
 */
public class NotifyActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private ImageView backButton; //返回按钮
    private LinearLayout msgRingLayout; //消息铃声布局
    private SwitchButton msgRingToggle; //消息铃声开关
    private LinearLayout msgVibrateLayout; //消息振动布局
    private SwitchButton msgVibrateToggle; //消息振动开关
    private LinearLayout callRingLayout; //通话铃声布局
    private SwitchButton callRingToggle; //通话铃声开关
    private LinearLayout callVibrateLayout; //通话振动布局
    private SwitchButton callVibrateToggle; //通话振动开关


    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this screen has no presenter, and nothing in it refers to one.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initData() {
        // Views must be looked up first, because setTogglesOff calls setChecked on the toggle
        // fields that findViews assigns.
        findViews();
        setTogglesOff();
    }


    /**
     * Puts all four switches in the unchecked position without reading any earlier state. It is
     * called once per initData.
     */
    private void setTogglesOff() {
        msgRingToggle.setChecked(false);
        msgVibrateToggle.setChecked(false);
        callRingToggle.setChecked(false);
        callVibrateToggle.setChecked(false);
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        msgRingLayout = (LinearLayout) findViewById(R.id.ll_msg_ring);
        msgRingToggle = (SwitchButton) findViewById(R.id.toggle_msg_ring);
        msgVibrateLayout = (LinearLayout) findViewById(R.id.ll_msg_vibrate);
        msgVibrateToggle = (SwitchButton) findViewById(R.id.toggle_msg_vibrate);
        callRingLayout = (LinearLayout) findViewById(R.id.ll_call_ring);
        callRingToggle = (SwitchButton) findViewById(R.id.toggle_call_ring);
        callVibrateLayout = (LinearLayout) findViewById(R.id.ll_call_vibrate);
        callVibrateToggle = (SwitchButton) findViewById(R.id.toggle_call_vibrate);

        // The four row layouts are looked up but get no listener, so only the back button and the
        // four switches react to input.
        backButton.setOnClickListener(this);
        msgRingToggle.setOnCheckedChangeListener(this);
        msgVibrateToggle.setOnCheckedChangeListener(this);
        callRingToggle.setOnCheckedChangeListener(this);
        callVibrateToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only iv_back is handled, and any other view id passes through the switch with no effect.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.toggle_call_ring:
                break;
            case R.id.toggle_call_vibrate:
                break;
            case R.id.toggle_msg_ring:
                break;
            case R.id.toggle_msg_vibrate:
                break;
        }
    }
}
