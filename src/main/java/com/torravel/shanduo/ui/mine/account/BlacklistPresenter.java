/*
 * Fetches blacklist entries a page at a time and removes single entries, reporting to
 * BlacklistView. Each request runs on the io scheduler and delivers its result on the Android main
 * thread. loadBlacklist always asks for the first page, and loadMoreBlacklist asks for a
 * caller-chosen offset. Both use the same page size and report through separate view callbacks.
 * Each subscription hands its Disposable to addDisposable on start and calls clearDisposables on
 * completion.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.BlacklistResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.BlacklistView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BlacklistPresenter extends BasePresenter2<BlacklistView> {

    /**
     * Sent as the limit of both load methods, so a caller asking for the second page passes offset
     * 20. It is held as a string because the query map takes string values.
     */
    private String pageSize = "20";

    public void loadBlacklist() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", "0");
        map.put("limit", pageSize);

        ApiClient.getApiService().getBlacklist(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BlacklistResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                clearDisposables();
            }

            @Override
            protected void onSuccess(BlacklistResponse response) {
                view.onBlacklistLoaded(response);
            }

            @Override
            protected void onFailure(String msg) {
                view.onError(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }

    /**
     * The int offset is sent as its decimal string, e.g. 40 becomes "40", with the same limit.
     * Results go to onMoreBlacklistLoaded rather than onBlacklistLoaded, so the view can tell a
     * later page from the first.
     */
    public void loadMoreBlacklist(int offset) {
        Map map = new HashMap();
        map.put("offset", offset + "");
        map.put("limit", pageSize);

        ApiClient.getApiService().getBlacklist(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BlacklistResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                clearDisposables();
            }

            @Override
            protected void onSuccess(BlacklistResponse response) {
                view.onMoreBlacklistLoaded(response);
            }

            @Override
            protected void onFailure(String msg) {
                view.onError(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }

    /**
     * Sends only the entry's id, under the name blackid. The String body of the response is not
     * used: on success the view gets back the same bean it passed in. Failures go to onActionError
     * instead of the onError used by the loads.
     */
    public void removeBlacklist(BlacklistResponse.BlackBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("blackid", bean.getId());

        ApiClient.getApiService().removeFromBlacklist(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                clearDisposables();
            }

            @Override
            protected void onSuccess(String msg) {
                view.onBlackItemRemoved(bean);
            }

            @Override
            protected void onFailure(String msg) {
                view.onActionError(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }
}
