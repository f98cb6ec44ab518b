/*
 * Updates the user's voice and video call status and rate settings: non-empty values are sent as
 * text fields through updateUserFields, and on success each is stored in Prefs and on the cached
 * User from UserInfoManager before the GiftView is told the new values. The subscription's
 * Disposable is added in onStart and released through clearDisposables in onFinish, with callbacks
 * observed on the Android main thread.
 */
package com.torravel.shanduo.ui.person.presenter;

import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.GiftView;
import com.torravel.shanduo.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProfileStatusPresenter extends BasePresenter2<GiftView> {

    /**
     * Any argument may be empty; it is then neither sent nor stored, so
     * updateVoiceVideoStatus("1", "", "", "") sends only the vostatus field.
     */
    public void updateVoiceVideoStatus(final String voStatus, final String voRates, final String viStatus, final String viRates) {
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        if (!CommonUtils.isEmptyString(voStatus))
            bodyMap.put("vostatus", RequestBody.create(MediaType.parse("multipart/form-data"), voStatus));
        if (!CommonUtils.isEmptyString(voRates))
            bodyMap.put("vorates", RequestBody.create(MediaType.parse("multipart/form-data"), voRates));
        if (!CommonUtils.isEmptyString(viStatus))
            bodyMap.put("vistatus", RequestBody.create(MediaType.parse("multipart/form-data"), viStatus));
        if (!CommonUtils.isEmptyString(viRates))
            bodyMap.put("virates", RequestBody.create(MediaType.parse("multipart/form-data"), viRates));
        ApiClient.getApiService().updateUserFields(bodyMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onFinish() {
                clearDisposables();
            }

            @Override
            protected void onSuccess(String obj) {
                // Without the local cache (no ObjectBox store) there is no user to update.
                User user = UserInfoManager.getInstance().findUser(UserSession.getInstance().getUserId());
                // Prefs keys are capitalised ("Vostatus") while form fields are lowercase
                // ("vostatus"); code reading these settings locally must use the Prefs names.
                if (!CommonUtils.isEmptyString(voStatus)) {
                    Prefs.putString("Vostatus", voStatus);
                    if (user != null) user.setVostatus(voStatus);
                }
                if (!CommonUtils.isEmptyString(voRates)) {
                    Prefs.putString("Vorates", voRates);
                    if (user != null) user.setVorates(voRates);
                }
                if (!CommonUtils.isEmptyString(viStatus)) {
                    Prefs.putString("Vistatus", viStatus);
                    if (user != null) user.setVistatus(viStatus);
                }
                if (!CommonUtils.isEmptyString(viRates)) {
                    Prefs.putString("Virates", viRates);
                    if (user != null) user.setVirates(viRates);
                }
                UserInfoManager.getInstance().addUser(user);
                // All four arguments reach the view, empty ones included, so an empty value there
                // means that setting was not changed by this call.
                view.showStatusUpdated(voStatus, voRates, viStatus, viRates);
            }


            @Override
            protected void onFailure(String errorMsg) {
                view.showMessage(errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
