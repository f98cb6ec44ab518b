/*
 * Fetches one ranking list from the API and passes the result to the attached RankingView.
 * loadRanking sends its two arguments as request parameters, runs the call on the io scheduler and
 * delivers the result on the Android main thread. The subscription is handed to addDisposable when
 * it starts. A response goes to showRanking, and a failure message goes to showError.
 */
package com.torravel.shanduo.ui.ranking.presenter;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.RankingResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.ranking.view.RankingView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RankingPresenter extends BasePresenter2<RankingView> {

    /**
     * type is sent as "category" and mode as "mode"; for example, loadRanking("wealth", "day")
     * sends {category=wealth, mode=day}.
     */
    public void loadRanking(String type, String mode) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("category", type);
        paramsMap.put("mode", mode);
        ApiClient.getApiService().getRanking(paramsMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<RankingResponse>() {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onStart(Disposable disposable) {
                // Registers the subscription with the base presenter through addDisposable.
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(RankingResponse response) {
                // Runs on the main thread because of observeOn, so the view can update its widgets
                // directly.
                view.showRanking(response);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }
        });
    }

}
