package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.data.response.UserInfoResponse;

import java.util.Map;

/**
 * View callbacks for a user's detail page, covering profile data, posts, photos and gifts, and the
 * results of following, blocking, reporting and sharing.
 */
public interface PersonDetailView extends View2{
    public void showBlockFailure(String error);

    public void showReportFailure(String error);

    public void showShareDialog(String shareUrl);

    public void showMessage(String msg);

    public void showFollowed();

    public void showUnfollowed();

    public void showEmpty();

    public void showBlockSuccess();

    public void showReportSuccess();

    public void showParams(Map<String, String> params);

    public void showUserInfo(UserInfoResponse user);

    public void showDynamicList(DynamicBeanResponse dynamics);

    public void showPhotoList(PhotoResponse photo);

    public void showPhoto(PhotoResponse.PhotolistBean photo);

    public void showDynamic(DynamicBeanResponse.DynamicBean dynamic, int position);

    /**
     * The gift was sent; number is the count, passed as a string, as received.
     */
    public void showGift(GiftBean gift, String number);

    public void showGiftFailure(String error, GiftBean gift, String number);

}
