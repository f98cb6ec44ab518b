/*
 * Fetches invite-share data for the stored user and passes the response to ShareView on the main
 * thread; WebActivity calls requestInvite with "2" or "1" and fills its share panel from the
 * result.
 */
package com.torravel.shanduo.ui.entrance.presenter;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.ShareResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.entrance.view.ShareView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter extends BasePresenter2<ShareView> {

    public void requestInvite(String type) {
        Map<String, String> params = new HashMap<>();
        // The user id comes from the "userid" Prefs entry, not from UserSession.
        params.put("userid", Prefs.getString("userid"));
        // The caller's type is sent as usersex, next to the fixed category "invite".
        params.put("usersex", type);
        params.put("category", "invite");
        ApiClient.getApiService().getShareInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<ShareResponse>() {

            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(ShareResponse response) {

                // The response is passed on unchecked; showShare handles null and an empty share
                // URL.
                view.showShare(response);



            }

            @Override
            protected void onFailure(String e) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }

}
