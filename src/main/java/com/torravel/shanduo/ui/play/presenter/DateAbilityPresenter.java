/*
 * Sends a new date to the server and fetches the list of date attributes, reporting each result to
 * the attached DateExtraView. Both requests run on the io scheduler with callbacks on the main
 * thread. Each subscription is registered through addDisposable so the base presenter holds it.
 * loadAbility stores the raw response in CacheManager under "cache_ability", the key
 * DateListPresenter.cacheAbility also writes, and then flattens it into a string map for the view.
 */
package com.torravel.shanduo.ui.play.presenter;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.ui.play.view.DateExtraView;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 约会属性添加Presenter
 */

public class DateAbilityPresenter extends BasePresenter2<DateExtraView> {

    public void publishDate(String scene, String abilityId, String explain, String
            cash, String endTime) {
        // The six values go out as string form fields; lnglat is not taken from the caller but
        // read from the location last saved in Prefs.
        Map<String, String> params = new HashMap<>();

        params.put("scene", scene);
        params.put("abilityid", abilityId);
        params.put("explain", explain);
        params.put("cash", cash);
        params.put("lnglat", Prefs.getString("location"));
        params.put("endtime", endTime);


        ApiClient.getApiService().sendDate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String success) {
                        view.showPublished();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

    /**
     * 加载属性
     */
    public void loadAbility() {

        //添加约会属性数据
        ApiClient.getApiService().getAbility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonElement>() {


                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement json) {

                        // The cache is written before parsing, so the raw text is kept even when
                        // the parse below fails.
                        CacheManager.get(MyApplication.getAppContext()).putString("cache_ability", json.toString());

                        //解析能力
                        org.json.JSONObject jsonObject = null;
                        Map<String, String> params = new HashMap<>();
                        try {
                            jsonObject = new org.json.JSONObject(json.toString());
                            // Each top-level key becomes one map entry holding that key's value as
                            // a string; for {"a":"x","b":"y"} the view gets a two-entry map a→x,
                            // b→y.
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                params.put(key, value);
                            }
                            view.showParams(params);
                        } catch (Exception e) {
                            // Any exception in the try block lands here, including one for a
                            // response that is not a JSON object or one thrown by view.showParams,
                            // and the view gets a fixed message instead of the params.
                            view.showError("解析数据出错");
                        }
                    }


                    @Override
                    protected void onFailure(String errorMsg) {

                        view.showError(errorMsg);

                    }
                });

    }

}
