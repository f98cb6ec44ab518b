/*
 * Fetches the user's date application details in pages of ten. loadDates always asks for the first
 * page and reports through showDateDetail, while loadDatesPage asks for any offset and reports
 * through showDetailUpdate, so the view gets the two kinds of result through separate methods.
 * Both pass the value stored under "Last_Modified_join" to getDateApplyDetail. Only loadDates
 * replaces that value afterwards, copying UserSession's last-modified value on success.
 */
package com.torravel.shanduo.ui.play.presenter;

import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DateDetailResponse;
import com.torravel.shanduo.ui.play.view.DateDetailView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the date detail screen; results go to the attached DateDetailView through the
 * view field of BasePresenter2.
 */
public class DateDetailPresenter extends BasePresenter2<DateDetailView> {

    //规定每页数据大小
    private String pageSize = "10";

    /**
     * 加载约会详情
     */
    public void loadDates(final String finish) {
        final Map<String, String> params = new HashMap<>();
        // finish is passed through unchanged; offset 0 with limit "10" makes this the first page.
        params.put("finish", finish);
        params.put("offset", "0");
        params.put("limit", pageSize);
        ApiClient.getApiService()
                .getDateApplyDetail(Prefs.getString("Last_Modified_join"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DateDetailResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        // Clears the view's loading state once this request ends.
                        view.hideLoading();
                    }

                    @Override
                    protected void onSuccess(DateDetailResponse dateDetail) {


                        // The stored marker is refreshed before the view is updated, so the next
                        // call of either method sends the newer value.
                        Prefs.putString("Last_Modified_join", UserSession.getInstance().getLastModified());
                        view.showDateDetail(dateDetail);
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }
                });
    }

    //加载第offset页数据
    public void loadDatesPage(final String finish, int offset) {
        Map<String, String> params = new HashMap<>();
        params.put("finish", finish);
        // The offset is sent as given, e.g. loadDatesPage("1", 3) sends offset "3" with limit "10"
        // and the same finish value.
        params.put("offset", "" + offset);
        params.put("limit", pageSize);
        ApiClient.getApiService().getDateApplyDetail(Prefs.getString("Last_Modified_join"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DateDetailResponse>() {
                    // Holds this request's own subscription, set in onStart, so onFinish can reach
                    // it.
                    private Disposable pageDisposable;

                    @Override
                    protected void onStart(Disposable d) {
                        pageDisposable = d;
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        // Disposes only this page request once it completes, leaving any other
                        // request held by this presenter running.
                        pageDisposable.dispose();
                    }

                    @Override
                    protected void onSuccess(DateDetailResponse response) {
                        view.showDetailUpdate(response);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

}
