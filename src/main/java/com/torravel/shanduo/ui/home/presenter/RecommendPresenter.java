/*
 * Fetches recommendation pages of 10 from one endpoint and passes them to a HomeRecommendView,
 * serving both the home list and the search screen. loadRecommend and loadRecommendMore send only
 * offset and limit and report to showRecommendList and showMoreRecommend. loadUserRecommend adds
 * the search text and picks the view method by offset, so one method serves the first search page
 * and the ones after it. Every request registers its subscription with addDisposable at start and
 * calls clearDisposables when it finishes, and every failure goes to showError.
 */
package com.torravel.shanduo.ui.home.presenter;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.HomeRecommendResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.home.view.HomeRecommendView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RecommendPresenter extends BasePresenter2<HomeRecommendView> {
    /**
     * Limit sent on every request, so one full page adds 10 to the caller's row count. Example:
     * SearchActivity holds 10 rows after the first search page and asks for offset 10 next.
     */
    private String pageSize = "10";

    /**
     * Always asks for the first page and reports to showRecommendList, the same entry point that
     * search results use for a fresh list.
     */
    public void loadRecommend() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", "0");
        paramsMap.put("limit", pageSize);
        ApiClient.getApiService()
                .getHomeRecommend(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeRecommendResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeRecommendResponse homeRecommendResponse) {
                        view.showRecommendList(homeRecommendResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }

    /**
     * The value is sent as "offset" exactly as given: the number of items already shown.
     */
    public void loadRecommendMore(int offset) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", offset + "");
        paramsMap.put("limit", pageSize);
        ApiClient.getApiService()
                .getHomeRecommend(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeRecommendResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeRecommendResponse homeRecommendResponse) {
                        // The reply is passed on unchecked; the view decides what a null or empty
                        // page means, as SearchActivity does by stopping further loads.
                        view.showMoreRecommend(homeRecommendResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }

    /**
     * The search keyword is sent as the "userid" parameter, on the first page and on later ones.
     */
    public void loadUserRecommend(String keyword, final int offset) {
        // offset is declared final so the callback below can read it when choosing between the
        // first-page and next-page view methods.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", keyword);
        paramsMap.put("offset", offset + "");
        // Search pages share the 10-row limit with the home list, so SearchActivity's itemCount
        // grows by at most 10 per page.
        paramsMap.put("limit", pageSize);
        ApiClient.getApiService()
                .getHomeRecommend(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomeRecommendResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(HomeRecommendResponse homeRecommendResponse) {
                        // The first page of search results goes through showRecommendList, so it
                        // replaces any earlier results; later pages are added to them.
                        if (offset == 0) view.showRecommendList(homeRecommendResponse);
                        else view.showMoreRecommend(homeRecommendResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                });
    }
}
