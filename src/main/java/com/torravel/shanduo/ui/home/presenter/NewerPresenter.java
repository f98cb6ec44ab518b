/*
 * Loads the home screen's newest list in pages of 20 and passes each reply to a HomeNewerView.
 * loadNewer asks for offset 0 and reports to showNewerList, while loadNewerMore asks from a
 * caller-given offset and reports to showMoreNewer; failures from either go to showError. Unlike
 * the nearby requests, only offset and limit are sent, with no location. Each subscription is
 * registered through addDisposable at start, and clearDisposables is called when the request
 * finishes.
 */
package com.torravel.shanduo.ui.home.presenter;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.HomeNewerResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.home.view.HomeNewerView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewerPresenter extends BasePresenter2<HomeNewerView> {
    /**
     * Page size sent as limit. Example: with a limit of 20, passing offset 20 asks for the second
     * full page.
     */
    private String pageSize = "20";

    public void loadNewer() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", "0");
        paramsMap.put("limit", pageSize);
        ApiClient.getApiService()
                .getHomeNewer(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeNewerResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeNewerResponse homeNewerResponse) {
                        view.showNewerList(homeNewerResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }

    /**
     * The offset is sent unchanged while the limit stays 20, so which rows come back depends
     * entirely on the count the caller passes.
     */
    public void loadNewerMore(int offset) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", offset + "");
        paramsMap.put("limit", pageSize);
        ApiClient.getApiService()
                .getHomeNewer(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeNewerResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeNewerResponse homeNewerResponse) {
                        view.showMoreNewer(homeNewerResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }
}
