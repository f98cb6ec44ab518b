/*
 * Sends a praise for a user to the server and tells the attached PlayMessageView whether it went
 * through. The request runs on the io scheduler and its callbacks on the main thread. Its
 * subscription is registered through addDisposable.
 */
package com.torravel.shanduo.ui.play.presenter;

import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.ui.play.view.PlayMessageView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PraisePresenter extends BasePresenter2<PlayMessageView> {

    public void sendPraise(String userid, int praiseId, String calltime) {
        // 在下面添加参数
        final Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        // The int id is sent as its decimal string, e.g. 7 becomes "7"; userid and calltime go out
        // unchanged.
        params.put("praiseid", praiseId + "");
        params.put("calltime", calltime);

        ApiClient.getApiService().praiseUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // The result string itself is not used.
                        view.showPraiseSent();
                    }


                    @Override
                    protected void onFailure(String errorMsg) {

                        // The server's error text is shown as is.
                        view.showMessage(errorMsg);
                    }
                });
    }
}
