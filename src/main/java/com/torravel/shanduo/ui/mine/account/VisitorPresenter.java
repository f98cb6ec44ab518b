/*
 * Loads the visitor list in pages and clears it for VisitorView. The first-page load sends the
 * stamp saved in Prefs under Last_Modified_Footprint. A not-modified answer makes the view show
 * its cached list. Successful page loads store UserSession's current getLastModified() value under
 * that key, while later pages send an empty stamp instead. The load requests call clearDisposables
 * on completion, while clearVisitors does not.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.VisitorResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.VisitorView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VisitorPresenter extends BasePresenter2<VisitorView> {

    /**
     * Used as the limit of both load methods, so the page after the first starts at offset 20.
     */
    private String pageSize = "20";

    /**
     * Always asks for offset 0. The stamp is read from Prefs at call time, so a stamp saved by a
     * loadMoreVisitors success is also the one sent here.
     */
    public void loadVisitors() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", "0");
        map.put("limit", pageSize);

        ApiClient.getApiService().getFootprints(Prefs.getString("Last_Modified_Footprint", ""), map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<VisitorResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                clearDisposables();
            }

            @Override
            protected void onSuccess(VisitorResponse response) {
                // The stamp is written before the view is notified, so a refresh the view starts
                // from onVisitorsLoaded already sends the new value.
                Prefs.putString("Last_Modified_Footprint", UserSession.getInstance().getLastModified());
                view.onVisitorsLoaded(response);
            }

            @Override
            protected void onFailure(String msg) {
                view.onError(msg);
            }

            @Override
            protected void onCache() {
                // "Not modified": the view ends the refresh and shows its cached list.
                view.loadCachedVisitors();
            }
        });
    }

    /**
     * Page loads always request the full page, and each success overwrites the shared timestamp key.
     */
    public void loadMoreVisitors(int offset) {
        Map map = new HashMap();
        map.put("offset", offset + "");
        map.put("limit", pageSize);

        ApiClient.getApiService().getFootprints("", map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<VisitorResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                clearDisposables();
            }

            @Override
            protected void onSuccess(VisitorResponse response) {
                Prefs.putString("Last_Modified_Footprint", UserSession.getInstance().getLastModified());
                view.onMoreVisitorsLoaded(response);
            }

            @Override
            protected void onFailure(String msg) {
                view.onError(msg);
            }

            // Runs the same cached-list fallback as the first-page load, so a not-modified answer
            // here reaches loadCachedVisitors rather than onMoreVisitorsLoaded.
            @Override
            protected void onCache() {
                view.loadCachedVisitors();
            }
        });
    }

    /**
     * The response text itself is discarded; the view only learns whether the call succeeded.
     */
    public void clearVisitors() {
        // clearFootprint takes no parameters. Failures go to onClearError rather than onError, so
        // the view can tell a failed clear from a failed load.
        ApiClient.getApiService().clearFootprint().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                // Leaves this presenter's other disposables in place, so a visitor page load
                // still running is not cancelled.
            }

            @Override
            protected void onSuccess(String result) {
                view.onVisitorsCleared();
            }

            @Override
            protected void onFailure(String msg) {
                view.onClearError(msg);
            }

            @Override
            protected void onCache() {

            }
        });
    }

}
