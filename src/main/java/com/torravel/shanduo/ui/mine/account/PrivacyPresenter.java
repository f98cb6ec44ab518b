/*
 * Updates the user's privacy and push fields and reads the current push value back, talking to
 * ActionView. updatePrivacy and updateStatus both send multipart form parts through
 * updateUserFields. loadPushSetting reads the value from getUserInfo for the user id kept in Prefs
 * under "userid". Subscriptions run on the io scheduler, report on the main thread and register
 * their Disposable through addDisposable, and none of them calls clearDisposables on completion.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.ActionView;
import com.torravel.shanduo.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PrivacyPresenter extends BasePresenter2<ActionView> {

    /**
     * Each value is wrapped as a multipart/form-data RequestBody, so updateUserFields receives a
     * map of parts. tip goes out under the field name hideshow and showonline under hidetop.
     */
    public void updatePrivacy(String tip, String showonline) {
        RequestBody requestTip = RequestBody.create(MediaType.parse("multipart/form-data"), tip);
        RequestBody requestOnline = RequestBody.create(MediaType.parse("multipart/form-data"), showonline);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("hideshow", requestTip);
        map.put("hidetop", requestOnline);

        ApiClient.getApiService().updateUserFields(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(String msg) {
                view.onPrivacyUpdated();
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
     * Asks only for the userinfo category of the stored user id. The view hears back only when
     * both the response and its getUserinfo() part are non-null, and a failure does not reach the
     * view.
     */
    public void loadPushSetting() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", Prefs.getString("userid"));
        maps.put("category", "userinfo");
        ApiClient.getApiService().getUserInfo(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<UserInfoResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(UserInfoResponse result) {
                if (result != null && result.getUserinfo() != null) {
                    String isPush = result.getUserinfo().getIspush();
                    view.onPushStatus(isPush);
                }
            }

            @Override
            protected void onFailure(String msg) {

            }

            @Override
            protected void onCache() {

            }
        });
    }

    /**
     * When type is empty by CommonUtils.isEmptyString, no pustatus part is added and
     * updateUserFields is still called with an empty map. On success the view is told the
     * requested type, not a value read from the server.
     */
    public void updateStatus(String type) {
        HashMap<String, RequestBody> map = new HashMap<>();
        if (!CommonUtils.isEmptyString(type)) {
            RequestBody status = RequestBody.create(MediaType.parse("multipart/form-data"), type);
            map.put("pustatus", status);
        }
        ApiClient.getApiService().updateUserFields(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onSuccess(String result) {
                view.onPushStatus(type);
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
