/*
 * Loads income records for a given month in pages of 20 and passes them to RecordView. The first
 * page and later pages are reported through separate callbacks. Requests run on the io scheduler,
 * report on the main thread, and register their Disposable through addDisposable without clearing
 * it on completion.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.RecordResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.RecordView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RecordPresenter extends BasePresenter2<RecordView> {

    private String pageSize = "20";

    /**
     * Always starts at offset 0 with limit "20". month is sent unchanged, so paging through the
     * same list needs the same month passed later to loadMoreRecords.
     */
    public void loadRecords(String month) {
        Map<String, String> maps = new HashMap<>();
        maps.put("offset", "0");
        maps.put("limit", pageSize);
        maps.put("month", month);

        ApiClient.getApiService().getIncomeRecords(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<RecordResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(RecordResponse response) {
                view.onRecordsLoaded(response);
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
     * The int offset becomes a string, e.g. 20 becomes "20" for the second page. The result goes
     * to onMoreRecordsLoaded instead of onRecordsLoaded.
     */
    public void loadMoreRecords(int offset, String month) {
        Map map = new HashMap();
        map.put("offset", offset + "");
        map.put("limit", pageSize);
        map.put("month", month);

        ApiClient.getApiService().getIncomeRecords(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<RecordResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(RecordResponse response) {
                view.onMoreRecordsLoaded(response);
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
}
