/*
 * Loads the home screen's nearby list in pages of 20 and hands each reply to a HomeNearView.
 * loadNear fetches offset 0 and reports to showNearList, while loadNearMore fetches from a
 * caller-given offset and reports to showMoreNear; failures from both go to showError. Each
 * request sends the stored location preference, or a fixed default string when none is stored.
 * Every subscription is registered through addDisposable when it starts, and clearDisposables is
 * called when it finishes.
 */
package com.torravel.shanduo.ui.home.presenter;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.HomeNearResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.home.view.HomeNearView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NearPresenter extends BasePresenter2<HomeNearView> {
    /**
     * Sent as the limit parameter; kept as a string because the request map holds only strings.
     */
    private String pageSize = "20";

    public void loadNear() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", "0");
        paramsMap.put("limit", pageSize);
        // Read on every call, so a location saved between two requests is used by the later one.
        paramsMap.put("location", Prefs.getString("location", "0$0"));

        ApiClient.getApiService()
                .getHomeNearby(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeNearResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeNearResponse homeNearResponse) {
                        // Unlike BannerPresenter, there is no null check on the view here, so a
                        // reply after the view detaches reaches a null view.
                        view.showNearList(homeNearResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }

    public void loadNearMore(int offset) {
        Map<String, String> paramsMap = new HashMap<>();
        // The caller's offset is sent unchanged, with the same limit and location as the first
        // page, so the caller alone decides where the next page begins.
        paramsMap.put("offset", offset + "");
        paramsMap.put("limit", pageSize);
        paramsMap.put("location", Prefs.getString("location", "0$0"));
        ApiClient.getApiService()
                .getHomeNearby(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeNearResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeNearResponse homeNearResponse) {
                        view.showMoreNear(homeNearResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }
}
