/*
 * Sends the signed-in user's id, read from Prefs under userid, to two server calls: one reports
 * the anchor application's progress and one submits the application. Each request runs on the io
 * scheduler and reports on the main thread. Its subscription is handed to addDisposable as soon as
 * it starts, and success or failure goes straight to the attached AnchorView.
 */
package com.torravel.shanduo.ui.mine.presenter;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.AnchorCheckResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.AnchorView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the anchor application: reads which of its four steps are done, and commits it.
 */
public class AnchorPresenter extends BasePresenter2<AnchorView> {

    public void loadData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", Prefs.getString("userid"));
        ApiClient.getApiService().checkAnchor(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AnchorCheckResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onSuccess(AnchorCheckResponse response) {
                // The response is passed to onCheckResult untouched.
                view.onCheckResult(response);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }
        });
    }

    public void commitApply() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", Prefs.getString("userid"));
        ApiClient.getApiService().applyAnchor(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onSuccess(String msg) {
                // The server's reply text is ignored; only the fact of success reaches the view.
                view.onApplySuccess();
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }
        });
    }

}
