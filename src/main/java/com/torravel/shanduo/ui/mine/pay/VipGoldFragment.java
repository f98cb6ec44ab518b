/*
 * Runs the gold membership page: a benefit list whose third line depends on the user's gender,
 * plus the products RechargePresenter loads for "golden". Picking a product sends its id to the
 * presenter for Alipay or WeChat. The reply comes back through onAliResponse or onWechatResponse,
 * each of which starts a worker thread for the SDK call. Products that load are cached under
 * "cache_productlist_g" for loadCachedProducts. The two payment paths report through payHandler
 * and a one-shot WXPayEntryActivity handler: a toast, plus an "update_money" broadcast on success.
 * createView must run before initData, because initData attaches adapters to the RecyclerViews it
 * finds.
 */
package com.torravel.shanduo.ui.mine.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.alipay.PayResult;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.WechatResponse;
import com.torravel.shanduo.ui.mine.account.RechargePresenter;
import com.torravel.shanduo.ui.mine.adapter.VipAdapter;
import com.torravel.shanduo.ui.mine.adapter.VipInfoAdapter;
import com.torravel.shanduo.ui.mine.view.RechargeView;
import com.torravel.shanduo.util.LogUtil;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every field except the two RecyclerViews is assigned in initData, so the RechargeView callbacks
 * below assume initData has already run.
 */
public class VipGoldFragment extends BaseFragment implements RechargeView{
    private List<String> benefits;
    private VipInfoAdapter infoAdapter;
    private VipAdapter vipAdapter;
    private List<RechargeListResponse.ProductlistBean> products;
    private RecyclerView infoRecycler;
    private RecyclerView productRecycler;
    private IWXAPI wxApi;
    private CacheManager dataCache;

    @Override
    protected BasePresenter createPresenter() {
        // Returns the RechargePresenter from newPresenter; the casts of presenter in initData
        // depend on that type.
        return newPresenter();
    }


    protected RechargePresenter newPresenter() {
        return new RechargePresenter();
    }

    @Override
    public void onViewDestroyed() {

    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_gold, container, false);
        infoRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_info);
        productRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        infoRecycler.setLayoutManager(mLinearLayoutManager);
        // A separate LinearLayoutManager is required because one instance cannot serve two
        // RecyclerViews.
        LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(getContext());
        mLinearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(mLinearLayoutManager2);
        return view;
    }

    @Override
    protected void initData() {
        dataCache = CacheManager.get(getContext());
        wxApi = WXAPIFactory.createWXAPI(getContext(), WXPayEntryActivity.appId);
        benefits = new ArrayList<>();
        benefits.add("免费查看私密照片");
        benefits.add("免费查看私密视频");
        // The third benefit depends on gender: "1" gets the call line, any other value gets the
        // chat line. getSex must not be null here or equals throws.
        if (UserSession.getInstance().getSex().equals("1")) {
            benefits.add("免费给男生打电话");
        } else {
            benefits.add("免费无限欢快畅聊");
        }
        // Appended after the gender branch, so the list always has four entries and only the third
        // varies.
        benefits.add("设置附近人不可见");
        // An adapter kept from an earlier initData call is not given the rebuilt benefits list.
        if (infoAdapter == null) {
            infoAdapter = new VipInfoAdapter(benefits);
        }
        infoRecycler.setAdapter(infoAdapter);
        products = new ArrayList<>();
        if (vipAdapter == null) {
            // The adapter is tagged "gold", while the request at the end of initData asks the
            // presenter for "golden"; the two strings are passed separately.
            vipAdapter = new VipAdapter(getContext(), products, "gold");
        }
        productRecycler.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListener(new VipAdapter.OnPayClickListener() {
            @Override
            public void onPay(String productid, String paytype) {
                // Only "2" (Alipay) and "3" (WeChat) start a payment; any other paytype is
                // ignored.
                if (paytype.equals("2")) {
                    ((RechargePresenter) presenter).payAli(productid, "pay", null);
                } else if (paytype.equals("3")) {
                    ((RechargePresenter) presenter).payWechat(productid, "pay", null);
                }
            }
        });
        //同步会员数据
        ((RechargePresenter) presenter).loadRecharges("golden");
    }

    @Override
    public void onProductsLoaded(RechargeListResponse response) {
        // Nothing is cached or shown for a null or empty result, so earlier rows stay on screen.
        if (response != null && response.getProductlist().size() > 0) {
            // Written under the key loadCachedProducts reads, "cache_productlist_g".
            dataCache.putList("cache_productlist_g", response.getProductlist());
            vipAdapter.setData(response.getProductlist());
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    @Override
    public void onAliResponse(AliResponse response) {
        final String sign = response.getSign();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the Alipay flow finishes, so it must stay off the thread that
                // owns payHandler.
                Map<String, String> result = alipay.payV2(sign, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result crosses back through payHandler because this runs on the worker
                // thread started below.
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onWechatResponse(WechatResponse response) {
        final WechatResponse.ResultBean resultBean = response.getResult();
        // The app id is registered before the worker thread calls sendReq.
        wxApi.registerApp(WXPayEntryActivity.appId);
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Resetting the static handler to null makes this listener one-shot for the
                // current payment.
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                // Only errCode 0 broadcasts "update_money"; -1 and -2 show failure and cancel
                // toasts, and other codes are only logged.
                switch (baseResp.errCode) {
                    case 0:
                        //如果想要根据不同的支付方式更新不同界面的数据，可在此加以判断
                        BroadcastHelper.getInstance(getContext()).send("update_money");
                        ToastUtil.showToast(getContext(), "支付成功");
                        break;
                    case -1:
                        ToastUtil.showToast(getContext(), "支付失败");
                        break;
                    case -2:
                        ToastUtil.showToast(getContext(), "取消支付");
                        break;
                }
            }
        });
        // Exceptions while building or sending the request are only logged, so a failed send gives
        // the user no feedback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();
                    request.appId = WXPayEntryActivity.appId;
                    request.nonceStr = resultBean.getNonce_str();
                    // The only fixed field; the others come from the server result or
                    // WXPayEntryActivity.appId.
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = resultBean.getMch_id();
                    request.prepayId = resultBean.getPrepay_id();
                    request.timeStamp = resultBean.getTimestamp();
                    request.sign = resultBean.getSign();
                    wxApi.sendReq(request);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                }
            }
        }).start();
    }
    @Override
    public void loadCachedProducts() {
        // TypeToken captures the full generic list type that the cache needs to rebuild
        // ProductlistBean objects.
        Type productListType = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> list = dataCache.getList("cache_productlist_g", productListType);
        if (list != null && list.size() > 0) {
            vipAdapter.setData(list);
        } else {
            // When no cached list exists, Last_Modified_Vip_g is reset and the adapter keeps its
            // rows.
            Prefs.putString("Last_Modified_Vip_g", "");
        }
    }

    /**
     * 处理支付宝支付结果
     */
    private Handler payHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, because the Handler uses the
        // no-argument constructor.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg == null || msg.obj == null) return;
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();//同步返回需要验证的信息
                // A null status matches neither "9000" nor "8000" in TextUtils.equals, so it
                // reaches the failure toast.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Sent only for "9000"; a pending "8000" result does not broadcast.
                    BroadcastHelper.getInstance(getContext()).send("update_money");
                    ToastUtil.showToast(getContext(), "支付成功");
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败 "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showToast(getContext(), "支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败
                        ToastUtil.showToast(getContext(), "支付失败");
                    }
                }
            }
        }
    };
}
