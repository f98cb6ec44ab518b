/*
 * Shows one recharge product, lets the user pay for it through Alipay or WeChat, and refreshes the
 * shown balance after a successful payment. initData binds the views and then registers on
 * EventBus, which delivers the sticky product to getItem; getItem fills the screen and stores the
 * product. A click on a pay option asks RechargePresenter for a signed order, and the presenter
 * answers through onAliResponse or onWechatResponse, which start the payment SDK off the main
 * thread. The Alipay result comes back through the handler as message 1, and the WeChat result
 * comes back through a one-shot handler set on WXPayEntryActivity. On success both paths broadcast
 * "update_money" and post message 110, which rereads the "money" preference into moneyText.
 */
package com.torravel.shanduo.ui.mine.pay;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.alipay.PayResult;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.WechatResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.account.RechargePresenter;
import com.torravel.shanduo.ui.mine.adapter.RechargeItemAdapter;
import com.torravel.shanduo.ui.mine.view.RechargeView;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.DinProBoldTextView;
import com.torravel.shanduo.wxapi.WXPayEntryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeItemActivity extends BaseActivity implements View.OnClickListener, RechargeView {
    /**
     * Set by getItem. While it is null, the pay clicks skip the presenter call and only disable
     * their button.
     */
    private RechargeListResponse.ProductlistBean product;
    /**
     * Created in initData from WXPayEntryActivity.appId, then used in onWechatResponse to register
     * the app and send the PayReq.
     */
    private IWXAPI wxApi;
    private DinProBoldTextView moneyText;
    private TextView barTitle, titleText, hintText, priceText, wechatText, aliText, favText,adPriceText;
    private ImageView backImage, questionImage, adImage;
    private RelativeLayout contentLayout;
    private RecyclerView recyclerView;

    private View wechatLine;
    private View aliLine;


    /**
     * Bridges payment results back to the UI thread. Message 1 carries the Map that PayTask.payV2
     * returns on the background thread started in onAliResponse. Message 110 copies the stored
     * balance into moneyText.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // Alipay result
                    if (msg == null || msg.obj == null)
                        return;
                    // PayResult wraps the raw SDK map, and only its resultStatus decides which
                    // toast is shown.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(RechargeItemActivity.this, "支付成功");
                        // Both payment paths send this same broadcast on success, so other
                        // receivers can refresh their balance.
                        BroadcastHelper.getInstance(RechargeItemActivity.this).send("update_money");
                        // Waits 1.5 s, then message 110 rereads the "money" preference.
                        handler.sendEmptyMessageDelayed(110, 1500);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(RechargeItemActivity.this, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败
                            ToastUtil.showToast(RechargeItemActivity.this, "支付失败");

                        }
                    }
                    break;
                }
                case 110: // refresh the displayed balance
                    // Uses the same source as onResume: the cached "money" string from Prefs.
                    moneyText.setText(Prefs.getString("money"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Routes through newPresenter, so a subclass can override that method to supply a
        // different RechargePresenter.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_item;
    }

    @Override
    protected void initData() {
        // Views must be bound before registering, because EventBus hands a pending sticky event to
        // getItem during register, and getItem writes to these views.
        findViews();
        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.appId);
    }

    /**
     * Sticky subscription, so a product posted before this screen registered still arrives, and it
     * is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getItem(RechargeListResponse.ProductlistBean item) {
        if (item != null) {
            // paytype holds comma-separated codes: "2" reveals the Alipay option and "3" the
            // WeChat option, and other codes are ignored. For example, "2,3" shows both options,
            // and "3" shows only WeChat.
            String payTypes[] = item.getPaytype().split(",");
            for (String s : payTypes) {
                if (s.equals("2")) {
                    aliText.setVisibility(View.VISIBLE);
                    aliLine.setVisibility(View.VISIBLE);
                }
                if (s.equals("3")) {
                    wechatText.setVisibility(View.VISIBLE);
                    wechatLine.setVisibility(View.VISIBLE);
                }
            }
            this.product = item;
            RequestOptions options = new RequestOptions();
            RoundedCorners transformation = new RoundedCorners(10);
            options.placeholder(R.drawable.user_default);
            RequestOptions.bitmapTransform(transformation);
            // Glide shows user_default until the icon loads.
            Glide.with(RechargeItemActivity.this).load(item.getIcon()).apply(options).into(adImage);
            // Escaped quotes are unescaped before HTML parsing so attribute values parse. For
            // example, <font color=\"red\"> becomes <font color="red">. Subtitle gets the same
            // treatment below.
            Spanned titleSpanned = Html.fromHtml(item.getTitle().replace("\\\"", "\""));
            titleText.setText(titleSpanned);
            Spanned hintSpanned = Html.fromHtml(item.getSubtitle().replace("\\\"", "\""));
            hintText.setText(hintSpanned);
            // Money is shown with a ¥ prefix, and cash is shown below with the chat-coin unit
            // suffix.
            priceText.setText("¥" + item.getMoney());
            adPriceText.setText(item.getCash()+ "聊币");

            // The label badge is shown only for a non-empty label and is hidden otherwise.
            if (!CommonUtils.isEmptyString(item.getLabel())) {
                favText.setText(item.getLabel());
                favText.setVisibility(View.VISIBLE);
            }else{
                favText.setVisibility(View.GONE);
            }

            // describe holds rows separated by '#', and each row becomes one item in
            // RechargeItemAdapter. For example, "a#b" gives two rows.
            if (!CommonUtils.isEmpty(item.getDescribe())) {
                LinearLayoutManager    llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(llm);
                final String describes[] = item.getDescribe().split("#");
                if (describes != null && describes.length > 0) {
                    RechargeItemAdapter adapter = new RechargeItemAdapter(this, describes);
                    recyclerView.setAdapter(adapter);
                }
            }
        }
        // Clears the sticky event so it is not redelivered to later subscribers. This runs even
        // when item is null.
        EventBus.getDefault().removeStickyEvent(item);
    }

    /**
     * Binds the views and attaches this activity as the click listener for back, help, Alipay and
     * WeChat.
     */
    private void findViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        barTitle = (TextView) findViewById(R.id.tv_bar);
        questionImage = (ImageView) findViewById(R.id.iv_question);
        moneyText = (DinProBoldTextView) findViewById(R.id.tv_money);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        favText = (TextView) findViewById(R.id.tv_fav);
        adPriceText = (TextView) findViewById(R.id.tv_ad_price);
        titleText = (TextView) findViewById(R.id.tv_title);
        hintText = (TextView) findViewById(R.id.tv_hint);
        priceText = (TextView) findViewById(R.id.tv_price);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        aliText = (TextView) findViewById(R.id.tv_ali);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        wechatLine = findViewById(R.id.line1);
        aliLine = findViewById(R.id.line2);
        backImage.setOnClickListener(this);
        questionImage.setOnClickListener(this);
        aliText.setOnClickListener(this);
        wechatText.setOnClickListener(this);
    }

    protected RechargePresenter newPresenter() {
        return new RechargePresenter();
    }


    @Override
    public void loadCachedProducts() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_question:
                String userid = UserSession.getInstance().getUserId();
                String token = UserSession.getInstance().getToken();
                // The help page gets the token plus a sid. The sid is
                // userid#token#Android#version#channel#shanduo, AES-encrypted with the stored
                // "Token" preference as the key.
                String tokenStr = userid + "#" + token + "#Android#" + AppUtils.getAppVersionName(this) + "#" +
                        MyApplication.channelId + "#shanduo";
                String sign = CryptoUtils.aesEncryptString(tokenStr, Prefs.getString("Token"));
                WebActivity.start(this, ApiClient.BASE_URL + "shuoming/?mode=pay&token=" + Prefs.getString("Token")
                        + "&sid=" + sign, "充值说明");
                break;
            case R.id.tv_ali:
                // The install check only shows a warning toast. The order request below is still
                // made.
                if (!SystemUtils.isPackageInstalled(this, "com.eg.android.AlipayGphone")) {
                    ToastUtil.showToast(this, "您还没有安装支付宝");
                }
                if (product != null)
                    ((RechargePresenter) presenter).payAli(product.getPorid(), "pay", null);

                // Disabled to stop repeated orders. onAliResponse or showMessage enables it again.
                aliText.setEnabled(false);
                break;
            case R.id.tv_wechat:
                // As with Alipay, a missing WeChat app only triggers a toast.
                if (!SystemUtils.isPackageInstalled(this, "com.tencent.mm")) {
                    ToastUtil.showToast(this, "您还没有安装微信");
                }
                if (product != null)
                    ((RechargePresenter) presenter).payWechat(product.getPorid(), "pay", null);

                // Disabled until onWechatResponse or showMessage enables it again.
                wechatText.setEnabled(false);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance every time the screen returns to the foreground, for example after
        // the payment app closes.
        moneyText.setText(Prefs.getString("money"));
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initData.
        EventBus.getDefault().unregister(this);
        // Drops a pending message 110, so it cannot reach views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        // showMessage is the error path for both pay options, so it enables both buttons again.
        aliText.setEnabled(true);
        wechatText.setEnabled(true);
        ToastUtil.showToast(this, "" + msg);
    }

    @Override
    public void onAliResponse(AliResponse response) {
        this.aliText.setEnabled(true);
        // The server's sign field carries the complete signed order string that payV2 expects.
        final String signedOrder = response.getSign();
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // and hands its result to the handler as message 1.
                PayTask alipay = new PayTask(RechargeItemActivity.this);
                Map<String, String> result = alipay.payV2(signedOrder, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onWechatResponse(WechatResponse response) {
        // The button is enabled again as soon as the order arrives, before the payment result is
        // known.
        wechatText.setEnabled(true);
        final WechatResponse.ResultBean result = response.getResult();
        // The app is registered with WeChat before sendReq is used on the same wxApi.
        wxApi.registerApp(WXPayEntryActivity.appId);
        // The handler is one-shot: onResp clears it first, so a later WeChat response is not
        // routed to this activity.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                // Error codes map to toasts: 0 means paid, -1 means failed and -2 means the user
                // cancelled. Any other code is ignored.
                switch (baseResp.errCode) {
                    case 0:
                        ToastUtil.showToast(RechargeItemActivity.this, "支付成功");
                        BroadcastHelper.getInstance(RechargeItemActivity.this).send("update_money");
                        handler.sendEmptyMessageDelayed(110, 1500);
                        break;

                    case -1:
                        ToastUtil.showToast(RechargeItemActivity.this, "支付失败");
                        break;

                    case -2:

                        ToastUtil.showToast(RechargeItemActivity.this, "取消支付");
                        break;

                    default:

                        break;
                }
            }
        });

        // The PayReq is filled from the server's prepay result with the fixed package value
        // "Sign=WXPay". Any exception is only logged, and the buttons stay enabled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();
                    request.appId = WXPayEntryActivity.appId;
                    request.nonceStr = result.getNonce_str();
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = result.getMch_id();
                    request.prepayId = result.getPrepay_id();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();

                    wxApi.sendReq(request);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Empty, like loadCachedProducts: this screen receives its product through EventBus, not from
     * the presenter's list.
     */
    @Override
    public void onProductsLoaded(RechargeListResponse response) {
    }

}
