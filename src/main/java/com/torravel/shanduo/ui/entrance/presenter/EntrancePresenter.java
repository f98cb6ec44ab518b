/*
 * Presenter for HelloView that wraps several API calls. Each call subscribes on the io scheduler
 * and hands its Disposable to addDisposable. loadHelloInfo passes the greeting list to the view on
 * the main thread. sendMessage posts one message to several recipients. loadGiftList refreshes the
 * cached gift list using a stored modification stamp. loadUserInfo fetches the current user's
 * profile, registers it with RongIM and UserInfoManager, and copies its fields into Prefs.
 * loadUserInfoById updates only the RongIM cache and UserInfoManager, for any user id. Every call
 * ignores failures.
 */
package com.torravel.shanduo.ui.entrance.presenter;

import android.content.SharedPreferences;
import android.net.Uri;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.GiftListResponse;
import com.torravel.shanduo.data.response.HelloResponse;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.entrance.view.HelloView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrancePresenter extends BasePresenter2<HelloView> {

    /**
     * 获取打招呼信息并交给界面显示
     */
    public void loadHelloInfo() {
        // Results arrive on the main thread because they reach the view; the null check skips
        // delivery when no view is attached.
        ApiClient.getApiService().getHelloList().subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<HelloResponse>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(HelloResponse helloResponse) {
                if (view != null) {
                    view.showHello(helloResponse);
                }
            }

            @Override
            protected void onFailure(String e) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }


    /**
     * 发送一个批量打招呼、聊天类的消息
     */
    public void sendMessage(List<String> tolist, String message) {
        // Recipients are joined with '$' and the trailing '$' is cut off: ["12","34"] builds
        // "12$34$" and sends "12$34". The list needs at least one id, because an empty one makes
        // substring(0, -1) throw.
        Map<String, String> params = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        for (String s : tolist) {
            sb.append(s).append("$");
        }
        params.put("tolist", sb.substring(0, sb.length() - 1));
        params.put("message", message);

        // Both scheduler calls use io, because nothing from the reply is shown.
        ApiClient.getApiService().sayHello(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ApiObserver<String>() {

            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(String str) {

            }

            @Override
            protected void onFailure(String e) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }


    /**
     * 获取礼物列表，保存到本地缓存，以时间区分获取
     */
    public void loadGiftList() {
        // With no cached gifts, the request goes without the stamp so the server sends the list.
        String lastModify = CacheManager.get(MyApplication.getAppContext()).getString("cache_giftlist") == null ? "" : Prefs.getString("Last_Modified_gift");

        // The stamp is sent with the request, and is empty when nothing is cached yet.
        ApiClient.getApiService().getGiftList(lastModify).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ApiObserver<GiftListResponse>() {
            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onSuccess(GiftListResponse response) {
                // The stamp held by UserSession is saved on every success, before the response is
                // examined.
                Prefs.putString("Last_Modified_gift", UserSession.getInstance().getLastModified());

                if (response != null) {
                    List<GiftBean> giftBeans = response.getGiftlist();
                    // Only a non-empty list replaces the cache; a null or empty list leaves the
                    // cached gifts unchanged.
                    if (giftBeans != null && giftBeans.size() > 0) {
                        CacheManager.get(MyApplication.getAppContext()).putList("cache_giftlist", giftBeans);
                    }
                }
            }

            @Override
            protected void onFailure(String message) {

            }

            @Override
            protected void onFinish() {
            }
        });
    }


    public void loadUserInfo() {
        Map<String, String> params = new HashMap<>();
        // Uses the session's user id, so this always loads the signed-in user.
        params.put("userid", UserSession.getInstance().getUserId());
        params.put("category", "userinfo");

        ApiClient.getApiService().getUserInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<UserInfoResponse>() {

            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(UserInfoResponse response) {
                if (response != null) {
                    UserInfoResponse.UserinfoBean model = response.getUserinfo();
                    if (model == null) return;

                    // RongIM ids are "heihei" plus the server id, and the same form is used for
                    // both the current user and the cache entry, so the two match.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + model.getUserid(), model.getNickname(), Uri.parse(model.getIcon())));
                    String nickname = model.getNickname();
                    String icon = model.getIcon();
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + model.getUserid(), nickname, Uri.parse(icon)));

                    UserInfoManager.getInstance().saveUserInfo(model);

                    // Every field goes through this one editor and is written together by the
                    // commit at the end.
                    SharedPreferences.Editor en = Prefs.getPrefs().edit();
                    en.putString("login_nickname", model.getNickname());
                    en.putString("login_aevter", model.getIcon());

                    en.putString("sex", model.getSex());

                    en.putString("Isauth", model.getIsauth());
                    //用户会员信息
                    switch (model.getIsvip()) {
                        case "0":
                            en.putBoolean("Isvip", false);
                            en.remove("vip_blue");
                            en.remove("vip_violet");
                            en.remove("vip_gold");
                            break;
                        default:
                            en.putBoolean("Isvip", true);

                            for (String str : model.getIsvip().split(",")) {

                                switch (str) {
                                    case "0":
                                        en.putBoolean("Isvip", false);
                                        en.remove("vip_blue");
                                        en.remove("vip_violet");
                                        en.remove("vip_gold");
                                        break;
                                    case "1":
                                        en.putBoolean("Isvip", true);
                                        en.putBoolean("vip_blue", true);
                                        break;
                                    case "2":
                                        en.putBoolean("Isvip", true);
                                        en.putBoolean("vip_violet", true);
                                        break;
                                    case "3":
                                        en.putBoolean("Isvip", true);
                                        en.putBoolean("vip_gold", true);
                                        break;
                                }
                            }
                            break;
                    }
                    en.putString("vipexpired", model.getVipexpired());
                    en.putString("Ispay", model.getIspay());
                    en.putString("Age", model.getAge());
                    en.putString("Height", model.getHeight());
                    en.putString("Secretphoto", model.getSecretphoto());
                    en.putString("Secretvideo", model.getSecretvideo());
                    en.putString("Vorates", model.getVorates());
                    en.putString("Vostatus", model.getVostatus());

                    en.putString("Virates", model.getVirates());
                    en.putString("Vistatus", model.getVistatus());

                    en.putString("money", model.getWealth());
                    en.putString("incom", model.getIncom());
                    en.putString("point", model.getPoint());

                    //视频私聊状态值
                    if (model != null && model.getChatstatus() != null && model.getChatforbid() != null) {
                        en.putString("chatstatus", model.getChatstatus());
                        en.putString("chatforbid", model.getChatforbid());

                    } else {
                        en.putString("chatstatus", "0");
                        en.putString("chatforbid", "");
                    }
                    // commit() writes synchronously, and here that happens on the main thread
                    // because of observeOn.
                    en.commit();
                }
            }

            @Override
            protected void onFailure(String e) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }


    /**
     * Unlike loadUserInfo, this neither sets the RongIM current user nor writes to Prefs.
     */
    public void loadUserInfoById(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", id);
        params.put("category", "userinfo");

        ApiClient.getApiService().getUserInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<UserInfoResponse>() {

            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(UserInfoResponse response) {
                if (response != null) {
                    UserInfoResponse.UserinfoBean model = response.getUserinfo();
                    if (model == null) return;

                    String nickname = model.getNickname();
                    String icon = model.getIcon();
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + model.getUserid(), nickname, Uri.parse(icon)));

                    UserInfoManager.getInstance().saveUserInfo(model);
                }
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
