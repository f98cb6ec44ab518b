/*
 * Shows the invisibility settings screen with four rows, each holding a switch. initData only
 * binds views: bindViews looks up the back icon, the rows and the switches. It makes this activity
 * the click listener for the back icon and the checked-change listener for all four switches.
 * onClick closes the screen when back is tapped, and no presenter is created.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.wdiget.SwitchButton.SwitchButton;

/**
 * 功能：隐身设置
 *
 */
public class InvisibleActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The row layouts are kept alongside their switches, but only the switches and the back icon
     * get listeners.
     */
    private ImageView backButton;
    private LinearLayout sendGiftLayout;
    private SwitchButton sendGiftSwitch;
    private LinearLayout homeRecommendLayout;
    private SwitchButton homeRecommendSwitch;
    private LinearLayout locationLayout;
    private SwitchButton locationSwitch;
    private LinearLayout rankingLayout;
    private SwitchButton rankingSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invisible;
    }

    @Override
    protected void initData() {
        bindViews();
    }

    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        sendGiftLayout = (LinearLayout) findViewById(R.id.ll_send_gift);
        sendGiftSwitch = (SwitchButton) findViewById(R.id.toggle_send_gift);
        homeRecommendLayout = (LinearLayout) findViewById(R.id.ll_home_recommend);
        homeRecommendSwitch = (SwitchButton) findViewById(R.id.toggle_home_recommend);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationSwitch = (SwitchButton) findViewById(R.id.toggle_location);
        rankingLayout = (LinearLayout) findViewById(R.id.ll_ranking);
        rankingSwitch = (SwitchButton) findViewById(R.id.toggle_ranking);

        backButton.setOnClickListener(this);
        sendGiftSwitch.setOnCheckedChangeListener(this);
        homeRecommendSwitch.setOnCheckedChangeListener(this);
        locationSwitch.setOnCheckedChangeListener(this);
        rankingSwitch.setOnCheckedChangeListener(this);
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
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.toggle_send_gift:
                break;
            case R.id.toggle_home_recommend:
                break;
            case R.id.toggle_location:
                break;
            case R.id.toggle_ranking:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen uses no presenter.
        return null;
    }

}
