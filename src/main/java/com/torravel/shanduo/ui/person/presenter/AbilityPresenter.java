/*
 * Fetches the ability parameter table from the API and hands it to a ProfileView as a flat string
 * map. The request runs on an IO thread, is observed on the main thread, and its Disposable is
 * registered through addDisposable.
 */
package com.torravel.shanduo.ui.person.presenter;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.ProfileView;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AbilityPresenter extends BasePresenter2<ProfileView> {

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
                        // The raw JSON is cached before parsing, so the cache holds the response
                        // even when parsing fails.
                        CacheManager.get(MyApplication.getAppContext()).putString("cache_ability",
                                result.toString());
                        Map<String, String> maps = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            Iterator<String> keys = jsonObject.keys();
                            // Each top-level key becomes a map entry. getString turns non-string
                            // values into their text, so {"1":"a","2":3} gives 1→"a" and 2→"3".
                            while (keys.hasNext()) {
                                final String id = keys.next();
                                String value = jsonObject.getString(id);
                                maps.put(id, value);
                            }
                        } catch (Exception e) {
                            view.showMessage("解析数据出错");
                        }
                        // Runs even after a parse error, passing whatever entries were collected
                        // before the failure.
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
