/*
 * Issues the network requests behind a user profile screen and reports each outcome to a
 * PersonDetailView. These cover user info, photos, posts, follow state, blacklist, reports,
 * sharing, paid unlocks, gifts and ability parameters. Every method builds a string parameter map,
 * subscribes on an IO thread, observes on the main thread and registers its Disposable through
 * addDisposable. rewardDynamic, payForPhoto and sendGift also lower the balance held in
 * UserSession, but only after the server accepts the charge. loadAbility repeats
 * AbilityPresenter's parsing and caching for this view.
 */
package com.torravel.shanduo.ui.person.presenter;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.PersonDetailView;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ProfilePresenter extends BasePresenter2<PersonDetailView> {

    /**
     * Requests the full profile of touserid with category "all". Success goes to showUserInfo;
     * failure goes to showMessage.
     */
    public void loadUserInfo(String touserid) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", touserid);
        params.put("category", "all");
        ApiClient.getApiService().getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<UserInfoResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(UserInfoResponse resp) {
                        view.showUserInfo(resp);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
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
     * On failure the view is told to show an empty state instead of an error message, so a failed
     * load looks the same as an empty album.
     */
    public void loadPhotos(String touserid) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", touserid);
        params.put("category", "all");
        ApiClient.getApiService().getPhotoList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<PhotoResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(PhotoResponse response) {
                        view.showPhotoList(response);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showEmpty();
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
     * Fetches only the first page of the user's posts: offset 0, limit 20, newest first by the
     * "new" search value. No later page is requested here.
     */
    public void loadDynamics(String touserid) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", "20");
        params.put("touserid", touserid);
        params.put("search", "new");
        ApiClient.getApiService().getNewsList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DynamicBeanResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DynamicBeanResponse dynamicBeanResponse) {
                        view.showDynamicList(dynamicBeanResponse);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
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
     * The server reply string is ignored. The view is only told that the follow succeeded.
     */
    public void followUser(String friendId) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", friendId);
        ApiClient.getApiService().followUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        view.showFollowed();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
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
     * Mirror of followUser using the same "followedid" key, with success reported through
     * showUnfollowed.
     */
    public void unfollowUser(String friendId) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", friendId);
        ApiClient.getApiService().unfollowUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        view.showUnfollowed();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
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
     * Success and failure go to dedicated view callbacks. The server's error text is forwarded to
     * showBlockFailure.
     */
    public void addToBlacklist(String touserid) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", touserid);
        ApiClient.getApiService().addToBlacklist(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        view.showBlockSuccess();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showBlockFailure(errorMsg);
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
     * classid is passed through unchanged with the reported user's id.
     */
    public void reportUser(String touserid, String classid) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", touserid);
        params.put("classid", classid);
        ApiClient.getApiService().reportUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        view.showReportSuccess();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showReportFailure(errorMsg);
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
     * Uses category "pic", unlike the "all" used by the profile loads.
     */
    public void loadShareUrl(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", "pic");
        ApiClient.getApiService().shareUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // The result is the share URL. Errors are
                        // silently dropped.
                        view.showShareDialog(result);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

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
     * Pays the post's rate to the post's author through the same setDecodeSetting endpoint
     * payForPhoto uses. sceneid comes from the caller, and index is handed back so the view can
     * update that row.
     */
    public void rewardDynamic(final DynamicBeanResponse.DynamicBean item, String sceneid, final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", item.getUserinfo().getUserid());
        params.put("cost", item.getRates());
        params.put("sceneid", sceneid);
        ApiClient.getApiService().setDecodeSetting(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // The local balance is reduced only after the server accepts the charge.
                        // Example: money "50" and rates "8" give 42.0, stored as the string
                        // "42.0".
                        float balance = Float.parseFloat(UserSession.getInstance().getMoney())
                                - Float.parseFloat(item.getRates());
                        UserSession.getInstance().setMoney(balance + "");
                        view.showDynamic(item, index);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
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
     * 查看付费图片成功, 更新用户可见照片
     *
     * @param userid
     * @param photo
     * @param sceneid
     */
    public void payForPhoto(String userid, final PhotoResponse.PhotolistBean photo, String sceneid) {
        // The charge is the photo's own price, paid to userid.
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userid);
        params.put("cost", photo.getPrice());
        params.put("sceneid", sceneid);
        ApiClient.getApiService().setDecodeSetting(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // On success the balance drops by the photo price, and showPhoto receives
                        // the photo so the view can reveal it.
                        float balance = Float.parseFloat(UserSession.getInstance().getMoney())
                                - Float.parseFloat(photo.getPrice());
                        UserSession.getInstance().setMoney(balance + "");
                        view.showPhoto(photo);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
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
     * 发送礼物
     *
     * @param userid
     * @param gift
     * @param number
     */
    public void sendGift(String userid, final GiftBean gift, final String number) {
        // sceneid is fixed to "1" here. number is sent as text and also parsed as an int when the
        // balance is adjusted.
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userid);
        params.put("giftid", gift.getGiftid());
        params.put("sceneid", "1");
        params.put("number", number);
        ApiClient.getApiService().sendGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // Total cost is unit price × count. Example: price "5", number "3" and
                        // money "100" give 100 − 15 = 85.0, stored as "85.0".
                        float balance = Float.parseFloat(UserSession.getInstance().getMoney())
                                - Float.parseFloat(gift.getPrice()) * Integer.parseInt(number);
                        UserSession.getInstance().setMoney(balance + "");
                        view.showGift(gift, number);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // The failure callback gets the gift and count back along with the error,
                        // so the view knows which send failed.
                        view.showGiftFailure("" + errorMsg, gift, "" + number);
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
     * Same request, caching and parsing as AbilityPresenter.loadAbility, but reported to this
     * presenter's view. showParams is still called after a parse error, with any entries gathered
     * before it.
     */
    public void loadAbility() {
        ApiClient.getApiService().getAbility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonElement>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement result) {
                        CacheManager.get(MyApplication.getAppContext()).putString("cache_ability",
                                result.toString());
                        Map<String, String> maps = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                final String id = keys.next();
                                String value = jsonObject.getString(id);
                                maps.put(id, value);
                            }
                        } catch (Exception e) {
                            view.showMessage("解析数据出错");
                        }
                        view.showParams(maps);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onFinish() {

                    }

                });
    }

}
