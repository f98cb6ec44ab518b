/*
 * Adds identification and session headers to outgoing OkHttp requests, logs each request and
 * response with credentials and bodies reduced to sizes, and handles a server status of 888 by
 * logging in again. When UserSession holds both a token and an http id, two session headers join
 * the User-Agent and Authorization headers; otherwise only those two are sent. On 888 a lock from
 * Prefs lets only one thread log in at a time. loginForToken calls the login API synchronously and
 * saveLoginInfo stores the result in preferences, after which the request is rebuilt from
 * UserSession and sent once more. The Last-Modified header of each logged response is cached in
 * UserSession and later feeds the logged-in Authorization value.
 */
package com.torravel.shanduo.network;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.data.BaseEntity;
import com.torravel.shanduo.data.response.LoginResponse;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

/**
 * check Token...
 * log
 */

public class AuthInterceptor implements Interceptor {
    /**
     * Rebuilt on every getUserAgent call, so it only holds the most recent value.
     */
    private String userAgent;
    /**
     * Only the logged-in branch of getAuthorization writes this; the logged-out branches return
     * their value without storing it.
     */
    private String authorization;

    /**
     * Created lazily by the profile request's onStart in saveLoginInfo and cleared in its
     * onFinish, so every profile request started through this interceptor instance shares it.
     */
    protected CompositeDisposable disposables;

    /**
     * Decorates the request, logs it, times the call, and either returns the logged response or,
     * on 888, refreshes the login and retries. The retry's response is returned whatever its code,
     * so a second 888 does not trigger another login.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest;
        // Session headers are sent only when both the token and the http id are non-empty.
        // header() replaces any value the caller already set under the same name.
        if (CommonUtils.isEmptyString(UserSession.getInstance().getToken())
                || CommonUtils.isEmptyString(UserSession.getInstance().getHttpId())) {
            newRequest = request.newBuilder().
                    header("User-Agent", getUserAgent())
                    .header("Authorization", getAuthorization())
                    .build();

        } else {
            newRequest = request.newBuilder().
                    header("User-Agent", getUserAgent())
                    .header("Authorization", getAuthorization())
                    .header("HEIHEI-TOKEN", UserSession.getInstance().getToken())
                    .header("HEIHEI-USERS", UserSession.getInstance().getHttpId())

                    .build();
        }
        logRequest(newRequest, chain.connection());

        long startNs = System.nanoTime();
        Response response = chain.proceed(newRequest);
        // Only the network call is timed, not the request logging before it.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        if (response.code() == 888) {
            // The lock stays held through the synchronous login calls, so other requests that get
            // 888 wait here and run their own login once they acquire it. The finally block
            // releases it even when the login throws.
            Prefs.getLock().lock();
            try {
                String token = "";
                // An IOException from the login call propagates out of intercept after the lock is
                // released. An empty result means the login response or its values were null.
                token = loginForToken();
                // When the refresh fails, the login screen is opened and the original 888 response
                // falls through to the last return, unlogged and with its body still open.
                if (CommonUtils.isEmptyString(token)) {
                    // 刷新token失败，需要重新登录
                    LoginActivity.launch(MyApplication.appContext);
                } else {
                    // 重新已经登录获取了最新的token，需要重新处理本次请求
                    // response should be closed, to free response body.
                    newRequest = request.newBuilder().
                            header("User-Agent", getUserAgent())
                            .header("Authorization", getAuthorization())
                            .header("HEIHEI-TOKEN", UserSession.getInstance().getToken())
                            .header("HEIHEI-USERS", UserSession.getInstance().getHttpId())
                            .build();
                    response.body().close();
                    response = chain.proceed(newRequest);
                    // startNs is not reset, so the logged time for a retried call covers the first
                    // call, the login and the retry.
                    tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
                    // The cached value is what getAuthorization pairs with the device id for
                    // phone-login users, so it changes the next request's Authorization header.
                    if (!CommonUtils.isEmptyString(response.header("Last-Modified"))) {
                        //把每次返回header的头缓存起来
                        UserSession.getInstance().setLastModified(response.header("Last-Modified"));
                    }
                    // The retried response goes through the same Last-Modified caching and logging
                    // as a normal one.
                    return logResponse(response, tookMs);

                }
            } finally {
                Prefs.getLock().unlock();
            }
        } else {
            // Same caching as the retry path, so any logged response that carries Last-Modified
            // updates the session.
            if (!CommonUtils.isEmptyString(response.header("Last-Modified"))) {
                //把每次返回header的头缓存起来
                UserSession.getInstance().setLastModified(response.header("Last-Modified"));
            }
            // logResponse may return a rebuilt response whose body is an in-memory copy of the
            // original.
            return logResponse(response, tookMs);
        }

        // Reached only when the refresh returned an empty token.
        return response;

    }

    /**
     * Spaces in the device model become underscores, for example "Pixel 7" gives "Pixel_7". A
     * model name containing Chinese characters is replaced by a fixed placeholder. App version,
     * channel id and OS release are read fresh on each call.
     */
    public String getUserAgent() {
        String brand = Build.MODEL.replaceAll(" ", "_");
        if (CommonUtils.containsChinese(brand)) {
            brand = "zwpinpai";
        }
        userAgent = "Mozilla/5.0 (Platform/Android; Brand/shanduo; Version/"
                + AppUtils.getAppVersionName(MyApplication.appContext) + "; Language/zh-cn; Channels/"
                + MyApplication.channelId + "; Category/0; OS/" + Build.VERSION.RELEASE + "; Model/" + brand + ")";
        return userAgent;
    }

