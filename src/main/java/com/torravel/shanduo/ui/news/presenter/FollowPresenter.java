/*
 * Loads pages of either the user's follow list or a fans list through getFriends, and sends each
 * page to a FollowView. An empty followedid selects the follow list and the "Last_Modified_Follow"
 * preference key. A non-empty followedid adds it as a query parameter and selects
 * "Last_Modified_Fans". Each request sends the stored value for its key. On success, the value
 * UserSession reports as last-modified is saved under the same key, so the next request for that
 * list sends it. loadFirstPage always starts at offset 0 and calls onListLoaded. loadPage takes
 * the caller's offset and calls onMoreListLoaded. Every subscription is registered with
 * addDisposable.
 */
package com.torravel.shanduo.ui.news.presenter;

import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.response.FollowResponse;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.news.view.FollowView;
import com.torravel.shanduo.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FollowPresenter extends BasePresenter2<FollowView> {

    /**
     * Kept as a String because every query parameter goes into a Map<String,String>.
     */
    private String pageSize = "20";

    /**
     * 加载首页(我的关注/粉丝)
     */
    public void loadFirstPage(String followedid) {


        String prefKey = "Last_Modified_Follow";
        // The follow key is read first. It is read again below only if followedid switches the
        // request to the fans key.
        String lastModified = Prefs.getString(prefKey, "");
        Map<String,String> map=new HashMap<>();
        map.put("offset","0");
        map.put("limit",pageSize);

        if (!CommonUtils.isEmptyString(followedid)){//粉丝
            prefKey = "Last_Modified_Fans";
            map.put("followedid",followedid);
            lastModified = Prefs.getString(prefKey, "");
        }

        // A final copy, so the anonymous observer saves the new value under the same key the
        // request used.
        final String pKey = prefKey;

        ApiClient.getApiService().getFriends(lastModified,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<FollowResponse>() {
                    @Override
                    protected void onSuccess(FollowResponse response) {
                        // The new value is stored before the view is notified, so a request
                        // started from the view's callback already sends it.
                        Prefs.putString(pKey,UserSession.getInstance().getLastModified());
                        view.onListLoaded(response);
                    }
                    @Override
                    protected void onFailure(String message) {
                        // A failed request leaves the stored value unchanged.
                        view.showLoadError(message);
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {
                        // Hides the loading indicator from onFinish, not from the success or
                        // failure handler.
                        view.hideLoading();
                    }
                });

    }

    /**
     * 加载更多(我的关注/粉丝)
     */
    public void loadPage(int offset,String followedid) {

        String prefKey = "Last_Modified_Follow";
        Map<String,String> map=new HashMap<>();
        // The offset is the caller's item count. With 20 rows already shown, passing 20 sends
        // offset "20" and limit "20".
        map.put("offset",""+offset);
        map.put("limit",pageSize);

        if (!CommonUtils.isEmptyString(followedid)){//粉丝
            prefKey = "Last_Modified_Fans";
            map.put("followedid",followedid);
        }

        final String pKey = prefKey;
        // Read after the key is chosen, so a single read is enough here.
        String lastModified = Prefs.getString(prefKey, "");

        ApiClient.getApiService().getFriends(lastModified,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<FollowResponse>() {
                    @Override
                    protected void onSuccess(FollowResponse response) {
                        Prefs.putString(pKey,UserSession.getInstance().getLastModified());
                     // Pages after the first go to onMoreListLoaded, so the view can append rather
                     // than replace.
                     view.onMoreListLoaded(response);
                    }
                    @Override
                    protected void onFailure(String message) {
                        view.showLoadError(message);
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {
                        view.hideLoading();
                    }
                });

    }


}
