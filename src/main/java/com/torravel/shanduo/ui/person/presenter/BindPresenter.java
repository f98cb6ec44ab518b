/*
 * Sends account-binding requests for a ProgressView screen and reports each outcome back to that
 * view. submitBindInfo and uploadAuth both build a multipart request with an image part named
 * "auth" and send it through the same bindAccount API call, differing only in which text fields go
 * with it; bindAccount instead sends a signed form map to getUserDetail. Every request runs on
 * RxJava's IO scheduler, its callbacks run on the Android main thread, and its Disposable is
 * handed to the base presenter through addDisposable. Success and failure are reported to the
 * inherited view field; the onComplete and onFinish hooks do nothing except in bindAccount.
 */
package com.torravel.shanduo.ui.person.presenter;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.ProgressView;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BindPresenter extends BasePresenter2<ProgressView> {
    /**
     * Sends the four text values as separate multipart form fields alongside the image at imgPath;
     * the map keys become the field names the server reads.
     */
    public void submitBindInfo(String udid, String opendi, String mobile, String code, String imgPath) {
        final File authFile = new File(imgPath);
        RequestBody strUdid = RequestBody
                .create(MediaType.parse("multipart/form-data"), udid);
        RequestBody strOpendi = RequestBody
                .create(MediaType.parse("multipart/form-data"), opendi);
        RequestBody strMobile = RequestBody
                .create(MediaType.parse("multipart/form-data"), mobile);
        RequestBody strCode = RequestBody
                .create(MediaType.parse("multipart/form-data"), code);
        final HashMap<String, RequestBody> params = new HashMap<>();
        params.put("udid", strUdid);
        params.put("opendi", strOpendi);
        params.put("mobile", strMobile);
        params.put("code", strCode);
        // 添加认证图片
        RequestBody authPart = RequestBody
                .create(MediaType.parse("multipart/form-data"), authFile);
        // The part is named "auth" and carries the file's own name; OkHttp reads the file only
        // when it writes the request body, so a missing or unreadable path shows up when the
        // request is sent rather than as an exception at this line.
        MultipartBody.Part auth = MultipartBody.Part.createFormData("auth", authFile.getName(), authPart);
        // subscribeOn puts the network call on the IO thread pool and observeOn delivers every
        // callback below on the main thread, where the view may be touched.
        ApiClient.getApiService().bindAccount(params, auth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The response text is ignored; any success only tells the view the image
                        // was submitted.
                        view.showAuthSubmitted();
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }

    /**
     * Uses the same endpoint and image part as submitBindInfo, but the only text field is mobile,
     * read from the "login_phone" preference at call time instead of being passed in.
     */
    public void uploadAuth(String imgPath) {
        RequestBody strMobile = RequestBody
                .create(MediaType.parse("multipart/form-data"), Prefs.getString("login_phone"));
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("mobile", strMobile);
        final File authFile = new File(imgPath);
        RequestBody authPart = RequestBody
                .create(MediaType.parse("multipart/form-data"), authFile);
        MultipartBody.Part auth = MultipartBody.Part.createFormData("auth", authFile.getName(), authPart);
        ApiClient.getApiService().bindAccount(params, auth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showAuthSubmitted();
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }

    /**
     * Records user as the login phone in UserSession before sending, so the session holds it even
     * if the request then fails.
     */
    public void bindAccount(String user, String udid) {
        UserSession.getInstance().setLoginPhone(user);
        String openId = Prefs.getString("login_openid");
        // The signature is the MD5 of the device ID, a fixed string and the stored open ID joined
        // in that order; if openId is null, Java string concatenation inserts the text "null" in
        // its place.
        String sign = SystemUtils.getDeviceId(MyApplication.appContext)
                + "SIG_SALT_PLACEHOLDER" + openId;
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("user", user);
        loginMap.put("udid", udid);
        loginMap.put("sig", CryptoUtils.md5String(sign));
        ApiClient.getApiService().getUserDetail("bindcode", loginMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    // Kept so onComplete can dispose exactly this subscription.
                    private Disposable disposable;

                    @Override
                    protected void onStart(Disposable d) {
                        disposable = d;
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // Shows a fixed success message; the response body is not used.
                        view.showMessage("获取成功");
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onComplete() {
                        // When it completes, this request disposes only its own subscription, so
                        // other requests still running on the presenter are not cancelled.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }
}