    /**
     * Returns the Base64 encoding of two values joined by "$". Without a token it uses the phone,
     * or the openid when one is stored, followed by login_cudtime; for example phone "abc" with
     * cudtime "123" encodes "abc$123". With a token it uses the device id followed by the cached
     * Last-Modified for phone logins, or by the openid for openid logins.
     */
    public String getAuthorization() {
        String authorStr;
        if (CommonUtils.isEmptyString(UserSession.getInstance().getToken())) {
            //未登录状态
            if (CommonUtils.isEmptyString(Prefs.getString("login_openid"))) {
                authorStr = Prefs.getString("login_phone", "") + "$" + Prefs.getString("login_cudtime", "");
                return CryptoUtils.base64Encode(authorStr.getBytes()).toString();
            } else {
                authorStr = Prefs.getString("login_openid", "") + "$" + Prefs.getString("login_cudtime", "");
                return CryptoUtils.base64Encode(authorStr.getBytes()).toString();
            }
        } else {
            // Computed before the branch; the openid branch overwrites it with the openid form.
            authorStr = SystemUtils.getDeviceId(MyApplication.appContext) + "$" + UserSession.getInstance().getLastModified();
            //已登录状态
            if (CommonUtils.isEmptyString(Prefs.getString("login_openid", ""))) {
                authorization = CryptoUtils.base64Encode(authorStr.getBytes()).toString();
            } else {
                authorStr = SystemUtils.getDeviceId(MyApplication.appContext) + "$" + Prefs.getString("login_openid", "");
                authorization = CryptoUtils.base64Encode(authorStr.getBytes()).toString();
            }
        }
        return authorization;
    }

