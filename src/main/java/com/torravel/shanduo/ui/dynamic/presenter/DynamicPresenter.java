/*
 * Presents the dynamic feed and the actions on its items. Each public method builds a parameter
 * map or a multipart body, calls one ApiClient endpoint, and passes the outcome to the attached
 * DynamicView. Every request subscribes on the io scheduler. All except logDynamicAction observe
 * on the main thread, so the view callbacks run there. Each subscription's Disposable goes to
 * addDisposable from BasePresenter2 when it starts. Some failures are shown as messages, some lead
 * to another view action, and several are dropped; onFinish is empty in every method.
 */
package com.torravel.shanduo.ui.dynamic.presenter;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.dynamic.view.DynamicView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DynamicPresenter extends BasePresenter2<DynamicView> {

    /**
     * Sent as the limit for both the first page and later pages, so every load asks for the same
     * number of items.
     */
    private String pageSize = "20";

    public void loadDynamics(String userId, String searchKey) {
        Map<String, String> params = new HashMap<>();
        // Always requests the first page. The result replaces the list through showDynamicList,
        // whereas loadMoreDynamics appends its results.
        params.put("offset", "0");
        params.put("limit", pageSize);
        params.put("touserid", userId);
        params.put("search", searchKey);

        ApiClient.getApiService().getNewsList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DynamicBeanResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DynamicBeanResponse response) {
                        // The response goes to the view without a null check.
                        view.showDynamicList(response);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * The caller supplies the offset as a page number (the first load is page 0); errors are
     * ignored so a failed page leaves the list as it is.
     */
    public void loadMoreDynamics(String userId, String searchKey, int offset) {
        Map<String, String> params = new HashMap<>();
        // The offset is sent exactly as given, as decimal text.
        params.put("offset", "" + offset);
        params.put("limit", pageSize);
        params.put("touserid", userId);
        params.put("search", searchKey);

        ApiClient.getApiService().getNewsList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DynamicBeanResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DynamicBeanResponse response) {
                        view.appendDynamicList(response);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * Uploads a new item as one multipart request made of text fields plus one part per selected
     * media file. Success is reported through showPublished.
     */
    public void publishDynamic(String title, String location, String rates,
                               List<LocalMedia> mediaList) {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("title", RequestBody.create(
                MediaType.parse("multipart/form-data"), title));
        params.put("location", RequestBody.create(
                MediaType.parse("multipart/form-data"), location));
        // The coordinates come from the preference stored under location, falling back to 0$0 when
        // none is stored.
        params.put("lnglat", RequestBody.create(
                MediaType.parse("multipart/form-data"), Prefs.getString("location", "0$0")));
        params.put("rates", RequestBody.create(
                MediaType.parse("multipart/form-data"), rates));

        List<MultipartBody.Part> fileParts = new ArrayList<>();
        // Each selected file becomes one part named upfile[] carrying its own file name. An empty
        // list sends only the text fields.
        for (LocalMedia media : mediaList) {
            String filePath = media.getPath();
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);
            fileParts.add(MultipartBody.Part.createFormData(
                    "upfile[]", file.getName(), requestBody));
        }

        ApiClient.getApiService().sendNewsWithFiles(params, fileParts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showPublished();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // The view gets the server's error text through a callback that
                        // unfollowUser also uses.
                        view.showUnfollowedOrPublishError(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * likeFlag is sent as the mode and, together with position, handed back on success so the view
     * can update that row. Failures are dropped, so the row stays as it was.
     */
    public void toggleLike(String userId, String dynamicId, String likeFlag, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userId);
        params.put("newsid", dynamicId);
        params.put("mode", likeFlag);

        ApiClient.getApiService().likeNews(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showLikeToggled(dynamicId, likeFlag, position);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    public void followUser(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", userId);

        ApiClient.getApiService().followUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // Echoes the followed user's id so the view can update every place that
                        // shows that user.
                        view.showFollowed(userId);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    public void unfollowUser(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", userId);

        ApiClient.getApiService().unfollowUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // showUnfollowedOrPublishError also receives publishDynamic's error text.
                        // Here its argument is the unfollowed user's id, not a message.
                        view.showUnfollowedOrPublishError(userId);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * The response string goes straight to showShareDialog. A failure is dropped, so no dialog
     * opens.
     */
    public void loadShareUrl(String userId, String category) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", category);

        ApiClient.getApiService().shareUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showShareDialog(response);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * The whole bean is returned on success so the view can remove that exact item. A failure is
     * shown as a message.
     */
    public void deleteDynamic(final DynamicBeanResponse.DynamicBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("newsid", bean.getId());

        ApiClient.getApiService().deleteNews(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showDynamicDeleted(bean);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * Pays the item's rates to its author, with sceneid as a fixed value. The position is handed
     * back so the view can unlock that row.
     */
    public void rewardDynamic(final DynamicBeanResponse.DynamicBean bean, String message, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", bean.getUserinfo().getUserid());
        params.put("cost", bean.getRates());
        params.put("sceneid", "11");

        ApiClient.getApiService().setDecodeSetting(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The local balance is updated by subtraction instead of being fetched
                        // again. For example, a balance of 100 and rates of 20 store the text
                        // 80.0. Both values must parse as numbers, or Float.parseFloat throws
                        // here.
                        float currentCoins = Float.parseFloat(UserSession.getInstance().getMoney());
                        float rewardAmount = Float.parseFloat(bean.getRates());
                        float remainingCoins = currentCoins - rewardAmount;
                        UserSession.getInstance().setMoney("" + remainingCoins);
                        view.showDynamicUnlocked(bean, position);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // A failed charge opens the pay dialog for this item instead of an error
                        // message.
                        view.showPayDialog(bean);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * Success and failure each have their own view callback; the failure callback receives the
     * server's error text.
     */
    public void blockUser(final String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userId);

        ApiClient.getApiService().addToBlacklist(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showBlockSuccess();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showBlockFailure(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * classId is passed through as the report category.
     */
    public void reportUser(String userId, String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userId);
        params.put("classid", classId);

        ApiClient.getApiService().reportUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        view.showReportSuccess();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showReportFailure(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

    /**
     * Uses the same likeNews endpoint as toggleLike, with a mode chosen by the caller. It observes
     * on the io scheduler and ignores both outcomes, since no view is touched.
     */
    public void logDynamicAction(String userId, String dynamicId, String actionMode) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userId);
        params.put("newsid", dynamicId);
        params.put("mode", actionMode);

        ApiClient.getApiService().likeNews(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

}
