/*
 * Loads the dates near the user's stored location and follows the server's pages until the full
 * count is collected, then caches the list and hands it to the attached DateListView. It also
 * loads one date's detail, signs a user up for a date, and caches the attribute data in the
 * background. loadDatesPage keeps its results in the dateList and page fields across calls and
 * calls itself from onSuccess for the next page, so one refresh can issue several requests. Each
 * successful list response replaces the Prefs value "Last_Modified_Map_date" with UserSession's
 * last-modified value, and the next list request sends it.
 */
package com.torravel.shanduo.ui.play.presenter;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DateListResponse;
import com.torravel.shanduo.data.response.DateResponse;
import com.torravel.shanduo.ui.play.view.DateListView;
import com.torravel.shanduo.util.CommonUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DateListPresenter extends BasePresenter2<DateListView> {

    //规定每页数据大小
    private String pageSize = "20";
    //这里使用一个列表保持数据，当请求到数据后即把数据放入列表
    private List<DateListResponse.DateBean> dateList = new ArrayList<>();
    //对应相对的offset
    private int page = 0;

    /*
     * 约会列表加载数据
     */
    public void loadDatesPage(int offset) {
        // Offset 0 starts a fresh load; any other offset keeps what earlier pages collected.
        if (offset == 0) {
            dateList.clear();
            page = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("offset", "" + offset);
        params.put("limit", pageSize);
        params.put("lnglat", Prefs.getString("location"));
        // The request runs on the io scheduler and the callbacks below, with the view calls, on
        // the main thread.
        ApiClient.getApiService()
                .getDateList(Prefs.getString("Last_Modified_Map_date", ""), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DateListResponse>() {


                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DateListResponse response) {

                        // The marker is updated before the response is checked, so it changes even
                        // when nothing below reaches the view.
                        Prefs.putString("Last_Modified_Map_date", UserSession.getInstance().getLastModified());

                        if (null != response) {

                            //添加
                            if (null != response.getList() && response.getList().size() > 0) {
                                dateList.addAll(response.getList());

                                //当前条数少于返回条数
                                if (response.getCount() > dateList.size()) {
                                    //继续请求后续
                                    loadDatesPage(++page);
                                    // Returning here skips caching and the view until the last
                                    // page arrives; with count 45 and 20 items per page, offset 0
                                    // leaves 20 items, so loadDatesPage(1) runs; that leaves 40,
                                    // so loadDatesPage(2) runs; 45 is then not above 45, and the
                                    // list moves on to caching.
                                    return;
                                }


                                // The list is cached and shown only when issend is non-empty;
                                // otherwise the collected items stay in dateList without reaching
                                // the view.
                                if (!CommonUtils.isEmptyString(response.getIssend())) {
                                    CacheManager cacheManager = CacheManager.get(MyApplication.getAppContext());
                                    cacheManager.putList("cache_mapdatelist", dateList);
                                    cacheManager.putString("cache_mapdatesend", response.getIssend());

                                    // The sendid stored right after this is the date id that
                                    // DateApplyPresenter.loadCachedDate later reads from Prefs.
                                    view.showDateList(dateList, response.getIssend());
                                    //缓存抽取的约会
                                    Prefs.putString("dateid", response.getSendid());
                                }

                            }
                            //无论是否有数据，只要返回不为空，就代表确实有无数
                            else if (!CommonUtils.isEmptyString(response.getIssend())) {

                                // Reached when a response has no items, on a first load or when a
                                // follow-up page comes back empty; the list gathered so far,
                                // possibly empty, is still cached and shown if issend is
                                // non-empty.
                                CacheManager cacheManager = CacheManager.get(MyApplication.getAppContext());
                                cacheManager.putList("cache_mapdatelist", dateList);
                                cacheManager.putString("cache_mapdatesend", response.getIssend());

                                view.showDateList(dateList, response.getIssend());
                                //缓存抽取的约会
                                Prefs.putString("dateid", response.getSendid());
                            }

                        }

                    }

                    @Override
                    protected void onFinish() {
                        view.onRefreshed();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);

                    }
                });


    }

    /**
     * 加载约会
     */
    public void loadDate(String sendid, String userId) {
        Map<String, String> params = new HashMap<>();

        params.put("dateid", sendid);
        params.put("userid", userId);
        ApiClient.getApiService().getDateDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DateResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DateResponse response) {
                        view.showDate(response);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });
    }

    public void cacheAbility() {
        // Unlike the other requests, results are also observed on the io scheduler, so the cache
        // write happens off the main thread and no view method is called.
        ApiClient.getApiService().getAbility()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ApiObserver<JsonElement>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        CacheManager.get(MyApplication.getAppContext()).putString("cache_ability", jsonElement.toString());
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });
    }

    /**
     * 报名约会
     */
    public void signUp(String dateid, String userid) {
        //报名约会,异步数据
        Map<String, String> params = new HashMap<>();
        params.put("dateid", dateid);
        params.put("userid", userid);

        // Uses the same applyDate endpoint as DateApplyPresenter.applyDate, but reports success
        // with a fixed message instead of returning the applicant data.
        ApiClient.getApiService().applyDate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String success) {
                        view.showMessage("报名成功");
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                });
    }
}
