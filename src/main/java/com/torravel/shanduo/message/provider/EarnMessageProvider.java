/*
 * Renders a recharge offer card for received messages and starts an Alipay or WeChat payment from
 * it. newView creates a RechargePresenter with this provider attached as its RechargeView.
 * bindEarnView fills the card and wires the two pay buttons to that presenter with the message's
 * product id. As a RechargeView, the provider receives onAliResponse and onWechatResponse, which
 * run the SDK payment on a new thread. They report the outcome only as BroadcastHelper messages
 * ("update_money" or "showtoast" with a text). The context and presenter fields are overwritten on
 * every newView and bind, and the static WeChat API on every bind, so callbacks use whatever was
 * set last.
 */
package com.torravel.shanduo.message.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.torravel.shanduo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.Map;

/**
 * Registered for EarnMessage items, centered, with no portrait and no read state; the summary is
 * shown with the sender's name.
 */
@ProviderTag(messageContent = EarnMessage.class, showReadState = false, showPortrait = false, showSummaryWithName = true, centerInHorizontal = true)
public class EarnMessageProvider extends IContainerItemProvider.MessageProvider<EarnMessage> implements RechargeView {
    /**
     * Set in newView and again on every bind. The payment callbacks use it for broadcasts, and the
     * Alipay path casts it to Activity, so the last bound view must belong to an Activity or
     * PayTask construction throws ClassCastException.
     */
    private Context context;
    /**
     * Replaced by a new attached presenter on each newView. Click listeners read this field at
     * click time, so every card uses the most recently created presenter.
     */
    private RechargePresenter rechargePresenter;
    /**
     * Static and shared by all instances; rebuilt on each bind and used by onWechatResponse, so at
     * least one bind must have run before a WeChat response arrives.
     */
    private static IWXAPI wxApi;

