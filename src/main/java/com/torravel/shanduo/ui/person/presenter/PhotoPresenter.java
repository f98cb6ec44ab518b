/*
 * Runs the photo actions of a PhotoListView screen: loading, uploading, deleting, liking, pricing
 * and paying for photos, plus rewarding a user. Each public method builds a request map of form
 * strings or multipart parts, calls one ApiClient service method, subscribes on the IO scheduler,
 * observes on the main thread and hands the Disposable to addDisposable. On success each calls a
 * matching view method, several passing back the caller's own arguments rather than server data;
 * every failure goes to view.showMessage. payForPhoto and rewardUser also lower the balance kept
 * in UserSession, and only after a successful response.
 */
package com.torravel.shanduo.ui.person.presenter;

import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.PhotoListView;
import com.torravel.shanduo.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PhotoPresenter extends BasePresenter2<PhotoListView> {
    /**
     * isChecked picks the category value: true sends "like", false sends "unlike"; picid and
     * touserid go as given.
     */
    public void likePhoto(String picId, String userId, boolean isChecked) {
        Map<String, String> params = new HashMap<>();
        params.put("picid", picId);
        params.put("touserid", userId);
        if (isChecked) {
            params.put("category", "like");
        } else {
            params.put("category", "unlike");
        }
        ApiClient.getApiService().likePhoto(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The view is not given the response text.
                        view.showLikeToggled();
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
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
     * Joins the ids of every photo into one comma-separated picid value, e.g. ids 3, 7 and 9 give
     * "3,7,9"; an empty list sends an empty string.
     */
    public void deletePhotos(List<PhotoResponse.PhotolistBean> photolist) {
        StringBuffer sb = new StringBuffer();
        final int size = photolist.size();
        for (int i = 0; i < size; i++) {
            sb.append(photolist.get(i).getPicid());
            // The comma is skipped after the last id so no trailing separator is sent.
            if (i < size - 1) {
                sb.append(",");
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("picid", sb.toString());
        ApiClient.getApiService().deletePhoto(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The same list object the caller passed in is handed back, not anything
                        // parsed from the response, so changes made to it before the response
                        // arrives are what the view sees.
                        view.showPhotosDeleted(photolist);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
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
     * Both userid and category are sent as given; the parsed PhotoResponse goes straight to
     * showPhotoResponse.
     */
    public void loadPhotos(String userId, String category) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", category);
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
                        view.showPhotoResponse(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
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
     * Sends one multipart request holding an optional category field and one file part per path;
     * with an empty pics list the request still goes out, just with no file parts.
     */
    public void uploadPhotos(List<String> pics, String category) {
        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();

        // 分类(非空时添加)
        if (!CommonUtils.isEmptyString(category)) {
            RequestBody categoryPart = RequestBody
                    .create(MediaType.parse("multipart/form-data"), category);
            params.put("category", categoryPart);
        }

        // 添加图片
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : pics) {
            File picFile = new File(path);
            RequestBody pic = RequestBody
                    .create(MediaType.parse("multipart/form-data"), picFile);
            // Every file uses the same field name "pic[]", so the server receives them as repeated
            // values of one field, in list order.
            parts.add(MultipartBody.Part.createFormData("pic[]", picFile.getName(), pic));
        }
        ApiClient.getApiService().uploadPhotos(params, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<PhotoResponse>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(PhotoResponse response) {
                        view.showMorePhotos(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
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
     * photolist must hold at least one item: each id is followed by a comma and the last character
     * is then cut off, so ids 3 and 7 give "3,7," trimmed to "3,7"; with an empty list endIndex is
     * -1 and substring throws StringIndexOutOfBoundsException.
     */
    public void setPhotosPrice(List<PhotoResponse.PhotolistBean> photolist, String cost) {
        StringBuffer sb = new StringBuffer();
        for (PhotoResponse.PhotolistBean photoItem : photolist) {
            sb.append(photoItem.getPicid());
            sb.append(",");
        }
        String pidStr = sb.toString();
        int fromIndex = 0;
        int endIndex = pidStr.length() - 1;
        pidStr = pidStr.substring(fromIndex, endIndex);
        Map<String, String> params = new HashMap<>();
        params.put("picid", pidStr);
        // cost is sent as the caller's string, without parsing or range checks.
        params.put("cost", cost);
        ApiClient.getApiService().setPhotoPrivate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The caller's list and cost, not the response, tell the view which photos
                        // now carry which price.
                        view.showPhotosPriced(photolist, cost);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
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
     * Charges the photo's price through setDecodeSetting with the caller's sceneId; rewardUser
     * uses the same endpoint with a fixed scene id.
     */
    public void payForPhoto(String userId, PhotoResponse.PhotolistBean photoItem, String sceneId) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", userId);
        params.put("cost", photoItem.getPrice());
        params.put("sceneid", sceneId);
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
                        // The local balance is recomputed as a float from the stored money string
                        // minus the price, e.g. "20" and "5" give 15.0, stored as "15.0"; a value
                        // that is not a number makes parseFloat throw NumberFormatException inside
                        // this callback.
                        float now = Float.parseFloat(UserSession.getInstance().getMoney())
                                - Float.parseFloat(photoItem.getPrice());
                        UserSession.getInstance().setMoney(now + "");
                        view.showPhotoItem(photoItem);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showMessage(message);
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
     * Sends gift as the cost, e.g. 10 becomes "10", with a fixed sceneid of "12" through the same
     * endpoint as payForPhoto.
     */
    public void rewardUser(String userId, final int gift) {
        Map<String, String> payMap = new HashMap<>();
        payMap.put("touserid", userId);
        payMap.put("cost", gift + "");
        payMap.put("sceneid", "12");
        ApiClient.getApiService().setDecodeSetting(payMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // gift is an int, so the float balance is lowered by it directly: "50"
                        // minus 10 gives 40.0, stored as "40.0".
                        float now = Float.parseFloat(UserSession.getInstance().getMoney()) - gift;
                        UserSession.getInstance().setMoney(now + "");
                        view.showRewardSent(gift);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Prefixing "" turns a null message into the text "null" instead of
                        // passing null to the view.
                        view.showMessage("" + message);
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
