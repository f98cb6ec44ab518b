/*
 * Shows the about screen: initData binds the back icon, help row and service row to this activity
 * as click listener, then fills the version label from the app's version name. Clicks are routed
 * through onClick by view id. Back closes the screen. Help builds an AES-encrypted session string
 * from user, device, platform, version and channel fields, keyed with the stored token, and opens
 * a web page with it. Service opens a RongIM customer-service conversation.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 功能：关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backIcon;
    private ImageView appIcon;
    private TextView versionText;
    private LinearLayout helpLayout;
    private LinearLayout serviceLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        // Views must be bound first, because showVersion writes into versionText.
        bindViews();
        showVersion();
    }

    private void showVersion(){
        versionText.setText("V" + AppUtils.getAppVersionName(this));
    }

    private void bindViews(){
        backIcon = (ImageView) findViewById(R.id.iv_back);
        appIcon = (ImageView) findViewById(R.id.iv_app_icon);
        versionText = (TextView) findViewById(R.id.tv_vision_code);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);

        backIcon.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_help:
                // The plaintext joins user id, device id, platform, version name, channel id and a
                // fixed suffix with '#' separators, and the stored token is passed as the key
                // argument.
                String sid = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId() + "#"
                        + SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#"
                        + AppUtils.getAppVersionName(AboutActivity.this) + "#" + MyApplication.channelId + "#shanduo",
                        Prefs.getString("Token"));

                // Both the raw token and the encrypted sid go into the query string of the help
                // page URL, which is built on BASE_URL.
                WebActivity.start(this, ApiClient.BASE_URL + "setting/?token=" + Prefs.getString("Token") + "&sid=" + sid,
                        "用户帮助");
                break;
                case R.id.ll_service:
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.CUSTOMER_SERVICE,
                            "heihei2", "在线客服");
                    break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

}
