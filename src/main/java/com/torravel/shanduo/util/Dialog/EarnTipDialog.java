/*
 * Shows a recharge invitation built from an EarnMessage and lets the user pay for it. A tap on the
 * Alipay or WeChat icon asks RechargePresenter for an order for the message's porid. The presenter
 * answers through onAliResponse or onWechatResponse, which hand the order to the payment SDK on a
 * worker thread. Each final outcome is reported to the EarnTipListener and closes the dialog, so
 * setEarnTipListener has to be called before a payment can finish.
 */
package com.torravel.shanduo.util.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.data.alipay.PayResult;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.WechatResponse;
import com.torravel.shanduo.message.EarnMessage;
import com.torravel.shanduo.ui.mine.account.RechargePresenter;
import com.torravel.shanduo.ui.mine.view.RechargeView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.DinProBoldTextView;
import com.torravel.shanduo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Payment dialog for a recharge invitation, showing the offer and starting an Alipay or WeChat
 * payment through RechargePresenter; results go to the EarnTipListener.
 */
public class EarnTipDialog extends BaseDialog implements RechargeView {
    private DinProBoldTextView cashText;
    private TextView priceText,oldPriceText,favText,title;
    private ImageView alipayIcon,wechatIcon;
    private EarnMessage earnMessage;
    /**
     * Set from the constructor's context in initView. The Alipay path casts it to Activity, so the
     * dialog must be created with an Activity.
     */
    private Context context;
    private RechargePresenter presenter;
    /**
     * Created with the WeChat app id in initView, then used by onWechatResponse to register and
     * send the pay request.
     */
    private IWXAPI wxApi;
    private EarnTipListener payListener;

    public EarnTipDialog(Context context, float ratio, int gravity,EarnMessage message) {
        super(context, ratio, gravity);
        this.earnMessage = message;
        initView(context);
    }

    /**
     * Called once from the constructor, after BaseDialog has sized the window. It attaches the
     * presenter before any click can use it, then inflates dialog_earn_pay and fills it from
     * earnMessage.
     */
    public void initView(Context context){
        this.context = context;
        presenter = new RechargePresenter();
        presenter.attachView(this);
        wxApi = WXAPIFactory.createWXAPI(context, WXPayEntryActivity.appId);
        // Read once here and shared by both pay buttons.
        final String porId = earnMessage.getPorid();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_earn_pay, null);
        setContentView(view);
        title = view.findViewById(R.id.tv_tip);
        cashText = view.findViewById(R.id.tv_cash);
        priceText = view.findViewById(R.id.tv_price);
        oldPriceText = view.findViewById(R.id.tv_oldprice);
        favText = view.findViewById(R.id.tv_fav);
        alipayIcon = view.findViewById(R.id.iv_alipay);
        wechatIcon = view.findViewById(R.id.iv_wechat_pay);
        title.setText("收到来自"+earnMessage.getUserInfo().getName()+"的充值邀请");
        cashText.setText(""+earnMessage.getCash());
        priceText.setText("¥"+earnMessage.getMoney());
        // ORs the strike-through flag into the existing paint flags, so the old price is shown
        // crossed out.
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setText("¥"+earnMessage.getDescribe());
        String fav = earnMessage.getLabel();
        // An empty label hides the badge with GONE, so it takes no space; any other label is shown
        // as given.
        if (!CommonUtils.isEmptyString(fav)){
            favText.setVisibility(View.VISIBLE);
            favText.setText(fav);
        }else {
            favText.setVisibility(View.GONE);
        }
        alipayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtils.isPackageInstalled(context,"com.eg.android.AlipayGphone")){
                    ToastUtil.showToast(context,"您还没有安装支付宝");
                }
                // Sends the product id, the action "pay" and the sender's user id with every
                // "heihei" removed; the order comes back in onAliResponse.
                presenter.payAli(porId,"pay",earnMessage.getUserInfo().getUserId().replace("heihei",""));
            }
        });

        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.payWechat(porId,"pay",earnMessage.getUserInfo().getUserId().replace("heihei",""));
            }
        });
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Detaches from the presenter before the window closes. Every payment outcome below ends here.
     */
    @Override
    public void dismiss() {
        presenter.detachView();
        super.dismiss();
    }

    @Override
    public void onProductsLoaded(RechargeListResponse response) {

    }

    /**
     * Receives the signed Alipay order and pays off the main thread, because payV2 blocks until
     * the Alipay flow returns.
     */
    @Override
    public void onAliResponse(AliResponse response) {
        final String sign = response.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                // PayTask needs an Activity, hence the casts. PayResult reads the status code out
                // of the returned map.
                Map<String, String> result = alipay.payV2(sign,true);

                PayResult payResult = new PayResult(result);
                // The outcome is handled on the UI thread because the listener and dismiss touch
                // views. A status of 8000 is reported as 支付结果确认中 and any other non-9000 status as
                // 支付失败. Every branch closes the dialog, and only 9000 broadcasts "update_money".
                final String resultStatus = payResult.getResultStatus();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            BroadcastHelper.getInstance(context).send("update_money");
                            payListener.onEarnSuccess();
                            dismiss();
                        }else if (TextUtils.equals(resultStatus, "8000")){
                            payListener.onEarnError("支付结果确认中");
                            dismiss();
                        }else {
                            payListener.onEarnError("支付失败");
                            dismiss();
                        }
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onWechatResponse(WechatResponse response) {
        // The server's prepay fields read here are copied into the PayReq below.
        final WechatResponse.ResultBean result = response.getResult();
        wxApi.registerApp(WXPayEntryActivity.appId);
        // WXPayEntryActivity holds a single static handler. This dialog installs its own before
        // sending the request, so the pay result is routed back here.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Clears the shared handler first, so this dialog reacts to only one response.
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                switch (baseResp.errCode) {
                    case 0: //充值成功
                        BroadcastHelper.getInstance(context).send("update_money");
                        payListener.onEarnSuccess();
                        dismiss();
                        break;
                    case -1:
                        payListener.onEarnError("支付失败"); //支付失败
                        dismiss();
                        break;
                    case -2: //用户取消
                        payListener.onEarnError("取消支付");
                        dismiss();
                        break;
                    // Any other code leaves the dialog open. The handler is already cleared, so a
                    // later response will not reach this dialog.
                    default:
                        break;
                }
            }
        });
        // Builds and sends the request on a worker thread. A failure while sending is only logged,
        // and the dialog stays open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq req = new PayReq();

                    req.appId = WXPayEntryActivity.appId;

                    req.nonceStr = result.getNonce_str();
                    // A fixed value; every other field comes from the prepay result.
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = result.getMch_id();
                    req.prepayId = result.getPrepay_id();
                    req.timeStamp = result.getTimestamp();
                    req.sign = result.getSign();
                    wxApi.sendReq(req);

                } catch (Exception e) {
                    LogUtil.log("payway   pay exception："+e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void loadCachedProducts() {

    }

    /**
     * Both payment handlers call this listener directly, so it must be set before either payment
     * returns.
     */
    public void setEarnTipListener(EarnTipListener listener){
        this.payListener = listener;
    }

    /**
     * Success carries nothing. An error carries the text to show, such as 支付失败 or 取消支付.
     */
    public interface EarnTipListener{
        void onEarnSuccess();
        void onEarnError(String msg);
    }
}
