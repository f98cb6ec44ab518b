/*
 * Drives the login screen: it requests SMS verification codes, logs in by phone and password,
 * registers an account, logs in with a third-party openid, and resets a password, reporting each
 * outcome to the LoginView. Every request builds a string map, runs on the RxJava IO scheduler,
 * delivers its callbacks on the Android main thread, and registers its subscription through
 * addDisposable, with clearDisposables called in onFinish. The three login-style flows share one
 * chain: store the LoginResponse fields in shared preferences, connect RongIM with the returned IM
 * token, fetch the user profile once connected, store that too, then call onLoginSuccess. The
 * preference key "login_cudtime" is written here by code requests and logins and read back by
 * registration and reset to build their signatures, so a code request has to come before either of
 * them.
 */
package com.torravel.shanduo.ui.login.presenter;

import android.content.SharedPreferences;
import android.net.Uri;

import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.LoginResponse;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.login.view.LoginView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Works on the LoginView typed by the BasePresenter2 base; the view field, addDisposable and
 * clearDisposables used throughout are not declared here, so they come from that base class.
 */
public class LoginPresenter extends BasePresenter2<LoginView> {

    /**
     * type picks the kind of code: 0 for registration, 1 for finding an account, 2 for binding,
     * and any other value falls back to registration; receiver is the phone number the code is
     * sent to.
     */
    public void requestSmsCode(int type ,String receiver, String udid) {
        // The phone is put into the session before the request is sent, so it is set even when the
        // request fails.
        UserSession.getInstance().setLoginPhone(receiver);
        // The timestamp is kept in "login_cudtime" so registerAccount and resetPassword can sign
        // with the same time that is signed here; a later login or openid login overwrites it.
        String time = TimeUtil.currentTimestamp();
        Prefs.putString("login_cudtime", time);
        String category;
        String sig;
        // Only category differs between the cases, e.g. type 1 gives "findcode" and type 7 gives
        // "regcode"; every branch computes sig from the same receiver, salt and time.
        switch (type) {
            case 0:
                category = "regcode";
                // The signature is the md5String of the receiver, the code salt and the stored
                // timestamp concatenated in that order; the other flows use different salts.
                sig = CryptoUtils.md5String(receiver + "<CODE_SIG_SALT>" + time);
                break;
            case 1:
                category = "findcode";
                sig = CryptoUtils.md5String(receiver + "<CODE_SIG_SALT>" + time);
                break;
            case 2:
                category = "bindcode";
                sig = CryptoUtils.md5String(receiver + "<CODE_SIG_SALT>" + time);
                break;
            // Unknown type values are treated as a registration code request rather than rejected.
            default:
                category = "regcode";
                sig = CryptoUtils.md5String(receiver + "<CODE_SIG_SALT>" + time);
                break;
        }
        // The category is not part of the map; it travels as a separate argument to getUserDetail.
        Map<String, String> params = new HashMap<>();
        params.put("user", receiver);
        params.put("udid", udid);
        params.put("sig", sig);
        // subscribeOn moves the network call to an IO thread and observeOn brings every callback
        // back to the main thread, which is why the callbacks can touch the view directly.
        ApiClient.getApiService().getUserDetail(category, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        // The subscription is handed to the base presenter so it is tracked until
                        // onFinish clears it.
                        addDisposable(d);
                    }


                    @Override
                    protected void onSuccess(String response) {
                        // The response body is ignored; success only shows the fixed text meaning
                        // the code was fetched.
                        view.showMessage("获取成功");
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // The error text from ApiObserver is shown to the user unchanged.
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                        // Drops every tracked subscription of this presenter, not only this
                        // request's.
                        clearDisposables();
                    }
                });
    }

    /**
     * Phone and password login; on success this starts the shared chain of storing the response,
     * connecting RongIM, fetching the profile and calling onLoginSuccess.
     */
    public void login(String username, String password) {
        UserSession.getInstance().setLoginPhone(username);
        // The password bytes, taken in the platform default charset, go through
        // CryptoUtils.base64Encode; the encoded form is both stored and sent as "upwd".
        final String pwd = CryptoUtils.base64Encode(password.getBytes());
        // Stored before the request is made, so the encoded password stays in preferences even if
        // the login fails.
        Prefs.putString("login_password", pwd);
        // Refreshing "login_cudtime" here changes the time that a following registerAccount or
        // resetPassword signs with.
        Prefs.putString("login_cudtime", TimeUtil.currentTimestamp());
        Map<String, String> params = new HashMap<>();
        params.put("user", username);
        params.put("upwd", pwd);
        ApiClient.getApiService().login(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Loading is shown when the request starts and hidden in onFinish.
                        view.showLoading();
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinish() {
                        view.hideLoading();
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(LoginResponse response) {
                        // All server fields are gathered in one editor and written together by the
                        // commit further down.
                        SharedPreferences.Editor editor = Prefs.getPrefs().edit();

                        // "isfull" is stored here, but onLoginSuccess later receives it straight
                        // from this response object, not from preferences.
                        editor.putString("isfull", response.getIsfull());
                        editor.putString("isbind", response.getIsbind());

                        // The "users" field is kept under the key "httpid" and the token under
                        // "Token".
                        editor.putString("httpid", response.getUsers());
                        editor.putString("Token", response.getToken());

                        // String.replace removes every occurrence of "heihei", e.g. "heihei42"
                        // becomes "42"; this stripped id is what the profile request sends as
                        // "userid".
                        final String userId = response.getImuserid().replace("heihei", "");
                        editor.putString("userid", userId);

                        // The unstripped id goes to "login_id" for now; onConnected later
                        // overwrites it with the id RongIM reports.
                        editor.putString("login_id", response.getImuserid());
                        editor.putString("imchat", response.getImChat());
                        // response.getSystem() is dereferenced without a null check, so the
                        // response must carry a system block for this handler to finish.
                        editor.putString("kucool", response.getSystem().getKucool());
                        editor.putInt("BROKERAGE", response.getSystem().getBrokerage());
                        // Appending "" turns whatever the getter returns into its string form,
                        // since these keys are stored as strings.
                        editor.putString("moneyrate", response.getSystem().getMoneyrate() + "");
                        editor.putString("freechat", response.getSystem().getFreechat() + "");
                        editor.putString("chatrate", response.getSystem().getChatrate() + "");
                        editor.putString("chattips", response.getSystem().getChattips());
                        // The flag is true only when the value is exactly "0"; null or any other
                        // value gives false.
                        if (response.getSystem().getLetitbe() != null && response.getSystem().getLetitbe().equals("0")) {
                            editor.putBoolean("letitbe", true);
                        } else {
                            editor.putBoolean("letitbe", false);
                        }
                        // A missing checkkey block, like a non-"0" status, leaves "ischeck" false.
                        LoginResponse.CheckkeyBean checkkeyBean = response.getSystem().getCheckkey();
                        if (checkkeyBean != null) {
                            // getStatus() must be non-null here because equals is called on it.
                            if (checkkeyBean.getStatus().equals("0")) {
                                editor.putBoolean("ischeck", true);
                                // These four values go through Prefs.putString individually
                                // instead of the pending editor, so they are written separately
                                // from the commit below.
                                Prefs.putString("secretid", checkkeyBean.getSecretid());
                                Prefs.putString("secretkey", checkkeyBean.getSecretkey());
                                Prefs.putString("businessid_image", checkkeyBean.getImageid());
                                Prefs.putString("businessid_text", checkkeyBean.getTextid());
                            } else {
                                editor.putBoolean("ischeck", false);
                            }
                        } else {
                            editor.putBoolean("ischeck", false);
                        }
                        // With no update block the stored version is reset to "", while the stored
                        // URL and message are left untouched.
                        if (response.getUpdate() != null) {


                            // An empty or missing version is written as "", so a previous version
                            // value does not survive.
                            if (!CommonUtils.isEmptyString(response.getUpdate().getVersion())) {
                                editor.putString("update_version", response.getUpdate().getVersion());
                            } else {
                                editor.putString("update_version", "");
                            }

                            // URL and message are written only when non-empty; otherwise whatever
                            // was stored before stays in place.
                            if (!CommonUtils.isEmptyString(response.getUpdate().getUrl())) {
                                editor.putString("update_url", response.getUpdate().getUrl());
                            }

                            if (!CommonUtils.isEmptyString(response.getUpdate().getMessage())) {
                                editor.putString("update_message", response.getUpdate().getMessage());
                            }
                        } else {
                            editor.putString("update_version", "");
                        }
                        // commit writes synchronously, so the stored fields are in place before
                        // the RongIM connection is started.
                        editor.commit();

                        // The IM token is kept final because the connect callback and onConnected
                        // both use it after this method returns.
                        final String imToken = response.getImtoken();
                        // connect rong service
                        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                // An incorrect token is only logged: the view gets no message and
                                // onLoginSuccess is not reached.
                                LogUtil.debug("connect onTokenIncorrect");
                            }

                            @Override
                            public void onSuccess(String userid) {
                                // The user id reported by RongIM is passed on as rongUserId.
                                onConnected(userid);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorcode) {
                                LogUtil.debug("connect onError errorcode:" + errorcode.getValue());
                                // The numeric RongIM error code is shown to the user as part of
                                // the message.
                                view.showMessage("connect onError errorcode:" + errorcode.getValue());
                            }

                            // A plain helper of the anonymous callback, not an override; it
                            // records the IM token in the session, stores the connected id, clears
                            // the exit flag, opens the user database and then fetches the profile.
                            public void onConnected(final String rongUserId) {

                                // record userId
                                UserSession.getInstance().setLoginToken(imToken);
                                // Replaces the unstripped id that the response handler wrote under
                                // "login_id".
                                Prefs.putString("login_id", rongUserId);
                                Prefs.putBoolean("exit", false);
                                // The database is opened before the profile request so that
                                // saveUserInfo in the success handler has it available.
                                UserInfoManager.getInstance().openDb();

                                // userId is the stripped id from the response handler, and the
                                // category "userinfo" selects the profile data.
                                Map<String, String> params = new HashMap<>();
                                params.put("userid", userId);
                                params.put("category", "userinfo");
                                ApiClient.getApiService().getUserInfo(params)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ApiObserver<UserInfoResponse>() {
                                            @Override
                                            protected void onStart(Disposable d) {
                                                addDisposable(d);
                                            }


                                            @Override
                                            protected void onSuccess(UserInfoResponse userInfoResponse) {
                                                // getUserinfo() is used without a null check, so a
                                                // response without a profile stops this handler
                                                // before anything is stored.
                                                final UserInfoResponse.UserinfoBean userinfo = userInfoResponse.getUserinfo();

                                                final String name = userinfo.getNickname();
                                                final String portraitUrl = userinfo.getIcon();

                                                // The current user is registered under "heihei" plus
                                                // the server's user id, re-adding the prefix
                                                // stripped earlier, with the icon URL parsed into a
                                                // Uri.
                                                RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + userinfo.getUserid(), userinfo.getNickname(), Uri.parse(userinfo.getIcon())));

                                                // The cache entry is keyed by the id RongIM reported
                                                // on connect, which may differ in form from the one
                                                // set just above.
                                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(rongUserId, name, Uri.parse(portraitUrl)));
                                                // Also keeps the profile in the local store opened
                                                // by openDb.
                                                UserInfoManager.getInstance().saveUserInfo(userinfo);

                                                // A second editor holds the profile fields; they are
                                                // written by the commit at the end of this handler.
                                                SharedPreferences.Editor editor = Prefs.getPrefs().edit();
                                                editor.putString("login_nickname", name);
                                                // The avatar URL is stored under the key
                                                // "login_aevter", which other code must read by that
                                                // exact spelling.
                                                editor.putString("login_aevter", portraitUrl);
                                                editor.putString("sex", userinfo.getSex());
                                                editor.putString("Isauth", userinfo.getIsauth());

                                                // "0" means no VIP; any other value is read as a
                                                // comma list, e.g. "1,3" sets Isvip, vip_blue and
                                                // vip_gold to true.
                                                if (userinfo.getIsvip().equals("0")) {
                                                    editor.putBoolean("Isvip", false);
                                                } else {
                                                    editor.putBoolean("Isvip", true);
                                                    // getIsvip() must be non-null, since equals was
                                                    // already called on it above.
                                                    String[] vips = userinfo.getIsvip().split(",");
                                                    for (String vip : vips) {
                                                        // Tokens other than "1", "2" and "3" are ignored,
                                                        // and the colour flags are only ever set to true
                                                        // here, so a flag not listed keeps whatever value it
                                                        // had before.
                                                        switch (vip) {
                                                            case "1":
                                                                editor.putBoolean("vip_blue", true);
                                                                break;
                                                            case "2":
                                                                editor.putBoolean("vip_violet", true);
                                                                break;
                                                            case "3":
                                                                editor.putBoolean("vip_gold", true);
                                                                break;
                                                        }
                                                    }
                                                }
                                                editor.putString("vipexpired", userinfo.getVipexpired());

                                                editor.putString("Ispay", userinfo.getIspay());

                                                editor.putString("Age", userinfo.getAge());
                                                editor.putString("Height", userinfo.getHeight());
                                                editor.putString("Secretphoto", userinfo.getSecretphoto());
                                                editor.putString("Secretvideo", userinfo.getSecretvideo());
                                                editor.putString("Vorates", userinfo.getVorates());
                                                editor.putString("Vostatus", userinfo.getVostatus());
                                                editor.putString("Virates", userinfo.getVirates());
                                                editor.putString("Vistatus", userinfo.getVistatus());
                                                // The wealth value is stored under the key "money".
                                                editor.putString("money", userinfo.getWealth());
                                                editor.putString("incom", userinfo.getIncom());
                                                editor.putString("point", userinfo.getPoint());
                                                // Both chat fields must be present to be stored; if
                                                // either is null the pair falls back to status "0"
                                                // and an empty forbid value.
                                                if (userinfo != null && userinfo.getChatstatus() != null && userinfo.getChatforbid() != null) {
                                                    editor.putString("chatstatus", userinfo.getChatstatus());
                                                    editor.putString("chatforbid", userinfo.getChatforbid());
                                                } else {
                                                    editor.putString("chatstatus", "0");
                                                    editor.putString("chatforbid", "");
                                                }

                                                // Only after this commit does the view learn the
                                                // login succeeded.
                                                editor.commit();

                                                // response is the LoginResponse captured from the
                                                // outer handler; its isfull value is passed to the
                                                // view.
                                                view.onLoginSuccess(response.getIsfull());
                                            }

                                            // A failed profile fetch shows nothing to the user in
                                            // this flow and onLoginSuccess is not called.
                                            @Override
                                            protected void onFailure(String errorMsg) {
                                            }

                                            @Override
                                            protected void onFinish() {
                                                clearDisposables();
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Shows the outer login error text as it comes from ApiObserver.
                        view.showMessage(errorMsg);
                    }
                });
    }

    //注册账号
    public void registerAccount(String udid, String receiver, String password, String code) {
        // Unlike login, this flow shows no loading indicator and sets the session phone before the
        // request goes out.
        UserSession.getInstance().setLoginPhone(receiver);
        // City and location come from preferences, defaulting to "" and "0$0" when not stored.
        final String city = Prefs.getString("city", "");
        final String location = Prefs.getString("location", "0$0");
        // Encoded the same way as in login, but stored only after a successful registration.
        final String pwd = CryptoUtils.base64Encode(password.getBytes());
        // Signs with the register salt and the "login_cudtime" that requestSmsCode stored, so the
        // code request must run first for the two to share a timestamp.
        String sig = CryptoUtils.md5String(receiver + "<REGISTER_SIG_SALT>" + Prefs.getString("login_cudtime"));
        Map<String, String> params = new HashMap<>();
        params.put("udid", udid);
        // The "location" parameter carries the city name, while "lnglat" carries the stored
        // location value.
        params.put("location", city);
        params.put("lnglat", location);
        params.put("user", receiver);
        params.put("upwd", pwd);
        params.put("code", code);
        params.put("sig", sig);
        // The register call returns the same LoginResponse as login, so its handler repeats the
        // whole login chain.
        ApiClient.getApiService().register(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }


                    @Override
                    protected void onSuccess(LoginResponse response) {

                        SharedPreferences.Editor editor = Prefs.getPrefs().edit();
                        // The encoded password is stored only once the server has accepted the
                        // registration.
                        editor.putString("login_password", pwd);

                        editor.putString("isfull", response.getIsfull());
                        editor.putString("isbind", response.getIsbind());

                        editor.putString("httpid", response.getUsers());
                        editor.putString("Token", response.getToken());

                        // Strips every "heihei" as in login, e.g. "heihei42" becomes "42", for the
                        // profile request.
                        final String userId = response.getImuserid().replace("heihei", "");
                        editor.putString("userid", userId);

                        editor.putString("login_id", response.getImuserid());
                        editor.putString("imchat", response.getImChat());
                        editor.putString("kucool", response.getSystem().getKucool());
                        editor.putInt("BROKERAGE", response.getSystem().getBrokerage());
                        editor.putString("moneyrate", response.getSystem().getMoneyrate() + "");
                        editor.putString("freechat", response.getSystem().getFreechat() + "");
                        editor.putString("chatrate", response.getSystem().getChatrate() + "");
                        editor.putString("chattips", response.getSystem().getChattips());
                        if (response.getSystem().getLetitbe() != null && response.getSystem().getLetitbe().equals("0")) {
                            editor.putBoolean("letitbe", true);
                        } else {
                            editor.putBoolean("letitbe", false);
                        }
                        // Same rule as login: "ischeck" is true only for a checkkey block whose
                        // status is exactly "0".
                        LoginResponse.CheckkeyBean checkkeyBean = response.getSystem().getCheckkey();
                        if (checkkeyBean != null) {
                            if (checkkeyBean.getStatus().equals("0")) {
                                editor.putBoolean("ischeck", true);
                                Prefs.putString("secretid", checkkeyBean.getSecretid());
                                Prefs.putString("secretkey", checkkeyBean.getSecretkey());
                                Prefs.putString("businessid_image", checkkeyBean.getImageid());
                                Prefs.putString("businessid_text", checkkeyBean.getTextid());
                            } else {
                                editor.putBoolean("ischeck", false);
                            }
                        } else {
                            editor.putBoolean("ischeck", false);
                        }

                        // Same update handling as login: empty URL or message fields keep the
                        // previously stored values.
                        if (response.getUpdate() != null) {


                            if (!CommonUtils.isEmptyString(response.getUpdate().getVersion())) {
                                editor.putString("update_version", response.getUpdate().getVersion());
                            } else {
                                editor.putString("update_version", "");
                            }

                            if (!CommonUtils.isEmptyString(response.getUpdate().getUrl())) {
                                editor.putString("update_url", response.getUpdate().getUrl());
                            }

                            if (!CommonUtils.isEmptyString(response.getUpdate().getMessage())) {
                                editor.putString("update_message", response.getUpdate().getMessage());
                            }
                        } else {
                            editor.putString("update_version", "");
                        }

                        // Written synchronously before the RongIM connection begins.
                        editor.commit();

                        final String imToken = response.getImtoken();
                        // connect rong service
                        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                LogUtil.debug("connect onTokenIncorrect");
                            }

                            @Override
                            public void onSuccess(String userid) {
                                onConnected(userid);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorcode) {
                                LogUtil.debug("connect onError errorcode:" + errorcode.getValue());
                                view.showMessage("connect onError errorcode:" + errorcode.getValue());
                            }

                            // Same sequence as in login: session token, connected id, exit flag
                            // cleared, database opened, then the profile request.
                            public void onConnected(final String rongUserId) {

                                // record userId
                                UserSession.getInstance().setLoginToken(imToken);
                                Prefs.putString("login_id", rongUserId);
                                Prefs.putBoolean("exit", false);

                                // Opened before the profile response arrives, since the success
                                // handler saves the profile into it.
                                UserInfoManager.getInstance().openDb();

                                Map<String, String> params = new HashMap<>();
                                params.put("userid", userId);
                                params.put("category", "userinfo");
                                // The profile request sends the stripped user id captured from the
                                // response handler.
                                ApiClient.getApiService().getUserInfo(params)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                                        .subscribe(new ApiObserver<UserInfoResponse>() {
                                            @Override
                                            protected void onStart(Disposable d) {
                                                addDisposable(d);
                                            }


                                            @Override
                                            protected void onSuccess(UserInfoResponse userInfoResponse) {
                                                final UserInfoResponse.UserinfoBean userinfo = userInfoResponse.getUserinfo();
                                                final String name = userinfo.getNickname();
                                                final String portraitUrl = userinfo.getIcon();
                                                // Current user id is the prefix plus the server user
                                                // id, as in login.
                                                RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + userinfo.getUserid(), userinfo.getNickname(), Uri.parse(userinfo.getIcon())));

                                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(rongUserId, name, Uri.parse(portraitUrl)));
                                                UserInfoManager.getInstance().saveUserInfo(userinfo);

                                                SharedPreferences.Editor editor = Prefs.getPrefs().edit();

                                                editor.putString("login_nickname", name);
                                                editor.putString("login_aevter", portraitUrl);
                                                editor.putString("sex", userinfo.getSex());
                                                editor.putString("Isauth", userinfo.getIsauth());

                                                // Same VIP rule as login: "0" clears Isvip,
                                                // otherwise each listed token "1", "2" or "3" sets
                                                // its colour flag.
                                                if (userinfo.getIsvip().equals("0")) {
                                                    editor.putBoolean("Isvip", false);
                                                } else {
                                                    editor.putBoolean("Isvip", true);
                                                    String[] vips = userinfo.getIsvip().split(",");
                                                    for (String vip : vips) {
                                                        switch (vip) {
                                                            case "1":
                                                                editor.putBoolean("vip_blue", true);
                                                                break;
                                                            case "2":
                                                                editor.putBoolean("vip_violet", true);
                                                                break;
                                                            case "3":
                                                                editor.putBoolean("vip_gold", true);
                                                                break;
                                                        }
                                                    }
                                                }
                                                editor.putString("vipexpired", userinfo.getVipexpired());

                                                editor.putString("Ispay", userinfo.getIspay());

                                                editor.putString("Age", userinfo.getAge());
                                                editor.putString("Height", userinfo.getHeight());
                                                editor.putString("Secretphoto", userinfo.getSecretphoto());
                                                editor.putString("Secretvideo", userinfo.getSecretvideo());
                                                editor.putString("Vorates", userinfo.getVorates());
                                                editor.putString("Vostatus", userinfo.getVostatus());
                                                editor.putString("Virates", userinfo.getVirates());
                                                editor.putString("Vistatus", userinfo.getVistatus());
                                                editor.putString("money", userinfo.getWealth());
                                                editor.putString("incom", userinfo.getIncom());
                                                editor.putString("point", userinfo.getPoint());

                                                // Null chat fields fall back to status "0" and an
                                                // empty forbid value.
                                                if (userinfo != null && userinfo.getChatstatus() != null && userinfo.getChatforbid() != null) {
                                                    editor.putString("chatstatus", userinfo.getChatstatus());
                                                    editor.putString("chatforbid", userinfo.getChatforbid());
                                                } else {
                                                    editor.putString("chatstatus", "0");
                                                    editor.putString("chatforbid", "");
                                                }

                                                // Commits the profile before the view is told about
                                                // success.
                                                editor.commit();
                                                // Passes the outer response's isfull value to the
                                                // view.
                                                view.onLoginSuccess(response.getIsfull());
                                            }

                                            @Override
                                            protected void onFailure(String errorMsg) {
                                                // Unlike login, a failed profile fetch after
                                                // registration shows the error to the user.
                                                view.showMessage(errorMsg);
                                            }

                                            @Override
                                            protected void onFinish() {
                                                clearDisposables();
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Registration errors such as a wrong code arrive here as text.
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                        // Clears all tracked subscriptions once the registration request ends.
                        clearDisposables();
                    }
                });
    }

    /**
     * Logs in with a third-party openid; the server may create the account, so gender and nickname
     * are sent along with the id.
     */
    public void loginByOpenId(final String udid, final String openId, final String openidType, String gender, final String nickname) {
        // Location values come from preferences with the same defaults as registration.
        String city = Prefs.getString("city", "");
        String location = Prefs.getString("location", "0$0");
        // The timestamp is refreshed even though this flow sends no signature, so a later register
        // or reset signs with this time.
        Prefs.putString("login_cudtime", TimeUtil.currentTimestamp());
        Map<String, String> params = new HashMap<>();
        params.put("udid", udid);
        params.put("openid", openId);
        params.put("openidtype", openidType);
        params.put("gender", gender);
        params.put("location", city);
        params.put("lnglat", location);
        params.put("nickname", nickname);
        // The openid is stored before the request, cleared again if the RongIM connection fails,
        // and stored again with its type on success.
        Prefs.putString("login_openid", openId);
        ApiClient.getApiService().openIdLogin(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }


                    @Override
                    protected void onFinish() {
                        // No loading indicator is shown in this flow, so onFinish only clears
                        // subscriptions.
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(LoginResponse response) {
                        SharedPreferences.Editor editor = Prefs.getPrefs().edit();
                        // The nickname stored here is replaced by the profile nickname once the
                        // profile request succeeds.
                        editor.putString("login_openid", openId);
                        editor.putString("login_opentype", openidType);
                        editor.putString("login_nickname", nickname);

                        editor.putString("isfull", response.getIsfull());
                        editor.putString("isbind", response.getIsbind());

                        editor.putString("httpid", response.getUsers());
                        editor.putString("Token", response.getToken());

                        // The stripped id, e.g. "heihei42" giving "42", is what the profile
                        // request sends.
                        final String userId = response.getImuserid().replace("heihei", "");
                        editor.putString("userid", userId);

                        editor.putString("login_id", response.getImuserid());
                        editor.putString("imchat", response.getImChat());
                        editor.putString("kucool", response.getSystem().getKucool());
                        editor.putInt("BROKERAGE", response.getSystem().getBrokerage());
                        editor.putString("moneyrate", response.getSystem().getMoneyrate() + "");
                        editor.putString("freechat", response.getSystem().getFreechat() + "");
                        editor.putString("chatrate", response.getSystem().getChatrate() + "");
                        editor.putString("chattips", response.getSystem().getChattips());
                        if (response.getSystem().getLetitbe() != null && response.getSystem().getLetitbe().equals("0")) {
                            editor.putBoolean("letitbe", true);
                        } else {
                            editor.putBoolean("letitbe", false);
                        }
                        LoginResponse.CheckkeyBean checkkeyBean = response.getSystem().getCheckkey();
                        if (checkkeyBean != null) {

                            // getStatus() must be non-null here since equals is called on it.
                            if (checkkeyBean.getStatus().equals("0")) {
                                editor.putBoolean("ischeck", true);
                                Prefs.putString("secretid", checkkeyBean.getSecretid());
                                Prefs.putString("secretkey", checkkeyBean.getSecretkey());
                                Prefs.putString("businessid_image", checkkeyBean.getImageid());
                                Prefs.putString("businessid_text", checkkeyBean.getTextid());
                            } else {
                                editor.putBoolean("ischeck", false);
                            }
                        } else {
                            editor.putBoolean("ischeck", false);
                        }
                        // Update handling matches the other flows: only the version is reset when
                        // empty.
                        if (response.getUpdate() != null) {


                            if (!CommonUtils.isEmptyString(response.getUpdate().getVersion())) {
                                editor.putString("update_version", response.getUpdate().getVersion());
                            } else {
                                editor.putString("update_version", "");
                            }

                            if (!CommonUtils.isEmptyString(response.getUpdate().getUrl())) {
                                editor.putString("update_url", response.getUpdate().getUrl());
                            }

                            if (!CommonUtils.isEmptyString(response.getUpdate().getMessage())) {
                                editor.putString("update_message", response.getUpdate().getMessage());
                            }
                        } else {
                            editor.putString("update_version", "");
                        }

                        // Written synchronously before connecting.
                        editor.commit();

                        final String imToken = response.getImtoken();
                        // connect rong service
                        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {

                                // As in the other flows, an incorrect token only logs and leaves
                                // the view without a message.
                                LogUtil.debug("connect onTokenIncorrect");
                            }

                            @Override
                            public void onSuccess(String userid) {
                                onConnected(userid);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorcode) {
                                // Clearing the stored openid on a connection error leaves no
                                // openid behind from a login that did not complete.
                                Prefs.putString("login_openid", "");
                                // Both the view and the error code are null-checked before use,
                                // and a null code is reported as the text "null".
                                if (view != null) {
                                    if (errorcode != null) {
                                        view.showMessage("connect onError errorcode:" + errorcode.getValue());
                                        LogUtil.debug("connect onError errorcode:" + errorcode.getValue());
                                    } else {
                                        view.showMessage("connect onError errorcode:null");
                                        LogUtil.debug("connect onError errorcode:null");
                                    }
                                }
                            }

                            // Same steps as in the other flows, with the view null-checked later
                            // before it is used.
                            public void onConnected(final String rongUserId) {

                                // record userId
                                UserSession.getInstance().setLoginToken(imToken);
                                Prefs.putString("login_id", rongUserId);
                                Prefs.putBoolean("exit", false);

                                UserInfoManager.getInstance().openDb();

                                Map<String, String> params = new HashMap<>();
                                params.put("userid", userId);
                                params.put("category", "userinfo");
                                // The profile request uses the stripped id from the response
                                // handler.
                                ApiClient.getApiService().getUserInfo(params)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ApiObserver<UserInfoResponse>() {
                                            @Override
                                            protected void onStart(Disposable d) {
                                                addDisposable(d);
                                            }


                                            @Override
                                            protected void onSuccess(UserInfoResponse userInfoResponse) {
                                                // Every exception thrown while reading or storing
                                                // the profile is caught, so a missing profile or VIP
                                                // value becomes a user message instead of a crash.
                                                try {
                                                    UserInfoResponse.UserinfoBean userinfo = userInfoResponse.getUserinfo();
                                                    final String name = userinfo.getNickname();
                                                    final String portraitUrl = userinfo.getIcon();

                                                    // The prefix is added back to the server user id for
                                                    // the current RongIM user.
                                                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + userinfo.getUserid(), userinfo.getNickname(), Uri.parse(userinfo.getIcon())));

                                                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(rongUserId, name, Uri.parse(portraitUrl)));

                                                    UserInfoManager.getInstance().saveUserInfo(userinfo);

                                                    SharedPreferences.Editor editor = Prefs.getPrefs().edit();
                                                    editor.putString("login_nickname", name);
                                                    editor.putString("login_aevter", portraitUrl);
                                                    editor.putString("sex", userinfo.getSex());
                                                    editor.putString("Isauth", userinfo.getIsauth());

                                                    // getIsvip() must be non-null; a null value throws
                                                    // and lands in the catch below.
                                                    if (userinfo.getIsvip().equals("0")) {
                                                        editor.putBoolean("Isvip", false);
                                                    } else {
                                                        editor.putBoolean("Isvip", true);
                                                        String[] vips = userinfo.getIsvip().split(",");
                                                        for (String vip : vips) {
                                                            switch (vip) {
                                                                case "1":
                                                                    editor.putBoolean("vip_blue", true);
                                                                    break;
                                                                case "2":
                                                                    editor.putBoolean("vip_violet", true);
                                                                    break;
                                                                case "3":
                                                                    editor.putBoolean("vip_gold", true);
                                                                    break;
                                                            }
                                                        }
                                                    }

                                                    editor.putString("vipexpired", userinfo.getVipexpired());

                                                    editor.putString("Ispay", userinfo.getIspay());

                                                    editor.putString("Age", userinfo.getAge());
                                                    editor.putString("Height", userinfo.getHeight());
                                                    editor.putString("Secretphoto", userinfo.getSecretphoto());
                                                    editor.putString("Secretvideo", userinfo.getSecretvideo());
                                                    editor.putString("Vorates", userinfo.getVorates());
                                                    editor.putString("Vostatus", userinfo.getVostatus());
                                                    editor.putString("Virates", userinfo.getVirates());
                                                    editor.putString("Vistatus", userinfo.getVistatus());
                                                    editor.putString("money", userinfo.getWealth());
                                                    editor.putString("incom", userinfo.getIncom());
                                                    editor.putString("point", userinfo.getPoint());

                                                    // The userinfo null check here comes after userinfo
                                                    // has already been dereferenced, so by this point it
                                                    // is known to be non-null.
                                                    if (userinfo != null && userinfo.getChatstatus() != null && userinfo.getChatforbid() != null) {
                                                        editor.putString("chatstatus", userinfo.getChatstatus());
                                                        editor.putString("chatforbid", userinfo.getChatforbid());
                                                    } else {
                                                        editor.putString("chatstatus", "0");
                                                        editor.putString("chatforbid", "");
                                                    }

                                                    // If an exception is thrown before this commit, the
                                                    // edits made on this editor are not written, though
                                                    // the RongIM and saveUserInfo calls above may
                                                    // already have run.
                                                    editor.commit();
                                                } catch (Exception e) {
                                                    // Shows the message meaning the profile could not be
                                                    // fetched and asks the user to log in again, then
                                                    // returns without calling onLoginSuccess.
                                                    view.showMessage("获取个人信息失败，请重新登录");
                                                    return;
                                                }
                                                // response is the outer LoginResponse captured
                                                // earlier; a null isfull is replaced by "0", e.g. a
                                                // missing field makes the view receive "0".
                                                if (view != null && response != null) {
                                                    if (response.getIsfull() != null) {
                                                        view.onLoginSuccess(response.getIsfull());
                                                    } else {
                                                        view.onLoginSuccess("0");
                                                    }
                                                } else {
                                                    if (view != null) {
                                                        view.showMessage("获取个人信息失败，请重新登录");
                                                    }
                                                }
                                            }

                                            @Override
                                            protected void onFailure(String errorMsg) {
                                                if (view != null) {
                                                    // Concatenating with "" turns a null error message
                                                    // into the text "null" instead of failing.
                                                    view.showMessage("" + errorMsg);
                                                }
                                            }

                                            @Override
                                            protected void onFinish() {
                                                clearDisposables();
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // The outer failure handler calls the view without a null check, unlike
                        // the inner ones.
                        view.showMessage(errorMsg);
                    }
                });
    }

    /**
     * Resets the password of an account found by phone number, using the verification code from
     * requestSmsCode with type 1.
     */
    public void resetPassword(String username, String password, String vcode, String udid) {
        // The phone is written straight to the "login_phone" preference here, while the other
        // flows go through UserSession.
        Prefs.putString("login_phone", username);
        // Signs with the reset salt and the stored "login_cudtime", which only matches the code
        // request if no login ran in between.
        String sig = CryptoUtils.md5String(username + "<RESET_SIG_SALT>" + Prefs.getString("login_cudtime"));
        // Encoded the same way as in login, and stored only after the server accepts the reset.
        final String pwd = CryptoUtils.base64Encode(password.getBytes());
        Map<String, String> params = new HashMap<>();
        params.put("user", username);
        params.put("udid", udid);
        params.put("upwd", pwd);
        params.put("code", vcode);
        params.put("sig", sig);
        // findUser returns a plain string; only success or failure matters to the handlers below.
        ApiClient.getApiService().findUser(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                        // Loading is shown at start and hidden in onFinish after the subscriptions
                        // are cleared.
                        view.showLoading();
                    }


                    @Override
                    protected void onSuccess(String response) {
                        // The new encoded password replaces the stored one only on success.
                        Prefs.putString("login_password", pwd);
                        // An empty isfull value is passed because the reset response carries no
                        // profile state.
                        view.onLoginSuccess("");
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                        // Hidden in onFinish so the indicator goes away after a success or a
                        // failure.
                        view.hideLoading();
                    }
                });
    }
}
