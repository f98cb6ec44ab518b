/*
 * Shows the signed-in user's "mine" page: avatar, nickname, ID, balances, VIP and auth badges, a
 * gender-specific menu and an embedded web page. createView binds every view and picks the girl or
 * boy menu once, from the sex stored in UserSession. initData sets up and loads the web page, and
 * refreshUserInfo redraws all values from Prefs and UserSession, both from initData and from every
 * onResume. A single onClick switch opens activities or web pages, or asks ProfileStatusPresenter
 * to flip voice or video availability. showStatusUpdated then writes the confirmed values back to
 * the icons and to Prefs.
 */
package com.torravel.shanduo.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.pay.ExchangeActivity;
import com.torravel.shanduo.ui.mine.pay.RechargeActivity;
import com.torravel.shanduo.ui.mine.pay.RecordActivity;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.mine.setting.SettingActivity;
import com.torravel.shanduo.ui.person.DynamicActivity;
import com.torravel.shanduo.ui.person.EditInfoActivity;
import com.torravel.shanduo.ui.person.MyPhotoActivity;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.ui.person.presenter.ProfileStatusPresenter;
import com.torravel.shanduo.ui.person.view.GiftView;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.util.UrlRouter;
import com.torravel.shanduo.wdiget.AutofitTextView.AutofitTextView;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.DinProBoldTextView;
import com.torravel.shanduo.wdiget.RoundWebView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Registered as the click listener for every clickable view in initViews, so each registered id
 * needs a matching case in onClick or its clicks do nothing.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, GiftView {
    /**
     * Voice and video availability toggles: the on icon stands for a stored status of "0" and the
     * off icon for any other value.
     */
    private ImageView voiceToggleImage;
    private ImageView videoToggleImage;
    /**
     * The layouts named girl*, boy* and my* each come with a divider line, and applyGenderLayout
     * sets the visibility of each layout and line explicitly.
     */
    private View girlAuthLine;
    private LinearLayout girlAuthLayout;
    private LinearLayout girlRechargeLayout;
    private View girlRechargeLine;
    private LinearLayout girlVipLayout;
    private View girlVipLine;
    private LinearLayout myBillLayout;
    private View myBillLine;
    private LinearLayout myVisitorLayout;
    private View myVisitorLine;
    private LinearLayout boyImgLayout;
    private View boyImgLine;
    private LinearLayout boyDynamicLayout;
    private View boyDynamicLine;
    private LinearLayout girlVoiceLayout;
    private View girlVoiceLine;
    private LinearLayout girlVideoLayout;
    private View girlVideoLine;
    private LinearLayout girlStrategyLayout;
    private View girlStrategyLine;
    private LinearLayout boyStrategyLayout;
    private View boyStrategyLine;
    private CircleImageView headerImage;
    private TextView settingText;
    private LinearLayout mineInfoLayout;
    private AutofitTextView nicknameText;
    private LinearLayout vipInfoLayout;
    private ImageView authImage;
    private ImageView vipBlueImage;
    private ImageView vipGoldImage;
    private ImageView vipVioletImage;
    private TextView idText;
    private LinearLayout editInfoLayout;
    private TextView editTipsText;
    private LinearLayout girlMoneyInfoLayout;
    private DinProBoldTextView girlMoneyText;
    private LinearLayout boyMoneyInfoLayout;
    private DinProBoldTextView boyMoneyText;
    private LinearLayout girlMenuLayout;
    private TextView boyRechargeText;
    private LinearLayout boyMenuLayout;
    private TextView rechargeText;
    private TextView exchangeText;
    private TextView girlImgText;
    private TextView girlDynamicText;
    private TextView girlGiftText;
    private TextView girlInvitationText;
    private TextView boyVipText;
    private TextView boyVisitorText;
    private TextView boyInvitationText;
    private TextView boyTaskText;
    private TextView voicePostageText;
    private TextView videoPostageText;
    /**
     * Shows the chat-coin balance in the girl recharge row, while girlMoneyText shows the "point"
     * preference instead.
     */
    private TextView girlRechargeMoneyText;
    private LinearLayout feedbackLayout;
    /**
     * Set to null by onViewDestroyed after it is destroyed, and the null check there relies on
     * this.
     */
    private RoundWebView webView;
    /**
     * Read once in createView. "1" selects the girl layout and branches, and any other value
     * selects the boy ones; it must be non-null because equals is called on it.
     */
    private String userGender;
    /**
     * Balance parsed from UserSession on each refreshUserInfo; the recharge entries pass this
     * cached float to RechargeActivity as the "money" extra.
     */
    private float money;

    /**
     * onClick casts the inherited presenter to ProfileStatusPresenter, so this factory must keep
     * returning that type.
     */
    @Override
    protected ProfileStatusPresenter createPresenter() {
        return new ProfileStatusPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for its host to attach.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initViews must run first, because applyGenderLayout dereferences the fields it fills.
        initViews(view);
        userGender = UserSession.getInstance().getSex();
        applyGenderLayout(userGender);
        return view;
    }

    /**
     * Called only from createView, so the menu set is fixed for the life of the view;
     * refreshUserInfo later only hides more rows and never shows these again.
     */
    private void applyGenderLayout(String userGender) {
        if (userGender.equals("1")) {//判断是男生还是女生
            // Girl branch: shows the point balance, the girl menu and the auth, recharge, VIP,
            // visitor, voice, video and strategy rows, and hides the boy photo, dynamic and
            // strategy rows.
            mineInfoLayout.setBackgroundResource(R.drawable.mine_girl_info_bg);
            girlMoneyInfoLayout.setVisibility(View.VISIBLE);
            boyMoneyInfoLayout.setVisibility(View.GONE);
            girlMenuLayout.setVisibility(View.VISIBLE);
            boyMenuLayout.setVisibility(View.GONE);
            girlAuthLayout.setVisibility(View.VISIBLE);
            girlAuthLine.setVisibility(View.VISIBLE);
            girlRechargeLayout.setVisibility(View.VISIBLE);
            girlRechargeLine.setVisibility(View.VISIBLE);
            girlVipLayout.setVisibility(View.VISIBLE);
            girlVipLine.setVisibility(View.VISIBLE);
            myBillLayout.setVisibility(View.VISIBLE);
            myBillLine.setVisibility(View.VISIBLE);
            myVisitorLayout.setVisibility(View.VISIBLE);
            myVisitorLine.setVisibility(View.GONE);
            boyImgLayout.setVisibility(View.GONE);
            boyImgLine.setVisibility(View.GONE);
            boyDynamicLayout.setVisibility(View.GONE);
            boyDynamicLine.setVisibility(View.VISIBLE);
            girlVoiceLayout.setVisibility(View.VISIBLE);
            girlVoiceLine.setVisibility(View.VISIBLE);
            girlVideoLayout.setVisibility(View.VISIBLE);
            girlVideoLine.setVisibility(View.VISIBLE);
            girlStrategyLayout.setVisibility(View.VISIBLE);
            girlStrategyLine.setVisibility(View.VISIBLE);
            boyStrategyLayout.setVisibility(View.GONE);
            boyStrategyLine.setVisibility(View.GONE);

        } else {  //男生
            // Boy branch: shows the coin balance, the boy menu and the photo, dynamic and strategy
            // rows; the bill row is visible in both branches.
            mineInfoLayout.setBackgroundResource(R.drawable.mine_boy_info_bg);
            // Hidden here, but refreshUserInfo sets authImage from Isauth whatever the gender, so
            // it shows again when Isauth is "1".
            authImage.setVisibility(View.GONE);
            girlMoneyInfoLayout.setVisibility(View.GONE);
            boyMoneyInfoLayout.setVisibility(View.VISIBLE);
            girlMenuLayout.setVisibility(View.GONE);
            boyMenuLayout.setVisibility(View.VISIBLE);
            girlAuthLayout.setVisibility(View.GONE);
            girlAuthLine.setVisibility(View.GONE);
            girlRechargeLayout.setVisibility(View.GONE);
            girlRechargeLine.setVisibility(View.GONE);
            girlVipLayout.setVisibility(View.GONE);
            girlVipLine.setVisibility(View.GONE);
            myBillLayout.setVisibility(View.VISIBLE);
            myBillLine.setVisibility(View.VISIBLE);
            myVisitorLayout.setVisibility(View.GONE);
            myVisitorLine.setVisibility(View.GONE);
            boyImgLayout.setVisibility(View.VISIBLE);
            boyImgLine.setVisibility(View.VISIBLE);
            boyDynamicLayout.setVisibility(View.VISIBLE);
            boyDynamicLine.setVisibility(View.VISIBLE);
            girlVoiceLayout.setVisibility(View.GONE);
            girlVoiceLine.setVisibility(View.GONE);
            girlVideoLayout.setVisibility(View.GONE);
            girlVideoLine.setVisibility(View.GONE);
            girlStrategyLayout.setVisibility(View.GONE);
            girlStrategyLine.setVisibility(View.GONE);
            boyStrategyLayout.setVisibility(View.VISIBLE);
            boyStrategyLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The casts must match the widget types in fragment_mine, or a ClassCastException is thrown
     * when the view is created.
     */
    private void initViews(View view) {
        settingText = (TextView) view.findViewById(R.id.tv_setting);
        mineInfoLayout = (LinearLayout) view.findViewById(R.id.ll_mine_info);
        headerImage = (CircleImageView) view.findViewById(R.id.iv_header);
        nicknameText = (AutofitTextView) view.findViewById(R.id.tv_nickname);
        vipInfoLayout = (LinearLayout) view.findViewById(R.id.ll_vip_info);
        authImage = (ImageView) view.findViewById(R.id.iv_auth);
        vipBlueImage = (ImageView) view.findViewById(R.id.iv_vip_blue);
        vipGoldImage = (ImageView) view.findViewById(R.id.iv_vip_gold);
        vipVioletImage = (ImageView) view.findViewById(R.id.iv_vip_violet);
        idText = (TextView) view.findViewById(R.id.tv_id);
        editInfoLayout = (LinearLayout) view.findViewById(R.id.ll_edit_info);
        editTipsText = (TextView) view.findViewById(R.id.tv_edit_tips);
        girlMoneyInfoLayout = (LinearLayout) view.findViewById(R.id.ll_girl_money_info);
        girlMoneyText = (DinProBoldTextView) view.findViewById(R.id.tv_girl_money);
        exchangeText = (TextView) view.findViewById(R.id.tv_exchange);
        boyMoneyInfoLayout = (LinearLayout) view.findViewById(R.id.ll_boy_money_info);
        boyMoneyText = (DinProBoldTextView) view.findViewById(R.id.tv_boy_money);
        rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
        girlMenuLayout = (LinearLayout) view.findViewById(R.id.ll_girl_menu);
        girlImgText = (TextView) view.findViewById(R.id.tv_girl_img);
        girlDynamicText = (TextView) view.findViewById(R.id.tv_girl_dynamic);
        girlGiftText = (TextView) view.findViewById(R.id.tv_girl_gift);
        girlInvitationText = (TextView) view.findViewById(R.id.tv_girl_invitation);
        boyMenuLayout = (LinearLayout) view.findViewById(R.id.ll_boy_menu);
        boyRechargeText = (TextView) view.findViewById(R.id.tv_boy_recharge);
        boyVipText = (TextView) view.findViewById(R.id.tv_boy_vip);
        boyVisitorText = (TextView) view.findViewById(R.id.tv_boy_visitor);
        boyInvitationText = (TextView) view.findViewById(R.id.tv_boy_invitation);
        boyTaskText = (TextView) view.findViewById(R.id.tv_boy_task);
        girlAuthLayout = (LinearLayout) view.findViewById(R.id.ll_girl_auth);
        girlAuthLine = view.findViewById(R.id.girl_auth_line);
        girlRechargeLayout = (LinearLayout) view.findViewById(R.id.ll_girl_recharge);
        girlRechargeMoneyText = (TextView) view.findViewById(R.id.tv_girl_money2);
        girlRechargeLine = view.findViewById(R.id.girl_recharge_line);
        girlVipLayout = (LinearLayout) view.findViewById(R.id.ll_girl_vip);
        girlVipLine = view.findViewById(R.id.girl_vip_line);
        myBillLayout = (LinearLayout) view.findViewById(R.id.ll_my_bill);
        myBillLine = view.findViewById(R.id.my_bill_line);
        myVisitorLayout = (LinearLayout) view.findViewById(R.id.ll_my_visitor);
        myVisitorLine = view.findViewById(R.id.my_visitor_line);
        boyImgLayout = (LinearLayout) view.findViewById(R.id.ll_boy_img);
        boyImgLine = view.findViewById(R.id.boy_img_line);
        boyDynamicLayout = (LinearLayout) view.findViewById(R.id.ll_boy_dynamic);
        boyDynamicLine = view.findViewById(R.id.boy_dynamic_line);
        girlVoiceLayout = (LinearLayout) view.findViewById(R.id.ll_girl_voice);
        girlVoiceLine = view.findViewById(R.id.girl_voice_line);
        girlVideoLayout = (LinearLayout) view.findViewById(R.id.ll_girl_video);
        girlVideoLine = view.findViewById(R.id.girl_video_line);
        voicePostageText = (TextView) view.findViewById(R.id.tv_voice_postage);
        voiceToggleImage = (ImageView) view.findViewById(R.id.iv_voice_toggle);
        videoPostageText = (TextView) view.findViewById(R.id.tv_video_postage);
        videoToggleImage = (ImageView) view.findViewById(R.id.iv_video_toggle);
        girlStrategyLayout = (LinearLayout) view.findViewById(R.id.ll_girl_strategy);
        girlStrategyLine = view.findViewById(R.id.girl_strategy_line);
        boyStrategyLayout = (LinearLayout) view.findViewById(R.id.ll_boy_strategy);
        boyStrategyLine = view.findViewById(R.id.boy_strategy_line);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);
        webView = (RoundWebView) view.findViewById(R.id.webview);
        // The voice and video rows and their toggle icons are registered separately: the rows open
        // PostageActivity and the icons send a status change.
        headerImage.setOnClickListener(this);
        settingText.setOnClickListener(this);
        editInfoLayout.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        girlImgText.setOnClickListener(this);
        girlDynamicText.setOnClickListener(this);
        girlGiftText.setOnClickListener(this);
        girlInvitationText.setOnClickListener(this);
        boyRechargeText.setOnClickListener(this);
        boyVipText.setOnClickListener(this);
        boyVisitorText.setOnClickListener(this);
        boyInvitationText.setOnClickListener(this);
        boyTaskText.setOnClickListener(this);
        girlAuthLayout.setOnClickListener(this);
        girlRechargeLayout.setOnClickListener(this);
        girlVipLayout.setOnClickListener(this);
        myBillLayout.setOnClickListener(this);
        myVisitorLayout.setOnClickListener(this);
        boyImgLayout.setOnClickListener(this);
        boyDynamicLayout.setOnClickListener(this);
        girlVoiceLayout.setOnClickListener(this);
        voiceToggleImage.setOnClickListener(this);
        girlVideoLayout.setOnClickListener(this);
        videoToggleImage.setOnClickListener(this);
        girlStrategyLayout.setOnClickListener(this);
        boyStrategyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }


    /**
     * Redraws on every return to the fragment, so values changed on other screens, such as a new
     * nickname or balance, appear without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected void initData() {
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        //web设置
        WebSettings settings = webView.getSettings();
        // The loaded page runs JavaScript; onViewDestroyed turns this back off before destroying
        // the view.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        //加载H5页面时用
        String userId = UserSession.getInstance().getUserId();
        String userName = UserSession.getInstance().getLoginPhone();
        String sid = userId + "#" + userName + "#Android#" + AppUtils.getAppVersionName(getContext()) + "#" + MyApplication.channelId + "#shanduo";
        // The joined string is passed through CryptoUtils.aesEncryptString with the stored Token
        // as the second argument; onClick builds the same sid for its web-page entries.
        sid = CryptoUtils.aesEncryptString(sid, Prefs.getString("Token"));
        // The page path "wode/" is appended to ApiClient.BASE_URL, and the token and the encrypted
        // sid go in as query parameters.
        String mineUrl = ApiClient.BASE_URL + "wode/?token=" + Prefs.getString("Token") + "&sid=" + sid;
        // Only the base path is logged, without the token or the sid.
        LogUtil.debug("url:" + ApiClient.BASE_URL + "wode/");
        webView.loadUrl(mineUrl);
        // Replaces the plain client set above. Any navigation the loaded page starts is handed to
        // UrlRouter.route with the hosting activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UrlRouter.route(getActivity(), url, "");
                // Returning true stops the WebView from loading the URL itself, so UrlRouter alone
                // decides where the link goes.
                return true;
            }
        });

        refreshUserInfo();
    }

    /**
     * 刷新用户资料
     */
    private void refreshUserInfo() {
        // Avatar and nickname come from Prefs under the keys "login_aevter" and "login_nickname",
        // and ImageLoader uses the app-wide avatar display options.
        ImageLoader.getInstance().displayImage(Prefs.getString("login_aevter"), headerImage, MyApplication.getAvatarOptions());
        nicknameText.setText(Prefs.getString("login_nickname"));

        // The session money string must parse as a float; a non-numeric value throws
        // NumberFormatException and a null throws NullPointerException, which aborts the refresh.
        money = Float.parseFloat(UserSession.getInstance().getMoney());
        // The girl balance shows the "point" preference as stored, while the boy balance and the
        // girl recharge row show the parsed money, for example "12.5" giving 12.5.
        girlMoneyText.setText("" + Prefs.getString("point"));
        girlRechargeMoneyText.setText(money + "聊币");
        boyMoneyText.setText("" + money);
        // Girl-only values: auth row, per-minute rates and the two toggle icons.
        if (userGender.equals("1")) { //如果是女生
            // Once the user is authenticated the auth row is hidden, and nothing in this class
            // makes it visible again.
            if (Prefs.getString("Isauth").equals("1")) {
                girlAuthLayout.setVisibility(View.GONE);
            }

            // Rates are shown as stored, followed by the per-minute chat-coin suffix;
            // showStatusUpdated writes the same text when new rates arrive.
            voicePostageText.setText(Prefs.getString("Vorates") + "聊币/分钟");
            videoPostageText.setText(Prefs.getString("Virates") + "聊币/分钟");
            // A status of "0" shows the on icon and any other value shows off. onClick and
            // showStatusUpdated use the same mapping.
            if (Prefs.getString("Vostatus").equals("0")) {
                voiceToggleImage.setImageResource(R.drawable.my_icon_on);
            } else {
                voiceToggleImage.setImageResource(R.drawable.my_icon_off);
            }

            if (Prefs.getString("Vistatus").equals("0")) {
                videoToggleImage.setImageResource(R.drawable.my_icon_on);
            } else {
                videoToggleImage.setImageResource(R.drawable.my_icon_off);
            }
        }
        // The ID falls back to an empty string, so the label reads "ID:" when no user ID is
        // stored.
        idText.setText("ID:" + Prefs.getString("userid", ""));
        // The blue, violet and gold badges are read as separate booleans that default to false, so
        // any combination can show.
        if (Prefs.getBoolean("vip_blue", false)) {//是否开通蓝钻会员
            vipBlueImage.setVisibility(View.VISIBLE);
        } else {
            vipBlueImage.setVisibility(View.GONE);
        }
        if (Prefs.getBoolean("vip_violet", false)) {//是否开通紫钻会员
            vipVioletImage.setVisibility(View.VISIBLE);
        } else {
            vipVioletImage.setVisibility(View.GONE);
        }
        if (Prefs.getBoolean("vip_gold", false)) {//是否开通金钻会员
            vipGoldImage.setVisibility(View.VISIBLE);
        } else {
            vipGoldImage.setVisibility(View.GONE);
        }
        // The auth badge is decided here for both genders and overrides the hiding done in
        // applyGenderLayout.
        if (Prefs.getString("Isauth").equals("1")) {//是否认证主播
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }
        // When "kucool" is "1", all money, recharge, VIP, voice, video and girl strategy views are
        // hidden. Nothing in this class shows them again, so they stay hidden until the view is
        // created anew, even if the preference changes.
        if (Prefs.getString("kucool").equals("1")) {
            boyMoneyInfoLayout.setVisibility(View.GONE);
            girlMoneyInfoLayout.setVisibility(View.GONE);
            girlRechargeLayout.setVisibility(View.GONE);
            boyRechargeText.setVisibility(View.GONE);
            rechargeText.setVisibility(View.GONE);
            videoPostageText.setVisibility(View.GONE);
            voicePostageText.setVisibility(View.GONE);
            girlVipLayout.setVisibility(View.GONE);
            boyVipText.setVisibility(View.GONE);
            girlVideoLayout.setVisibility(View.GONE);
            girlVoiceLayout.setVisibility(View.GONE);
            girlVideoLine.setVisibility(View.GONE);
            girlVoiceLine.setVisibility(View.GONE);
            girlStrategyLayout.setVisibility(View.GONE);

        }

    }

    @Override
    public void onViewDestroyed() {
        // The null check makes a second call do nothing once the view has been destroyed and the
        // field cleared.
        if (webView != null) {
            // The view is removed from its parent before destroy so the layout does not keep a
            // destroyed WebView.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Loading is stopped and JavaScript is turned off before the history is cleared and
            // destroy is called, which is the last call made on the view.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Each case either starts an activity, opens a web page with a freshly encrypted sid, or
        // sends a status change; no case changes this fragment's views directly.
        switch (v.getId()) {
            case R.id.iv_header:
                //个人中心
                PersonActivity.start(getContext(), UserSession.getInstance().getUserId());
                break;
            case R.id.tv_setting:  //进去设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.ll_edit_info:  //编辑资料
                startActivity(new Intent(getContext(), EditInfoActivity.class));
                break;
            case R.id.iv_voice_toggle: //语音开通/关闭
                // The new value is the opposite of the stored one: "0" becomes "1" and anything
                // else becomes "0". Prefs and the icon change only when showStatusUpdated gets the
                // result back.
                String voStatus = "";
                // For example, a stored "0" sends "1", and a stored "1" or an empty value sends
                // "0".
                if (Prefs.getString("Vostatus").equals("0")) {
                    voStatus = "1";
                } else {
                    voStatus = "0";
                }
                ((ProfileStatusPresenter) presenter).updateVoiceVideoStatus(voStatus, null, null, null);
                break;
            // Mirrors the voice toggle, but the new status goes in the third argument and the
            // other three are null.
            case R.id.iv_video_toggle: //视频开通/关闭
                String viStatus = "";
                if (Prefs.getString("Vistatus").equals("0")) {
                    viStatus = "1";
                } else {
                    viStatus = "0";
                }
                ((ProfileStatusPresenter) presenter).updateVoiceVideoStatus(null, null, viStatus, null);
                break;
            case R.id.tv_girl_img: //我的图片
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.tv_girl_dynamic: //我的动态
                DynamicActivity.start(getContext(), UserSession.getInstance().getUserId());
                break;
            case R.id.tv_girl_gift: //我的礼物
                startActivity(new Intent(getContext(), MyGiftActivity.class));
                break;
            case R.id.tv_girl_invitation: //推广赚钱
                // The sid is built as in initData; getActivity supplies the context for the
                // version name here, while initData uses getContext.
                String sid1 = UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                sid1 = CryptoUtils.aesEncryptString(sid1, Prefs.getString("Token"));
                // Uses the "yaoqing/" path, which the boy invitation entry shares under a
                // different page title.
                String url = ApiClient.BASE_URL + "yaoqing/?token=" + Prefs.getString("Token") + "&sid=" + sid1;
                WebActivity.start(getContext(), url, "推广赚钱");
                break;
            case R.id.tv_exchange: //兑换
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                // The exchange screen gets the "incom" preference parsed as a float, not the
                // cached money field, so that preference must hold a number.
                intent.putExtra("money", Float.parseFloat(Prefs.getString("incom")));
                startActivity(intent);
                break;
            case R.id.ll_girl_auth: //真人认证
                // The toast is shown only if Isauth is "1"; otherwise the real-auth screen opens.
                if (Prefs.getString("Isauth").equals("1")) {
                    ToastUtil.showToast(getContext(), "你已经认证过了哦");
                } else {
                    startActivity(new Intent(getContext(), RealAuthActivity.class));
                }
                break;
            case R.id.tv_recharge: //充值
                // The three recharge entries (girl row, girl menu text, boy menu text) all open
                // RechargeActivity with the same cached money value.
                Intent intent2 = new Intent(getContext(), RechargeActivity.class);
                intent2.putExtra("money", money);
                startActivity(intent2);
                break;
            case R.id.ll_girl_recharge: //充值
                Intent intent3 = new Intent(getContext(), RechargeActivity.class);
                intent3.putExtra("money", money);
                startActivity(intent3);
                break;
            case R.id.tv_boy_recharge: //充值
                Intent intent4 = new Intent(getContext(), RechargeActivity.class);
                intent4.putExtra("money", money);
                startActivity(intent4);
                break;
            case R.id.ll_girl_vip: //女生开通会员
                startActivity(new Intent(getContext(), VipActivity.class));
                break;
            // Girls and boys reach the same VipActivity from different views.
            case R.id.tv_boy_vip: //男生开通会员
                startActivity(new Intent(getContext(), VipActivity.class));
                break;
            // Shown for both genders, so this case is reachable from either layout.
            case R.id.ll_my_bill:  //账单明细
                startActivity(new Intent(getContext(), RecordActivity.class));
                break;
            case R.id.ll_my_visitor: //我的访客
                startActivity(new Intent(getContext(), VisitorActivity.class));
                break;
            case R.id.tv_boy_visitor: //查看访客
                startActivity(new Intent(getContext(), VisitorActivity.class));
                break;
            case R.id.ll_boy_img: //我的图片
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.ll_boy_dynamic: //我的动态
                DynamicActivity.start(getContext(), UserSession.getInstance().getUserId());
                break;
            case R.id.tv_boy_invitation: //邀请有奖
                // Same sid and "yaoqing/" URL as the girl invitation entry; only the page title
                // differs.
                String sid2 = UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                sid2 = CryptoUtils.aesEncryptString(sid2, Prefs.getString("Token"));
                String url2 = ApiClient.BASE_URL + "yaoqing/?token=" + Prefs.getString("Token") + "&sid=" + sid2;
                WebActivity.start(getContext(), url2, "邀请有奖");
                break;
            case R.id.tv_boy_task: //任务
                startActivity(new Intent(getContext(), TaskActivity.class));
                break;
            case R.id.ll_girl_voice: //语音邀请定价
                Intent intent5 = new Intent(getContext(), PostageActivity.class);
                // The "type" extra tells PostageActivity whether the price being set is for voice
                // or video.
                intent5.putExtra("type", "voice");
                startActivity(intent5);
                break;
            case R.id.ll_girl_video: //视频邀请定价
                Intent intent6 = new Intent(getContext(), PostageActivity.class);
                intent6.putExtra("type", "video");
                startActivity(intent6);
                break;
            case R.id.ll_girl_strategy: //赚钱攻略
                String sid3 = UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                sid3 = CryptoUtils.aesEncryptString(sid3, Prefs.getString("Token"));
                // The girl strategy page uses the "zhuanqian/" path and the boy strategy page uses
                // the "liaomei/" path; both use the same sid and token parameters.
                String url3 = ApiClient.BASE_URL + "zhuanqian/?token=" + Prefs.getString("Token") + "&sid=" + sid3;
                WebActivity.start(getContext(), url3, "赚钱攻略");
                break;
            case R.id.ll_boy_strategy: //撩妹攻略
                String sid4 = UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                sid4 = CryptoUtils.aesEncryptString(sid4, Prefs.getString("Token"));
                String url4 = ApiClient.BASE_URL + "liaomei/?token=" + Prefs.getString("Token") + "&sid=" + sid4;
                WebActivity.start(getContext(), url4, "撩妹攻略");
                break;
            case R.id.ll_feedback: //意见反馈
                // Opens a RongIM customer-service conversation with a fixed target id and title
                // instead of a web page.
                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                break;

        }

    }

    /**
     * Switches the inherited stateView to its empty state with argument 1, then toasts the
     * message; concatenating with "" turns a null message into the text "null".
     */
    @Override
    public void showMessage(String message) {
        stateView.showEmpty(1);
        ToastUtil.showToast(getContext(), "" + message);
    }

    /**
     * Each of the four values is applied only when CommonUtils.isEmptyString reports it non-empty,
     * so a reply to the voice toggle can leave the video icon, the rates and their Prefs entries
     * as they were.
     */
    @Override
    public void showStatusUpdated(String vostatus, String vorates, String vistatus, String virates) {
        if (!CommonUtils.isEmptyString(vostatus)) {
            if (vostatus.equals("0")) {
                voiceToggleImage.setImageResource(R.drawable.my_icon_on);
            } else {
                voiceToggleImage.setImageResource(R.drawable.my_icon_off);
            }
            // Storing the confirmed status means the next toggle click inverts this value and the
            // next refreshUserInfo draws the same icon.
            Prefs.putString("Vostatus", vostatus);
        }
        if (!CommonUtils.isEmptyString(vorates)) {
            // The new rate updates the label and Prefs together, so refreshUserInfo later shows
            // the same text.
            voicePostageText.setText(vorates + "聊币/分钟");
            Prefs.putString("Vorates", vorates);
        }
        if (!CommonUtils.isEmptyString(vistatus)) {
            if (vistatus.equals("0")) {
                videoToggleImage.setImageResource(R.drawable.my_icon_on);
            } else {
                videoToggleImage.setImageResource(R.drawable.my_icon_off);
            }
            Prefs.putString("Vistatus", vistatus);
        }
        if (!CommonUtils.isEmptyString(virates)) {
            videoPostageText.setText(virates + "聊币/分钟");
            Prefs.putString("Virates", virates);
        }
    }
}
