/*
 * Loads purchasable products per category and starts Alipay or WeChat payment requests for
 * RechargeView. loadRecharges sends a stored modification stamp, so the answer is either fresh
 * products or a not-modified result. On fresh data it saves the stamp from UserSession under the
 * same per-category Prefs key it read from. The two payment methods build identical parameter maps
 * and differ only in the endpoint and the view callback. Requests run on the io scheduler and
 * report on the main thread.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.WechatResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.RechargeView;
import com.torravel.shanduo.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RechargePresenter extends BasePresenter2<RechargeView> {


    /**
     * category must be non-null, since a switch on a null String throws NullPointerException.
     * blue, violet, golden and pay each map to their own key. Any other value reads the blue key,
     * so an unknown category shares the blue stamp.
     */
    public void loadRecharges(final String category) {

        // Last-Modified value stored per category, sent with the request
        String modified;
        switch (category) {
            case "blue":
                modified = Prefs.getString("Last_Modified_Vip_b", "");
                break;
            case "violet":
                modified = Prefs.getString("Last_Modified_Vip_v", "");
                break;
            case "golden":
                modified = Prefs.getString("Last_Modified_Vip_g", "");
                break;
            case "pay":
                modified = Prefs.getString("Last_Modified_Recharge", "");
                break;
            default:
                modified = Prefs.getString("Last_Modified_Vip_b", "");
        }

        Map<String, String> map = new HashMap<>();
        map.put("category", category);

        ApiClient.getApiService().getRechargeList(modified, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<RechargeListResponse>() {
            // Holds this subscription's Disposable from onStart, so onComplete can remove exactly
            // that one from disposables rather than calling clearDisposables.
            private Disposable disposable;

            @Override
            protected void onStart(Disposable d) {
                disposable = d;
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                if (disposables != null && disposable != null) {
                    disposables.remove(disposable);
                }
            }

            @Override
            protected void onSuccess(RechargeListResponse response) {
                // Mirrors the read switch, so each category's stamp is written back to the key it
                // came from. For example, a violet request reads Last_Modified_Vip_v and, on
                // success, stores UserSession's current getLastModified() value there before the
                // view gets the products.
                switch (category) {
                    case "blue":
                        Prefs.putString("Last_Modified_Vip_b", UserSession.getInstance().getLastModified());
                        break;
                    case "violet":
                        Prefs.putString("Last_Modified_Vip_v", UserSession.getInstance().getLastModified());
                        break;
                    case "golden":
                        Prefs.putString("Last_Modified_Vip_g", UserSession.getInstance().getLastModified());
                        break;
                    case "pay":
                        Prefs.putString("Last_Modified_Recharge", UserSession.getInstance().getLastModified());
                        break;
                    default:
                        Prefs.putString("Last_Modified_Vip_b", UserSession.getInstance().getLastModified());
                        break;
                }
                view.onProductsLoaded(response);
            }

            @Override
            protected void onFailure(String msg) {
                // A failed load only shows the message and saves no stamp, so the next call sends
                // the previous stamp again.
                view.showMessage(msg);
            }

            @Override
            protected void onCache() {
                // "Not modified": the view falls back to its cached products.
                view.loadCachedProducts();
            }
        });
    }

    /**
     * touserid is added only when userId is non-empty by CommonUtils.isEmptyString, so an empty or
     * null target leaves it out of the request. proid and category are put into the map on every
     * call.
     */
    public void payAli(String productId, String category, String userId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("proid", productId);
        maps.put("category", category);
        if (!CommonUtils.isEmptyString(userId)) {
            maps.put("touserid", userId);
        }

        ApiClient.getApiService().payWithAlipay(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AliResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(AliResponse result) {
                view.onAliResponse(result);
            }

            @Override
            protected void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }

    /**
     * Builds the same map as payAli but calls payWithWechat and hands the WechatResponse to
     * onWechatResponse. As in payAli, failures go to showMessage.
     */
    public void payWechat(String productId, String category, String userId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("proid", productId);
        maps.put("category", category);
        if (!CommonUtils.isEmptyString(userId)) {
            maps.put("touserid", userId);
        }

        ApiClient.getApiService().payWithWechat(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<WechatResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(WechatResponse result) {
                view.onWechatResponse(result);
            }

            @Override
            protected void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }
}
