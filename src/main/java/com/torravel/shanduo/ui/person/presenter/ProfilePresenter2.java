/*
 * Sends profile changes to the server as multipart requests and, on success, copies the accepted
 * values into Prefs, the RongIM current-user info and the cached User from UserInfoManager, then
 * notifies the DynamicView. Each request is built from form values and optional files, then
 * subscribed on the IO scheduler with results observed on the Android main thread, so the view and
 * cache updates in the callbacks run there. Each onStart passes the subscription's Disposable to
 * addDisposable. Text values are generally sent and stored locally only when non-empty, so an
 * empty argument leaves both the server and local copies unchanged. loadAbilities fetches a
 * key/value list, caches its raw JSON and hands it to the view as a map.
 */
package com.torravel.shanduo.ui.person.presenter;

import android.net.Uri;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.DynamicView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.LogUtil;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Presenter bound to a DynamicView; the avatar and profile callbacks check view for null before
 * each call to it.
 */
public class ProfilePresenter2 extends BasePresenter2<DynamicView> {

    /**
     * 修改用户信息（头像+昵称+性别）
     *
     * @param uri      头像地址
     * @param sex      性别
     * @param nickname 昵称
     */
    public void uploadAvatar(final Uri uri, final String sex, final String nickname) {
        // uri.getPath() is used directly as a local file path, so the Uri must name a file on
        // disk; OkHttp reads the file when the body is written, not at this point.
        final File file = new File(uri.getPath());
        RequestBody nicknameBody = RequestBody.create(MediaType.parse("multipart/form-data"), nickname);
        RequestBody sexBody = RequestBody.create(MediaType.parse("multipart/form-data"), sex);
        // Unlike updateProfile, nickname and sex are both always put into the map here, with no
        // empty check.
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("nickname", nicknameBody);
        bodyMap.put("sex", sexBody);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The image goes out under form field "ico", using the file's own name as the part's
        // filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("ico", file.getName(), requestFile);
        ApiClient.getApiService().updateUserFile(bodyMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable disposable) {
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.showLoading();
                // The Disposable is registered before the request runs; onFinish calls
                // clearDisposables and then hides the loading indicator.
                ProfilePresenter2.this.addDisposable(disposable);
            }

            @Override
            protected void onFinish() {
                ProfilePresenter2.this.clearDisposables();
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.hideLoading();
            }

            @Override
            protected void onSuccess(String obj) {
                // The cached User is looked up by the session's user id and can be null; in that
                // case only "login_aevter" is written and RongIM and the other Prefs keys are left
                // untouched.
                User user = UserInfoManager.getInstance().findUser(UserSession.getInstance().getUserId());
                // obj is taken as the new avatar address; an empty reply skips every local update
                // but the view is still told the update succeeded.
                if (!CommonUtils.isEmptyString(obj)) {
                    Prefs.putString("login_aevter", obj);
                    if (user != null) {
                        // The RongIM id comes from Prefs "login_id", not from UserSession, so both
                        // must refer to the same account for the IM avatar to match.
                        String userid = Prefs.getString("login_id");
                        //                刷新自己的头像
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, nickname, Uri.parse(obj)));
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, nickname, Uri.parse(obj)));
                        user.setNickname(nickname);
                        user.setIcon(obj);
                        user.setSex(sex);
                        // addUser writes the modified User back, which keeps the cache consistent
                        // with the Prefs keys set just below.
                        UserInfoManager.getInstance().addUser(user);
                        Prefs.putString("login_nickname", nickname);
                        Prefs.putString("sex", sex);
                    }
                }
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.onUpdateSuccess();
            }

            @Override
            protected void onFailure(String errorMsg) {
                LogUtil.e(errorMsg);
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.showMessage(errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 完善信息接口
     */
    public void updateProfile(final String nickname, final String birthday, final String height, final String chest, final String hobby, final String job, final String city, final String txtsign, final String unusedFirst, final String unusedSecond, final String datestatus, final String maritalstatus, final Uri avatar, final Uri auth, final String filePath, final String ability, final String annual_income, final String constellation) {
        // Each text value becomes a part only when non-empty; for example, a call with only
        // nickname and city set sends exactly those two fields.
        final HashMap<String, RequestBody> bodyMap = new HashMap<>();
        if (!CommonUtils.isEmptyString(nickname))
            bodyMap.put("nickname", RequestBody.create(MediaType.parse("multipart/form-data"), nickname));
        if (!CommonUtils.isEmptyString(birthday))
            bodyMap.put("birthday", RequestBody.create(MediaType.parse("multipart/form-data"), birthday));
        if (!CommonUtils.isEmptyString(height))
            bodyMap.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), height));
        if (!CommonUtils.isEmptyString(chest))
            bodyMap.put("chest", RequestBody.create(MediaType.parse("multipart/form-data"), chest));
        if (!CommonUtils.isEmptyString(hobby))
            bodyMap.put("hobby", RequestBody.create(MediaType.parse("multipart/form-data"), hobby));
        if (!CommonUtils.isEmptyString(job))
            bodyMap.put("job", RequestBody.create(MediaType.parse("multipart/form-data"), job));
        if (!CommonUtils.isEmptyString(city))
            bodyMap.put("city", RequestBody.create(MediaType.parse("multipart/form-data"), city));
        if (!CommonUtils.isEmptyString(txtsign))
            bodyMap.put("txtsign", RequestBody.create(MediaType.parse("multipart/form-data"), txtsign));
        if (!CommonUtils.isEmptyString(maritalstatus))
            bodyMap.put("maritalstatus", RequestBody.create(MediaType.parse("multipart/form-data"), maritalstatus));
        if (!CommonUtils.isEmptyString(datestatus))
            bodyMap.put("datestatus", RequestBody.create(MediaType.parse("multipart/form-data"), datestatus));
        if (!CommonUtils.isEmptyString(ability))
            bodyMap.put("ability", RequestBody.create(MediaType.parse("multipart/form-data"), ability));

        // Up to three file parts: "ico" from avatar, "auth" from auth and "voice" from filePath,
        // each added only when its source is non-null; the Uri ones use getPath() as a local path.
        List<MultipartBody.Part> filePart = new ArrayList<>();
        if (avatar != null) {
            final File file = new File(avatar.getPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart.add(MultipartBody.Part.createFormData("ico", file.getName(), requestFile));
        }
        if (auth != null) {
            final File file = new File(auth.getPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart.add(MultipartBody.Part.createFormData("auth", file.getName(), requestFile));
        }
        if (filePath != null) {
            final File file = new File(filePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart.add(MultipartBody.Part.createFormData("voice", file.getName(), requestFile));
        }
        // updateUserFiles receives the text map and the file list together, so one request carries
        // every change.
        ApiClient.getApiService().updateUserFiles(bodyMap, filePart).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.showLoading();
            }

            @Override
            protected void onFinish() {
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.hideLoading();
            }

            @Override
            protected void onSuccess(String obj) {
                // The cached User may be null; each step below guards it, so Prefs and RongIM are
                // still updated without it.
                User user = UserInfoManager.getInstance().findUser(UserSession.getInstance().getUserId());
                if (!CommonUtils.isEmptyString(nickname)) {
                    Prefs.putString("login_nickname", nickname);
                    //              刷新自己的头像
                    String id = Prefs.getString("login_id");
                    if (CommonUtils.isEmptyString(id)) {
                        id = "heihei" + Prefs.getString("userid");
                        Prefs.putString("login_id", id);
                    }
                    // This uses the avatar already stored in "login_aevter"; if the reply also
                    // carries a new avatar, the next block refreshes RongIM again with it.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, nickname, Uri.parse(Prefs.getString("login_aevter"))));
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, nickname, Uri.parse(Prefs.getString("login_aevter"))));
                    if (user != null)
                        user.setNickname(nickname);
                }
                // obj counts as a new avatar address unless it is empty or contains "voice"; a
                // reply for a voice-only upload therefore leaves the stored avatar alone.
                if (!CommonUtils.isEmptyString(obj) && !obj.contains("voice")) {
                    Prefs.putString("login_aevter", obj);
                    String id = Prefs.getString("login_id");
                    if (CommonUtils.isEmptyString(id)) {
                        id = "heihei" + Prefs.getString("userid");
                        Prefs.putString("login_id", id);
                    }
                    // "login_nickname" is read after the nickname block has stored the new value,
                    // so a combined nickname and avatar update publishes both new values.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, Prefs.getString("login_nickname"), Uri.parse(obj)));
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, Prefs.getString("login_nickname"), Uri.parse(obj)));
                    if (user != null)
                        user.setIcon(obj);
                }
                // Height is the only field besides nickname and avatar that is also written to
                // Prefs, under "Height".
                if (!CommonUtils.isEmptyString(height)) {
                    Prefs.putString("Height", height);
                    if (user != null)
                        user.setHeight(height);
                }
                // The remaining fields are copied only onto the cached User and only when
                // non-empty, so a blank form field never clears a stored value.
                if (user != null && !CommonUtils.isEmptyString(birthday))
                    user.setBirthday(birthday);
                if (user != null && !CommonUtils.isEmptyString(chest))
                    user.setChest(chest);
                if (user != null && !CommonUtils.isEmptyString(hobby))
                    user.setHobby(hobby);
                if (user != null && !CommonUtils.isEmptyString(job))
                    user.setJob(job);
                if (user != null && !CommonUtils.isEmptyString(city))
                    user.setCity(city);
                if (user != null && !CommonUtils.isEmptyString(txtsign))
                    user.setTxtsign(txtsign);
                if (user != null && !CommonUtils.isEmptyString(maritalstatus))
                    user.setIsmarital(maritalstatus);
                if (user != null && !CommonUtils.isEmptyString(datestatus))
                    user.setIsdate(datestatus);
                if (user != null && !CommonUtils.isEmptyString(ability))
                    user.setAbility(ability);
                // The User is written back once, after all fields have been applied.
                if (user != null) {
                    UserInfoManager.getInstance().addUser(user);
                }
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.onUpdateSuccess();
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (ProfilePresenter2.this.view != null)
                    ProfilePresenter2.this.view.showMessage(errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the ability options, stores the raw JSON under "cache_ability" through CacheManager
     * before parsing, then flattens the top-level object into a string map for the view.
     */
    public void loadAbilities() {
        ApiClient.getApiService().getAbility().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonElement>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(JsonElement obj) {
                CacheManager.get(MyApplication.getAppContext()).putString("cache_ability", obj.toString());
                Map<String, String> map = new HashMap<>();
                try {
                    // Each top-level key maps to getString of its value; for example,
                    // {"1":"a","2":"b"} yields the map 1=a, 2=b, and a reply that is not a JSON
                    // object throws at this line.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, jsonObject.getString(key));
                    }
                } catch (Exception e) {
                    // After a parse error the view gets a message and then still receives the map
                    // with whatever keys were read before the failure, possibly none.
                    view.showMessage("解析数据出错");
                }
                view.showParams(map);
            }

            @Override
            protected void onFinish() {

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

    /**
     * Secret photo and video values are sent as plain text fields through updateUserFields, not as
     * files; empty values are left out of the request.
     */
    public void updateSecretMedia(final String sephoto, final String sevideo) {
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        if (!CommonUtils.isEmptyString(sephoto))
            bodyMap.put("sephoto", RequestBody.create(MediaType.parse("multipart/form-data"), sephoto));
        if (!CommonUtils.isEmptyString(sevideo))
            bodyMap.put("sevideo", RequestBody.create(MediaType.parse("multipart/form-data"), sevideo));
        ApiClient.getApiService().updateUserFields(bodyMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(String obj) {
                // As in updateProfile, the cached user may be missing (no local store).
                User user = UserInfoManager.getInstance().findUser(UserSession.getInstance().getUserId());
                // For each value sent, success stores it in Prefs, copies it to the cached User
                // when one exists, and sets its matching ISSET flag in Prefs to true.
                if (!CommonUtils.isEmptyString(sephoto)) {
                    Prefs.putString("Secretphoto", sephoto);
                    if (user != null)
                        user.setSecretphoto(sephoto);
                    Prefs.putBoolean(Prefs.ISSET_SEPHOTO_KEY, true);
                }
                if (!CommonUtils.isEmptyString(sevideo)) {
                    Prefs.putString("Secretvideo", sevideo);
                    if (user != null)
                        user.setSecretvideo(sevideo);
                    Prefs.putBoolean(Prefs.ISSET_SEVIDEO_KEY, true);
                }
                UserInfoManager.getInstance().addUser(user);
                view.showMessage("设置成功");
            }

            @Override
            protected void onFinish() {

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