    /**
     * Logs the method, URL and protocol, the body's type and length, then the headers, then the
     * body size for printable types. HTTP/1.1 is shown when no connection is available. Any
     * exception is logged and swallowed so logging never fails the call, and the finally block
     * always writes the END line.
     */
    private void logRequest(Request request, Connection connection) throws IOException {
        boolean hasRequestBody = request.body() != null;

        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        try {
            LogUtil.debug("--> " + request.method() + ' ' + request.url() + ' ' + protocol);
            if (hasRequestBody) {
                if (request.body().contentType() != null) {
                    LogUtil.debug("	Content-Type: " + request.body().contentType());
                }
                // -1 is OkHttp's value for an unknown length, so nothing is logged in that case.
                if (request.body().contentLength() != -1) {
                    LogUtil.debug("	Content-Length: " + request.body().contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    // Credentials are masked in the log output.
                    boolean secret = "Authorization".equalsIgnoreCase(name) || "HEIHEI-TOKEN".equalsIgnoreCase(name);
                    LogUtil.debug("	" + name + ": " + (secret ? "***" : headers.value(i)));
                }
            }

            LogUtil.debug(" ");

            if (hasRequestBody) {
                //请求体打印
                if (isPrintableBody(request.body().contentType())) {
                    logRequestBody(request);
                } else {
                    // Output a short summary of the body.
                    LogUtil.debug("	body: maybe [binary body], omitted!");
                }
            }
        } catch (Exception e) {
            LogUtil.debug(e.toString());
        } finally {
            LogUtil.debug("--> END " + request.method());
        }
    }


    /**
     * newBuilder().build() copies the headers but shares the same body object, so reading it
     * consumes the caller's body. For that reason the printable branch returns a response rebuilt
     * around the buffered bytes. Bodiless and non-printable responses are returned unchanged, and
     * all response headers are logged in full.
     */
    private Response logResponse(Response response, long tookMs) {
        Response copy = response.newBuilder().build();
        ResponseBody responseBody = copy.body();

        try {
            LogUtil.debug("<-- " + copy.code() + ' ' + copy.message() + ' '
                    + copy.request().url() + " (" + tookMs + "ms）");
            Headers headers = copy.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                LogUtil.debug("	" + headers.name(i) + ": " + headers.value(i));
            }
            LogUtil.debug(" ");


            // hasBody is false for cases such as HEAD requests and 204 or 304 statuses.
            if (!HttpHeaders.hasBody(copy)) {
                return response;
            } else if (responseBody == null) {
                return response;
            } else if (!isPrintableBody(responseBody.contentType())) {
                LogUtil.debug("	body: maybe [binary body], omitted!");
                return response;
            } else {
                // The whole body is read into memory. ResponseBody.create wraps the bytes in a new
                // readable body with the same content type, so the caller still gets the full
                // content.
                byte[] bytes = CommonUtils.readAllBytes(responseBody.byteStream());
                // Only the size is logged, since the body may carry tokens or keys.
                LogUtil.debug("	body: " + bytes.length + " bytes, omitted");
                ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), bytes);
                return response.newBuilder().body(newResponseBody).build();
            }
        } catch (Exception e) {
            LogUtil.debug(e.toString());
        } finally {
            LogUtil.debug("<-- END HTTP");
        }

        return response;
    }


    private static boolean isPrintableBody(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the body into an okio Buffer only to measure its size. Errors are logged and
     * swallowed so the request still proceeds.
     */
    private void logRequestBody(Request request) {
        try {
            Request copy = request.newBuilder().build();
            RequestBody body = copy.body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                // Only the size is logged, since the body may carry credentials.
                LogUtil.debug("	body: " + buffer.size() + " bytes, omitted");
            }
        } catch (Exception e) {
            LogUtil.debug(e.toString());
        }
    }

    /**
     * Token无效，需要重新登录。如果能登录成功，返回最新的token字符串。
     */
    private String loginForToken() throws IOException {
        Map<String, String> paramMap;
        String user = Prefs.getString("login_phone");
        String password = Prefs.getString("login_password");
        String openId = Prefs.getString("login_openid");
        // An empty openid selects the phone and password login; otherwise the openid login is used
        // with profile and location values taken from preferences.
        if (CommonUtils.isEmptyString(openId)) {
            paramMap = new HashMap<>();
            paramMap.put("user", user);
            paramMap.put("upwd", password);
            // execute() runs synchronously on the interceptor's thread. Retrofit's body() is null
            // for an unsuccessful status, which falls through to the empty-string return.
            BaseEntity<LoginResponse> result = ApiClient.getApiService().loginCall(paramMap).execute().body();
            if (result != null) {
                LoginResponse loginResponse = result.getValues();
                if (loginResponse != null) {
                    saveLoginInfo(loginResponse);
                    return loginResponse.getToken();
                }
            }
        } else {
            // The stored Token is cleared and login_cudtime is refreshed before the openid login.
            // login_cudtime is the value getAuthorization pairs with the phone or openid when
            // there is no token.
            Prefs.putString("Token", "");
            Prefs.putString("login_cudtime", TimeUtil.currentTimestamp());
            String city = Prefs.getString("city", "");
            // Defaults apply when nothing is stored: "0$0" for the location, "0" for sex and
            // "weixin" for the open type.
            String lnglat = Prefs.getString("location", "0$0");
            String nickName = Prefs.getString("login_nickname", "");
            String sex = Prefs.getString("sex", "0");
            String deviceId = SystemUtils.getDeviceId(MyApplication.appContext);
            String openType = Prefs.getString("login_opentype", "weixin");

            paramMap = new HashMap<>();
            paramMap.put("udid", deviceId);
            paramMap.put("openid", openId);
            paramMap.put("openidtype", openType);
            paramMap.put("gender", sex);
            paramMap.put("location", city);
            paramMap.put("lnglat", lnglat);
            paramMap.put("nickname", nickName);

            BaseEntity<LoginResponse> result = ApiClient.getApiService().openIdLoginCall(paramMap).execute().body();
            if (result != null) {
                LoginResponse loginResponse = result.getValues();
                if (loginResponse != null) {
                    saveLoginInfo(loginResponse);
                    return loginResponse.getToken();
                }
            }
        }

        return "";
    }

    /**
     * Copies the login result into preferences in one editor batch, then starts an asynchronous
     * profile request whose success writes a second batch. The token is returned to intercept
     * before that profile request finishes.
     */
    private void saveLoginInfo(final LoginResponse loginResponse) {
        SharedPreferences.Editor editor = Prefs.getPrefs().edit();
        editor.putString("isfull", loginResponse.getIsfull());
        editor.putString("isbind", loginResponse.getIsbind());
        editor.putString("httpid", loginResponse.getUsers());
        editor.putString("Token", loginResponse.getToken());
        // Removes every occurrence of the literal "heihei" from the IM user id to form the user
        // id, for example "heihei42" gives "42". This value is also the userid sent in the profile
        // request below.
        String userid = loginResponse.getImuserid().replace("heihei", "");
        editor.putString("userid", userid);
        editor.putString("loginToken", loginResponse.getImtoken());
        editor.putString("login_id", loginResponse.getImuserid());
        editor.putString("imchat", loginResponse.getImChat());
        editor.putString("kucool", loginResponse.getSystem().getKucool());
        editor.putInt("BROKERAGE", loginResponse.getSystem().getBrokerage());
        // Appending "" stores these values as strings rather than numbers.
        editor.putString("moneyrate", loginResponse.getSystem().getMoneyrate() + "");
        editor.putString("freechat", loginResponse.getSystem().getFreechat() + "");
        editor.putString("chatrate", loginResponse.getSystem().getChatrate() + "");
        editor.putString("chattips", loginResponse.getSystem().getChattips());
        // Only the exact value "0" sets letitbe to true; null or any other value sets it to false.
        if (loginResponse.getSystem().getLetitbe() != null && loginResponse.getSystem().getLetitbe().equals("0")) {
            editor.putBoolean("letitbe", true);
        } else {
            editor.putBoolean("letitbe", false);
        }
        LoginResponse.CheckkeyBean checkkeyBean = loginResponse.getSystem().getCheckkey();
        if (checkkeyBean != null) {
            // The four secret values are written through Prefs.putString rather than this editor,
            // so they are stored separately from the editor's commit.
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
        if (loginResponse.getUpdate() != null) {
            // A missing version is stored as empty, while a missing url or message leaves the
            // previously stored value in place.
            if (!CommonUtils.isEmptyString(loginResponse.getUpdate().getVersion())) {
                editor.putString("update_version", loginResponse.getUpdate().getVersion());
            } else {
                editor.putString("update_version", "");
            }
            if (!CommonUtils.isEmptyString(loginResponse.getUpdate().getUrl())) {
                editor.putString("update_url", loginResponse.getUpdate().getUrl());
            }
            if (!CommonUtils.isEmptyString(loginResponse.getUpdate().getMessage())) {
                editor.putString("update_message", loginResponse.getUpdate().getMessage());
            }
        } else {
            editor.putString("update_version", "");
        }
        // The commit is synchronous and happens before the profile request starts, so this batch
        // is stored before the profile handler's batch.
        editor.commit();
        //请求个人信息存储
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("userid", userid);
        paramsmap.put("category", "userinfo");
        // The request runs on the IO scheduler and its callbacks run on the Android main thread,
        // so onSuccess updates preferences on the main thread after intercept may already have
        // returned.
        ApiClient.getApiService().getUserInfo(paramsmap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<UserInfoResponse>() {
            @Override
            protected void onStart(Disposable d) {
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
                disposables.add(d);
            }

            @Override
            protected void onFinish() {
                if (disposables != null) {
                    disposables.clear();
                }
            }

            @Override
            protected void onSuccess(UserInfoResponse response) {
                // A response without user info leaves every profile preference unchanged.
                UserInfoResponse.UserinfoBean bean = response.getUserinfo();
                if (bean == null) {
                    return;
                }
                final String username = bean.getNickname();
                String profile = bean.getIcon();
                //更新头像和昵称
                UserInfo user = new UserInfo(loginResponse.getImuserid(), username, Uri.parse(profile));
                //更新融云信息
                RongIM.getInstance().refreshUserInfoCache(user);
                //存储个人信息
                UserInfoManager.getInstance().saveUserInfo(bean);
                // A separate editor, committed at the end of onSuccess.
                SharedPreferences.Editor editor = Prefs.getPrefs().edit();

                editor.putString("login_nickname", username);
                editor.putString("login_aevter", profile);
                editor.putString("sex", bean.getSex());
                editor.putString("Isauth", bean.getIsauth());
                //vip信息只要有会员 就是会员
                if (bean.getIsvip().equals("0")) {
                    editor.putBoolean("Isvip", false);
                    editor.remove("vip_blue");
                    editor.remove("vip_violet");
                    editor.remove("vip_gold");
                } else {
                    editor.putBoolean("Isvip", true);
                    // The value is split on commas and applied in order. For example "1,3" sets
                    // Isvip, vip_blue and vip_gold; a "0" clears all three flags, and later codes
                    // can set them again, so "0,1" ends as blue VIP while "1,0" ends as non-VIP.
                    // Unknown codes are ignored, and flags not named keep their stored value.
                    for (String vipcode : bean.getIsvip().split(",")) {
                        switch (vipcode) {
                            case "0":
                                editor.putBoolean("Isvip", false);
                                editor.remove("vip_blue");
                                editor.remove("vip_violet");
                                editor.remove("vip_gold");
                                break;
                            case "1":
                                editor.putBoolean("Isvip", true);
                                editor.putBoolean("vip_blue", true);
                                break;
                            case "2":
                                editor.putBoolean("Isvip", true);
                                editor.putBoolean("vip_violet", true);
                                break;
                            case "3":
                                editor.putBoolean("Isvip", true);
                                editor.putBoolean("vip_gold", true);
                                break;
                        }
                    }
                }
                editor.putString("vipexpired", bean.getVipexpired());//会员到期时间
                editor.putString("Ispay", bean.getIspay());
                editor.putString("Age", bean.getAge());
                editor.putString("Height", bean.getHeight());
                editor.putString("Secretphoto", bean.getSecretphoto());
                editor.putString("Secretvideo", bean.getSecretvideo());
                editor.putString("Vorates", bean.getVorates());
                editor.putString("Vostatus", bean.getVostatus());
                editor.putString("Virates", bean.getVirates());
                editor.putString("Vistatus", bean.getVistatus());
                editor.putString("money", bean.getWealth());
                editor.putString("incom", bean.getIncom());
                editor.putString("point", bean.getPoint());
                // Chat status falls back to "0" and an empty forbid value when either field is
                // missing.
                if (bean != null && bean.getChatstatus() != null && bean.getChatforbid() != null) {
                    editor.putString("chatstatus", bean.getChatstatus());
                    editor.putString("chatforbid", bean.getChatforbid());
                } else {
                    editor.putString("chatstatus", "0");
                    editor.putString("chatforbid", "");
                }
                editor.commit();
            }

            // On failure the profile preferences keep their previous values.
            @Override
            protected void onFailure(String msg) {
            }
        });
    }
}
