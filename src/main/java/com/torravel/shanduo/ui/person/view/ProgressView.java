package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;

/**
 * View callbacks for real-name authentication (BindPresenter): a message to show, or that the
 * authentication was submitted.
 */
public interface ProgressView extends View2{

    void showMessage(String msg);

    void showAuthSubmitted();
}
