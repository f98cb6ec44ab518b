/*
 * Loads a date's detail and applies a user to a date, reporting results to the attached
 * DateApplyView. Requests run on the io scheduler with callbacks on the main thread, and each
 * subscription is passed to addDisposable. loadCachedDate depends on a date id stored in Prefs
 * under "dateid", which DateListPresenter writes when a list response names a drawn date. Until
 * that key is written, the empty default is sent.
 */
package com.torravel.shanduo.ui.play.presenter;

import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DateResponse;
import com.torravel.shanduo.ui.play.view.DateApplyView;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DateApplyPresenter extends BasePresenter2<DateApplyView> {

    /*
     * 根据缓存信息,拉取数据
     * */
    public void loadCachedDate() {
        Map<String, String> params = new HashMap<>();

        params.put("dateid", Prefs.getString("dateid", ""));
        // The user id comes from the current UserSession, not from the caller.
        params.put("userid", UserSession.getInstance().getUserId());
        //拉异步数据
        ApiClient.getApiService().getDateDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DateResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DateResponse dateResponse) {
                        view.showDate(dateResponse);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });
    }

    public void loadAbility() {
        // Requests the same attribute data as the getAbility calls in the other presenters;
        // failures reach the view through showMessage.
        ApiClient.getApiService().getAbility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonElement>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {

                    }


                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                });
    }

    /*
     *
     * 应征约会
     * @dateId 约会ID
     * @applyinfoBean 责任人信息
     * */
    public void applyDate(final String dateId, final DateResponse.ApplyinfoBean
            applyinfoBean) {

        //应征约会,异步数据
        Map<String, String> params = new HashMap<>();
        params.put("dateid", dateId);
        // Only the bean's user id is sent; the whole bean is kept so the success callback can hand
        // it back to the view, which is why the parameter is final.
        params.put("userid", applyinfoBean.getUserid());

        ApiClient.getApiService().applyDate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String success) {
                        // The view receives the same bean the caller passed in, not data from the
                        // server's reply.
                        view.showApplyInfo(applyinfoBean);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                });
    }
}
