package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.PhotoResponse;

import java.util.List;

/**
 * View callbacks for the photo screens: loading, liking, uploading, deleting, pricing and
 * paying for photos, and rewarding their owner.
 */
public interface PhotoListView extends View2{
    void showMessage(String msg);

    void showLikeToggled();

    void showPhotoItem(PhotoResponse.PhotolistBean photo);

    void showRewardSent(int amount);

    void showPhotoResponse(PhotoResponse response);

    void showPhotosDeleted(List<PhotoResponse.PhotolistBean> deleted);

    void showPhotosPriced(List<PhotoResponse.PhotolistBean> photos, String price);

    /**
     * Gets the photos just uploaded, which are added to the list, whereas showPhotoResponse
     * replaces it.
     */
    void showMorePhotos(PhotoResponse response);
}
