/*
 * Fetches one user's profile by id, asking getUserInfo for the all category. It hands the response
 * to UserInfoView on the main thread or reports the failure message through onError. The
 * Disposable is registered through addDisposable and is not cleared when the request completes.
 */
package com.torravel.shanduo.ui.mine.account;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.view.UserInfoView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserInfoPresenter extends BasePresenter2<UserInfoView> {

    public void loadUserInfo(String id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", id);
        // Uses all, unlike the userinfo category that PrivacyPresenter asks for when it only needs
        // the push value.
        maps.put("category", "all");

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
                view.onUserInfoLoaded(result);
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
