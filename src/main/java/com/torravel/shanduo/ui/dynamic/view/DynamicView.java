package com.torravel.shanduo.ui.dynamic.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.DynamicBeanResponse;

/**
 * View contract for the dynamic feed lists and the publish screen: full loads, appended pages, item
 * updates and results of user actions.
 */
public interface DynamicView extends View2{

    void showDynamicList(DynamicBeanResponse beans);

    /**
     * Adds a further page to the existing list, whereas showDynamicList replaces it.
     */
    void appendDynamicList(DynamicBeanResponse beans);

    /**
     * The dynamic was published.
     */
    void showPublished();

    /**
     * The report on the user was accepted.
     */
    void showReportSuccess();

    void showMessage(String error);

    /**
     * The user was added to the blacklist.
     */
    void showBlockSuccess();

    /**
     * The server deleted this dynamic; implementers drop it from their list.
     */
    void showDynamicDeleted(DynamicBeanResponse.DynamicBean dynamicBean);

    /**
     * The server accepted the payment for this dynamic (DynamicPresenter.rewardDynamic);
     * implementers mark it unlocked and scroll back to its position.
     */
    void showDynamicUnlocked(DynamicBeanResponse.DynamicBean dynamicBean, int pos);

    /**
     * One callback for two events: a user was unfollowed (the argument is that user's id), or
     * publishing failed (the argument is the error message).
     */
    void showUnfollowedOrPublishError(String userIdOrError);

    /**
     * The server accepted following this user.
     */
    void showFollowed(String userId);

    /**
     * Receives the share URL the server returned; implementers open the share dialog with it.
     */
    void showShareDialog(String shareUrl);

    /**
     * Not called by DynamicPresenter (which reports a follow through showFollowed); DynamicActivity
     * calls it itself to mark the user's posts as followed.
     */
    void showFollowResult(String userId);

    /**
     * The server accepted a like or an unlike of the dynamic at this list position; action is the
     * mode that was sent ("unlike" for an unlike).
     */
    void showLikeToggled(String dynamicId, String action, int position);

    /**
     * Adding the user to the blacklist failed; the argument is the server's error message.
     */
    void showBlockFailure(String error);

    /**
     * Reporting the user failed; the argument is the server's error message.
     */
    void showReportFailure(String error);

    /**
     * The payment for this dynamic failed, whatever the reason; implementers show the pay dialog
     * for its rate.
     */
    void showPayDialog(DynamicBeanResponse.DynamicBean bean);
}
