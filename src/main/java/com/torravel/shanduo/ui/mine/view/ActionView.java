package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;

/**
 * Callbacks of the privacy and push settings (PrivacyPresenter); onPrivacyUpdated is called only
 * when the privacy update succeeded, and a failure goes to onError.
 */
public interface ActionView extends View2 {

    void onSuccess(String message);
    void onError(String message);
    void onPrivacyUpdated();
    void onPushStatus(String status);
}
