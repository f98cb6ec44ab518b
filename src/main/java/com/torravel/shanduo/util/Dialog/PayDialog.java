/*
 * Offers a top-up purchase inside a BaseDialog. It loads the recharge product list from the local
 * cache, or from the API when nothing is cached, picks two products around the given money amount,
 * and lets the user choose one of them and Alipay or WeChat. The pay button passes the chosen
 * product id to RechargePresenter. As a RechargeView, the dialog takes the Alipay sign or the
 * WeChat prepay data in onAliResponse and onWechatResponse, starts the SDK flow and reports the
 * outcome through PayListener. The content view exists only after showProducts runs, and
 * setPayListener must be called first because the button and result paths call the listener
 * directly.
 */
package com.torravel.shanduo.util.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.alipay.PayResult;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.WechatResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.account.RechargePresenter;
import com.torravel.shanduo.ui.mine.pay.RechargeActivity;
import com.torravel.shanduo.ui.mine.view.RechargeView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wxapi.WXPayEntryActivity;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends BaseDialog implements RechargeView {

    /**
     * Holds the product-list request's subscription; onStart creates it on first use and onFinish
     * clears it.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private PayListener payListener;
    /**
     * Amount the offered products are chosen around; showProducts picks the first product priced
     * above it.
     */
    private int money;
    private RechargePresenter presenter;
    private Context context;
    private IWXAPI wxApi;
    private String title;

    public PayDialog(final Context context, float ratio, int gravity, int money, String title) {
        super(context, ratio, gravity);
        this.money=money;
        this.title=title;
        initView(context);
    }

    public void initView(final Context context) {
        this.context = context;
        //attachView
        presenter = new RechargePresenter();
        presenter.attachView(this);
        // Uses the app id from WXPayEntryActivity, which also passes WeChat's pay result back
        // through the handler set in onWechatResponse.
        wxApi = WXAPIFactory.createWXAPI(context, WXPayEntryActivity.appId);

        Type types = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> productlistBeans = null;
        // A cached list skips the network and fills the dialog at once; null means no cached list.
        productlistBeans = CacheManager.get(context).getList("cache_productlist", types);

        //读取Productlist的缓存
        if (productlistBeans == null) {
            // The stored Last-Modified value lets the server answer "not modified"; in that case
            // onCache does nothing and, with no cache, the dialog stays without content.
            String lastModify = Prefs.getString("Last_Modified_Recharge", "");
            Map<String, String> params = new HashMap<>();
            params.put("category", "pay");
            ApiClient.getApiService().getRechargeList(lastModify, params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<RechargeListResponse>() {
                        @Override
                        protected void onStart(io.reactivex.disposables.Disposable disposable) {
                            // onStart runs before onFinish for this request, so the composite
                            // exists by the time it is cleared.
                            if (compositeDisposable == null) {
                                PayDialog.this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
                            }
                            compositeDisposable.add(disposable);
                        }

                        @Override
                        protected void onFinish() {
                            // Clears every tracked subscription once the request ends, so
                            // compositeDisposable is always non-null here because onStart ran first.
                            compositeDisposable.clear();
                        }

                        @Override
                        protected void onCache() {

                        }

                        @Override
                        protected void onSuccess(RechargeListResponse response) {
                            // Stores the Last-Modified value held in UserSession for the next
                            // request, then caches the list so later dialogs skip the network.
                            Prefs.putString("Last_Modified_Recharge", UserSession.getInstance().getLastModified());
                            try {
                                CacheManager.get(context).putList("cache_productlist", response.getProductlist());
                            } catch (Exception e) {
                                // A failed cache write is ignored; the products still show from
                                // the response.
                                LogUtil.debug("nothing to do");
                            }

                            showProducts(response.getProductlist());
                        }

                        // A failed request leaves the dialog without content, the same as onCache.
                        @Override
                        protected void onFailure(String msg) {

                        }
                    });
        } else {
            showProducts(productlistBeans);
        }
    }

    private void showProducts(List<RechargeListResponse.ProductlistBean> productlistBeans) {

        // Single-element arrays let the click listeners below change the payment type and product;
        // the pay button reads "2" as Alipay and "3" as WeChat, and WeChat becomes the default
        // when the Alipay app isn't installed.
        final String[] payType = {"2"};
        if (!SystemUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone")) {
            payType[0] = "3";
        }

        int size = productlistBeans.size();
        int index = 0;
        RechargeListResponse.ProductlistBean productlist1=null;
        RechargeListResponse.ProductlistBean productlist2=null;

        // flag marks that the first product priced above money was found, so later, pricier ones
        // don't replace it. For example, with prices 6, 30 and 98 and money 20, index 1 (30) is
        // the first above 20, so the pair is 30 and 98. With money 98 none is above, so at the
        // last index the fallback takes the last two, 30 and 98. If the match is the last product,
        // both slots hold it. Each getMoney must parse as a float.
        boolean flag=false;
        for (RechargeListResponse.ProductlistBean productlistBean : productlistBeans) {
            if(money<Float.parseFloat(productlistBean.getMoney())&&!flag){
                flag=true;
                productlist1=productlistBean;
                productlist2=index<size-1?productlistBeans.get(index+1):productlistBeans.get(size-1);
            }else if(index==size-1&&!flag){
                //没有循环到
                productlist1=productlistBeans.get(size-2);
                // This fallback reads index size-2, so it needs at least two products.
                productlist2=productlistBeans.get(size-1);
            }
            index++;
        }

        // The second product starts out selected, so paying without a tap buys productlist2.
        final String[] selectedId = {productlist2.getPorid() + ""};

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        // The dialog's content is set only here, once products are known.
        setContentView(contentView);

        TextView doTitle = (TextView) contentView.findViewById(R.id.do_title);
        TextView tvPayOne1 = (TextView) contentView.findViewById(R.id.tv_pay_one1);
        TextView tvPayOne2 = (TextView) contentView.findViewById(R.id.tv_pay_one2);
        TextView tvPayTwo1 = (TextView) contentView.findViewById(R.id.tv_pay_two1);
        TextView tvPayTwo2 = (TextView) contentView.findViewById(R.id.tv_pay_two2);
        final LinearLayout llPayOne = (LinearLayout) contentView.findViewById(R.id.ll_pay_one);
        final LinearLayout llPayTwo = (LinearLayout) contentView.findViewById(R.id.ll_pay_two);
        final LinearLayout llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
        RelativeLayout rlAlipay = (RelativeLayout) contentView.findViewById(R.id.rl_alipay);
        final ImageView ivAliSelect = (ImageView) contentView.findViewById(R.id.iv_ali_select);
        RelativeLayout rlWechat = (RelativeLayout) contentView.findViewById(R.id.rl_wechat);
        final ImageView ivWechatSelect = (ImageView) contentView.findViewById(R.id.iv_wechat_select);
        TextView btnPay = (TextView) contentView.findViewById(R.id.btn_pay);

        doTitle.setText(""+title);

        // Each card shows the product's cash amount with the coin label and its price in yuan.
        tvPayOne1.setText(productlist1.getCash() + "聊币");
        tvPayOne2.setText("¥" + productlist1.getMoney());
        tvPayTwo1.setText(productlist2.getCash() + "聊币");
        tvPayTwo2.setText("¥" + productlist2.getMoney());

        final RechargeListResponse.ProductlistBean firstProduct = productlist1;
        llPayOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId[0] = firstProduct.getPorid() + "";
                // Each tap marks one of the three cards as selected and resets the other two.
                llPayOne.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_seleted));
                llPayTwo.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_normal));
                llMore.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_normal));
            }
        });

        final RechargeListResponse.ProductlistBean secondProduct = productlist2;
        llPayTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId[0] = secondProduct.getPorid() + "";
                llPayOne.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_normal));
                llPayTwo.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_seleted));
                llMore.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_normal));
            }
        });

        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPayOne.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_normal));
                llPayTwo.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_normal));
                llMore.setBackground(context.getResources().getDrawable(R.drawable.pay_dialog_seleted));
                // The more card leaves the dialog: it opens RechargeActivity, notifies the
                // listener and dismisses, and selectedId stays as it was.
                Intent intent = new Intent(context, RechargeActivity.class);
                context.startActivity(intent);

                payListener.more();
                dismiss();
            }
        });


        // The Alipay row is hidden when the app is missing, which matches the WeChat default set
        // above.
        if (!SystemUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone")) {
            rlAlipay.setVisibility(View.GONE);
        }

        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType[0] = "2";
                ivAliSelect.setVisibility(View.VISIBLE);
                ivWechatSelect.setVisibility(View.INVISIBLE);
            }
        });

        rlWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is only a warning; WeChat is still selected and the pay button still
                // starts a WeChat order.
                if (!SystemUtils.isPackageInstalled(context, "com.tencent.mm")) {
                    ToastUtil.showToast(v.getContext(), "您还没有安装微信");
                }
                payType[0] = "3";
                ivAliSelect.setVisibility(View.INVISIBLE);
                ivWechatSelect.setVisibility(View.VISIBLE);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty id, the presenter starts an order for the chosen gateway;
                // otherwise the listener gets a failure message, and any other payType value does
                // nothing.
                if ("2".equals(payType[0])) {
                    if (!CommonUtils.isEmptyString(selectedId[0])) {
                        presenter.payAli(selectedId[0], "pay", null);
                    } else {
                        payListener.payFail("请选择一件商品");
                    }
                } else if ("3".equals(payType[0])) {
                    if (!CommonUtils.isEmptyString(selectedId[0])) {
                        presenter.payWechat(selectedId[0], "pay", null);
                    } else {
                        payListener.payFail("请选择一件商品");
                    }
                }
            }
        });

    }

    @Override
    public void dismiss() {
        // Detaches the presenter from this view before the window closes; every payment outcome
        // and the more card end here.
        presenter.detachView();
        super.dismiss();
    }

    @Override
    public void onAliResponse(AliResponse response) {
        // The sign is the order string that payV2 hands to the Alipay flow.
        final String sign = response.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // context must be an Activity, both for PayTask and for runOnUiThread; payV2
                // blocks until the Alipay flow returns, which is why it runs on payThread.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(sign, true);
                PayResult payResult = new PayResult(result);
                final String resultStatus = payResult.getResultStatus();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {

                            // The update_money broadcast goes out before the listener is told.
                            BroadcastHelper.getInstance(context).send("update_money");

                            // These listener and dismiss calls are posted to the main thread.
                            payListener.paySuccess();
                            dismiss();
                        } else {
                            // "8000"表示支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                payListener.payFail("支付结果确认中");
                                dismiss();
                            } else {
                                payListener.payFail("支付失败");
                                // 其他值就判断为支付失败
                                dismiss();
                            }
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
        // Holds the WeChat prepay fields that are copied into PayReq below.
        final WechatResponse.ResultBean result = response.getResult();

        // The app is registered and the handler installed before the request is sent, so the
        // result that WXPayEntryActivity receives finds this dialog's handler.
        wxApi.registerApp(WXPayEntryActivity.appId);
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // The handler removes itself first, so a later WeChat result doesn't reach this
                // dismissed dialog.
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.debug("payway" + "  onPayFinish, errCode = " + baseResp.errCode);

                // In the WeChat SDK, -2 means the user cancelled, -1 a general error and 0
                // success; any other code leaves the dialog open with no listener call.
                switch (baseResp.errCode) {
                    case -2:
                        payListener.payFail("取消支付");
                        dismiss();
                        break;

                    case -1:
                        payListener.payFail("支付失败");
                        dismiss();
                        break;

                    case 0:

                        BroadcastHelper.getInstance(context).send("update_money");

                        payListener.paySuccess();
                        dismiss();
                        break;
                }
            }
        });

        Thread wechatPayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();

                    request.appId = WXPayEntryActivity.appId;
                    request.nonceStr = result.getNonce_str();
                    // Fixed package value that the WeChat SDK expects for app payments.
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = result.getMch_id();
                    request.prepayId = result.getPrepay_id();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();
                    // sendReq runs on its own thread; an exception while building or sending the
                    // request is only logged, and the dialog then stays open with no listener
                    // call.
                    wxApi.sendReq(request);

                } catch (Exception e) {
                    LogUtil.debug("payway" + "   pay exception：" + e.getMessage());
                }
            }
        });
        wechatPayThread.start();
    }

    /**
     * These RechargeView callbacks do nothing here, since initView loads the products itself.
     */
    @Override
    public void onProductsLoaded(RechargeListResponse response) {

    }

    @Override
    public void loadCachedProducts() {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * paySuccess follows a confirmed payment, payFail carries a message for a cancel, a failure, a
     * pending confirmation or no selection, and more follows a tap on the more card.
     */
    public interface PayListener {
        void paySuccess();

        void payFail(String tips);

        void more();
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

}
