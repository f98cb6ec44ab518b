package com.torravel.shanduo.ui.play.view;

import com.torravel.shanduo.common.base.View2;

/**
 * Screen contract for rating a user after a call (PraisePresenter): an error message, or that the
 * rating was sent.
 */
public interface PlayMessageView extends View2 {

    void showMessage(String msg);

    void showPraiseSent();

}
