/*
 * Sends a cash withdrawal request carrying money, ali, payname and mobile through exchangeUsers
 * and reports the outcome to MessageView on the main thread, registering the Disposable through
 * addDisposable.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.MessageView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WithdrawPresenter extends BasePresenter2<MessageView> {

    /**
     * All four values are sent as given under money, alipay, payname and paymobile. On success the
     * view receives the ali argument it passed in, and the server's String result is not used.
     */
    public void withdrawCash(String money, String ali, String payname, String mobile) {
        Map<String, String> maps = new HashMap<>();
        maps.put("money", money);
        maps.put("alipay", ali);
        maps.put("payname", payname);
        maps.put("paymobile", mobile);

        ApiClient.getApiService().exchangeUsers(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(String result) {
                view.onSuccess(ali);
            }

            @Override
            protected void onFailure(String msg) {
                view.onFailure(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }
}
