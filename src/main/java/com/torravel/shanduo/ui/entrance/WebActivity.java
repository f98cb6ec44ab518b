package com.torravel.shanduo.ui.entrance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.ShareResponse;
import com.torravel.shanduo.ui.entrance.presenter.SharePresenter;
import com.torravel.shanduo.ui.entrance.view.ShareView;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.util.UrlRouter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebActivity extends BaseActivity implements View.OnClickListener, ShareView {

    private ImageView backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * The share panel and its four target buttons; only shareLayout's visibility changes.
     */
    private LinearLayout shareLayout, wechatLayout, friendsLayout, weiboLayout, qqLayout;
    private TextView cancelView;
    private String targetUrl;
    private String title;

    /**
     * Stays null until showShare gets a non-empty share URL; while it is null the share buttons do
     * nothing.
     */
    private UMWeb shareWeb;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to an overridable factory, so a subclass can supply a different
        // SharePresenter.
        return newSharePresenter();
    }

    public static void start(Context context, String targetUrl, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        // The key "tagerUrl" must match the key initData reads back.
        intent.putExtra("tagerUrl", targetUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

        targetUrl = getIntent().getStringExtra("tagerUrl");
        title = getIntent().getStringExtra("title");

        LogUtil.log("tagerUrl:" + targetUrl);
        LogUtil.log("title:" + title);

        // initViews must run first, because loadPage uses titleView and webView.
        initViews();
        loadPage();
    }


    private void loadPage() {
        // The "" + title concatenation shows the text "null" when the title extra is missing.
        titleView.setText("" + title);
        // With an empty URL nothing is loaded and neither client is installed.
        if (!CommonUtils.isEmptyString(targetUrl)) {
            //会话信息用Token加密后作为sid
            String sid = UserSession.getInstance().getUserId() + "#" + SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#" + AppUtils.getAppVersionName(this) + "#" + MyApplication.channelId + "#shanduo";
            sid = CryptoUtils.aesEncryptString(sid, Prefs.getString("Token"));

            // URLs that start with heihei, or already contain "token", load unchanged, so no
            // second token is appended.
            if (targetUrl.startsWith("heihei") || targetUrl.contains("token")) {
                webView.loadUrl(targetUrl);
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(targetUrl);
                // The separator depends on an existing query: "page" becomes "page?token=T&sid=S",
                // while "page?a=1" becomes "page?a=1&token=T&sid=S".
                sb.append((targetUrl.contains("?") ? "&" : "?") + "token=" + Prefs.getString("Token"));
                sb.append("&sid=" + sid);
                webView.loadUrl(sb.toString());
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                    LogUtil.log("weburl : " + weburl);
                    // The boy-share link sends "2" and the girl-share link sends "1";
                    // SharePresenter sends this as usersex.
                    if (weburl.equals("heihei://ui_boyshare")) {
                        ((SharePresenter) presenter).requestInvite("2");
                    } else if (weburl.equals("heihei://ui_girlshare")) {
                        ((SharePresenter) presenter).requestInvite("1");
                    } else {
                        UrlRouter.route(WebActivity.this, weburl, "");
                    }
                    // Returning true means the WebView never navigates by itself, so every link,
                    // including plain web links, is handled by the branches above.
                    return true;
                }
            });


            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is hidden at 100 and shown with the current value for anything
                    // lower.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });


        }
    }


    /**
     * The annotation silences the lint warning caused by enabling JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webview);

        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so the page's scripts run; zoom controls and UTF-8 text are also
        // set.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
        weiboLayout = (LinearLayout) findViewById(R.id.ll_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        // shareLayout itself has no listener; the panel is hidden only through the cancel view.
        backButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }


    protected SharePresenter newSharePresenter() {
        return new SharePresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_wechat:
                // Each share button checks that its app package is installed and shows a toast if
                // it is not; if it is installed but shareWeb is null, the tap does nothing.
                if (SystemUtils.isPackageInstalled(this, "com.tencent.mm")) {
                    if (shareWeb != null) {
                        new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareWeb).share();
                    }
                } else {
                    ToastUtil.showToast(this, "您还没有安装微信");
                }

                break;
            case R.id.ll_friends:
                if (SystemUtils.isPackageInstalled(this, "com.tencent.mm")) {
                    if (shareWeb != null) {
                        new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareWeb).share();
                    }
                } else {
                    ToastUtil.showToast(this, "您还没有安装微信");
                }

                break;
            case R.id.ll_weibo:
                if (SystemUtils.isPackageInstalled(this, "com.sina.weibo")) {
                    if (shareWeb != null) {
                        new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(shareWeb).share();
                    }
                } else {
                    ToastUtil.showToast(this, "您还没有安装新浪微博");
                }
                break;
            case R.id.ll_qq:
                if (SystemUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
                    if (shareWeb != null) {
                        new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(shareWeb).share();
                    }
                } else {
                    ToastUtil.showToast(this, "您还没有安装QQ");
                }
                break;
            case R.id.tv_cancel:
                // Hides the panel but keeps shareWeb, so the buttons still work if the panel is
                // shown again.
                shareLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void showShare(ShareResponse response) {
        // A null response or empty share URL leaves the panel as it was and keeps any earlier
        // shareWeb.
        if (response != null && !CommonUtils.isEmptyString(response.getShareurl())) {
            shareWeb = new UMWeb(response.getShareurl());
            if (!CommonUtils.isEmptyString(response.getSharetitle())) {
                shareWeb.setTitle(response.getSharetitle());
            }

            if (!CommonUtils.isEmptyString(response.getSharepic())) {
                shareWeb.setThumb(new UMImage(this, response.getSharepic()));
            }

            if (!CommonUtils.isEmptyString(response.getSharecontent())) {
                shareWeb.setDescription(response.getSharecontent());
            }

            // shareWeb was just assigned, so the panel is shown whenever a share URL arrives.
            if (shareWeb != null) {
                shareLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
