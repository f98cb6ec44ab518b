package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.PhotoResponse;

import java.util.List;

/**
 * View callbacks for a paged photo list.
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
     * Gets the next page's response, unlike showPhotoResponse.
     */
    void showMorePhotos(PhotoResponse response);
}
