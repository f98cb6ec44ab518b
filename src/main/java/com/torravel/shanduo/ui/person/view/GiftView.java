package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;

/**
 * View callbacks for sending a gift.
 */
public interface GiftView extends View2{
    void showMessage(String msg);

    /**
     * All values are strings, passed on unparsed.
     */
    void showGiftResult(String gift, String gold, String code, String msg);

}
