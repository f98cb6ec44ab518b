/*
 * Runs profile actions for another user: sending a gift, following, unfollowing, reporting and
 * loading profile data. Every method builds a Map<String,String>, calls one ApiService endpoint on
 * the io scheduler, and delivers the result on the Android main thread. onStart registers the
 * subscription with addDisposable. Each onFinish is empty, so no loading state is cleared here.
 * Calls do not depend on one another. follow, cancelFollow and loadUserInfo share showError, while
 * sendGift and report have their own error callbacks.
 */
package com.torravel.shanduo.ui.news.presenter;

import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.news.view.ProfileView;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for actions on another user's profile; each call posts a string map to the API and
 * reports the result to the attached view through the view field.
 */
public class UserActionPresenter extends BasePresenter2<ProfileView>{

    /**
     * 送礼物
     */
    public void sendGift(String  touserid,GiftBean gift,String number){

        // gift must be non-null, since its id is read here.
        Map<String,String> map=new HashMap<>();
        map.put("touserid",touserid);
        map.put("giftid",gift.getGiftid());
        map.put("sceneid","1");//默认1
        // number is sent as given, with no parsing or range check.
        map.put("number",number);

        ApiClient.getApiService().sendGift(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The view gets back the same gift and number captured from this call, so
                        // concurrent gift requests can be told apart.
                        view.sendGiftSuccess(gift,number);
                    }

                    @Override
                    protected void onFailure(String message) {  view.sendGiftError(message,gift,number);
                    }
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }

    /**
     * 关注
     */
    public void follow(String  followedid){

        Map<String,String> map=new HashMap<>();
        // The same single-key map shape is used by cancelFollow, which only targets a different
        // endpoint.
        map.put("followedid",followedid);

        ApiClient.getApiService().followUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The String result from the server is ignored; the view is only told that
                        // the follow succeeded.
                        view.followSuccess();
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }


    /**
     * 取消关注
     */
    public void cancelFollow(String  followedid){

        Map<String,String> map=new HashMap<>();
        map.put("followedid",followedid);

        ApiClient.getApiService().unfollowUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Mirrors follow: the server's result is discarded, and failure goes to
                        // the shared showError.
                        view.cancelfollowSuccess();
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }

    /**
     * 举报
     */
    public void report(String  touserid,String classid){

        Map<String,String> map=new HashMap<>();
        map.put("touserid",touserid);
        // classid is passed to the server unchanged.
        map.put("classid",classid);

        ApiClient.getApiService().reportUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        view.reportSuccess();
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.reportError(message);
                    }
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }

    /**
     * 加载用户资料
     */
    public void loadUserInfo(String  userid) {

        Map<String,String> map=new HashMap<>();
        map.put("userid",userid);
        // category is fixed to "userinfo" for every call.
        map.put("category","userinfo");

        ApiClient.getApiService().getUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<UserInfoResponse>() {
                    @Override
                    protected void onSuccess(UserInfoResponse response) {
                        // The parsed response object is passed to the view as is.
                        view.loadUserinfoSuccess(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }

}
