package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;

/**
 * View callbacks for updating the voice and video call status and rates (ProfileStatusPresenter).
 */
public interface GiftView extends View2{
    void showMessage(String msg);

    /**
     * All values are strings, passed on unparsed.
     */
    void showStatusUpdated(String voStatus, String voRates, String viStatus, String viRates);

}