    //定义部件
    private static class ViewHolder {
        LinearLayout layout;
        TextView nicknameView;
        TextView cashView;
        TextView priceView;
        TextView oldView;
        TextView oldPriceView;
        TextView favView;
        RelativeLayout alipayLayout;
        ImageView alipayIcon;
        RelativeLayout wechatLayout;
        ImageView wechatIcon;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        rechargePresenter = new RechargePresenter();
        rechargePresenter.attachView(this);

        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_earn_message, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.ll_message_layout);
        holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        holder.cashView = (TextView) view.findViewById(R.id.tv_cash);
        holder.priceView = (TextView) view.findViewById(R.id.tv_price);
        holder.oldView = (TextView) view.findViewById(R.id.tv_old);
        holder.oldPriceView = (TextView) view.findViewById(R.id.tv_oldprice);
        holder.favView = (TextView) view.findViewById(R.id.tv_fav);
        holder.alipayLayout = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        holder.alipayIcon = (ImageView) view.findViewById(R.id.iv_ali);
        holder.wechatLayout = (RelativeLayout) view.findViewById(R.id.rl_wechat);
        holder.wechatIcon = (ImageView) view.findViewById(R.id.iv_wechat);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, EarnMessage earnMessage, final UIMessage uiMessage) {
        bindEarnView(view,i,earnMessage,uiMessage);
    }

    public void bindEarnView(View view, int i, EarnMessage earnMessage, final UIMessage uiMessage){
        this.context = view.getContext();
        wxApi = WXAPIFactory.createWXAPI(view.getContext(), WXPayEntryActivity.appId);
        ViewHolder holder = (ViewHolder) view.getTag();
        final String porid = earnMessage.getPorid();
        // With no product id the method returns before any visibility change, so a recycled view
        // keeps the state from its previous bind.
        if (porid==null){
            return;
        }
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//发送
            holder.layout.setVisibility(View.GONE);
        } else {//收到
            holder.layout.setVisibility(View.VISIBLE);
            // The nickname comes from the content's user info first, then from the UI message's.
            // If neither exists it stays null, and the +"" concatenation shows the text "null".
            String nickname = null;
            if (uiMessage.getContent().getUserInfo() != null){
                nickname =  uiMessage.getContent().getUserInfo().getName();
            }else if (uiMessage.getUserInfo() != null){
                nickname =  uiMessage.getUserInfo().getName();
            }
            holder.nicknameView.setText(nickname+"");
            holder.cashView.setText(earnMessage.getCash() + "");
            holder.priceView.setText("¥"+earnMessage.getMoney());
            // Escaped quotes \" in the subtitle are unescaped before HTML parsing. Appending ""
            // turns the Spanned into a plain String, so the HTML styling is dropped and only the
            // text remains.
            Spanned s = Html.fromHtml(earnMessage.getSubtitle().replace("\\\"", "\""));
            holder.oldPriceView.setText(s+"");
            String earnMessageLabel = earnMessage.getLabel();

            // The label view is shown only for a non-empty label and is hidden otherwise, so a
            // recycled view does not keep an old label.
            if (!CommonUtils.isEmptyString(earnMessageLabel)){
                holder.favView.setVisibility(View.VISIBLE);
                holder.favView.setText(earnMessageLabel);
            }else{
                holder.favView.setVisibility(View.GONE);
            }
            holder.alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the Alipay package is missing only a toast is shown; the order request
                    // below runs in both cases.
                    if (!SystemUtils.isPackageInstalled(view.getContext(), "com.eg.android.AlipayGphone")) {
                        ToastUtil.showToast(view.getContext(), "您还没有安装支付宝");
                    }
                    // Arguments are the product id, the fixed string "pay", and the target id with
                    // every "heihei" removed, e.g. "heihei42" becomes "42".
                    rechargePresenter.payAli(porid, "pay",uiMessage.getTargetId().replace("heihei",""));
                }
            });
            holder.wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SystemUtils.isPackageInstalled(view.getContext(), "com.tencent.mm")) {
                        ToastUtil.showToast(view.getContext(), "您还没有安装微信");
                    }
                    // Same arguments as the Alipay button, passed to payWechat instead.
                    rechargePresenter.payWechat(porid, "pay",uiMessage.getTargetId().replace("heihei",""));
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(Context context, EarnMessage earnMessage) {
        return buildSummaryWithContext(context,earnMessage);
    }

    @Override
    public Spannable getContentSummary(EarnMessage earnMessage) {
        return buildSummary(earnMessage);
    }

    @Override
    public void onItemClick(View view, int i, EarnMessage earnMessage, UIMessage uiMessage) {
        handleItemClick(view, i, earnMessage, uiMessage);
    }

    /**
     * This context variant supplies the fixed "[充值邀请]" preview for the conversation list, while
     * the context-free variant below returns null.
     */
    public Spannable buildSummaryWithContext(Context context, EarnMessage earnMessage){
        return new SpannableString("[充值邀请]");
    }
    public Spannable buildSummary(EarnMessage earnMessage){
        //消息列表中展示的消息，不生成数据,直接返回null
        return null;
    }
    /**
     * Item clicks are a no-op; payment starts only from the two button listeners.
     */
    public void handleItemClick(View view, int i, EarnMessage earnMessage, UIMessage uiMessage){
    }

    /**
     * The product list, plain message and cached-product callbacks of RechargeView are left empty
     * here.
     */
    @Override
    public void onProductsLoaded(RechargeListResponse rechargeProduct) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onWechatResponse(final WechatResponse wechatResponse) {
        // The result bean carries the order fields copied into the PayReq below. A null result
        // fails inside the worker thread and is only logged.
        final WechatResponse.ResultBean result = wechatResponse.getResult();
        //-------支付代码
        wxApi.registerApp(WXPayEntryActivity.appId);
        // The app is registered with WeChat before this handler is installed and the request is
        // sent. The handler is set through a static method of WXPayEntryActivity, so a later
        // payment replaces any earlier unanswered handler.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }
            @Override
            public void onResp(BaseResp baseResp) {//支付结果回调
                // Clearing the handler first makes it one-shot, so a later response with no new
                // payment is not handled here.
                WXPayEntryActivity.setEventHandler(null);

                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                // Codes other than 0, -1 and -2 are ignored, and nothing is broadcast for them.
                switch (baseResp.errCode) {
                    case 0:// 支付成功
                        BroadcastHelper
                                .getInstance(
                                        context)
                                .send("update_money");
                        break;
                    case -1://支付失败
                        BroadcastHelper
                                .getInstance(context)
                                .send("showtoast","支付失败");
                        break;
                    case -2://取消支付
                        BroadcastHelper
                                .getInstance(context)
                                .send("showtoast","取消支付");
                        break;
                    default:
                        break;
                }
            }
        });
        // The PayReq is built and sent on a new thread. Any exception, such as a missing result
        // field, is only logged, and no broadcast is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    PayReq req = new PayReq();
                    req.appId = WXPayEntryActivity.appId;
                    req.nonceStr = result.getNonce_str();
                    // packageValue is the fixed "Sign=WXPay"; the other fields come from the
                    // server result.
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = result.getMch_id();
                    req.prepayId = result.getPrepay_id();
                    req.timeStamp = result.getTimestamp();
                    req.sign = result.getSign();
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                }
            }
        }).start();

    }
    @Override
    public void onAliResponse(AliResponse aliResponse) {
        final String sign = aliResponse.getSign();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //调用支付接口，获取支付结果
                Map<String, String> result = new PayTask((Activity) context).payV2(sign, true);
                // payV2 blocks until the Alipay flow ends and returns a raw map, which PayResult
                // wraps so the status code can be read.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    BroadcastHelper
                            .getInstance(
                                    context)
                            .send("update_money");
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        BroadcastHelper
                                .getInstance(context)
                                .send("showtoast","支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        BroadcastHelper
                                .getInstance(context)
                                .send("showtoast","支付失败");
                    }
                }
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        // A separate thread keeps the blocking payV2 call off the caller's thread; the outcome is
        // reported only through broadcasts.
        payThread.start();
    }
    @Override
    public void loadCachedProducts() {

    }

}
