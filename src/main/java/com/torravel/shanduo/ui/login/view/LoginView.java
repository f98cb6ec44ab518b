package com.torravel.shanduo.ui.login.view;

import com.torravel.shanduo.common.base.View2;

/**
 * Login screen callbacks. Loading is shown and hidden around a request, and then either the
 * success callback or showMessage is called.
 */
public interface LoginView extends View2 {
    void showLoading();

    void hideLoading();

    /**
     * Called with a message string to show, such as an error or a code-sent notice.
     */
    void showMessage(String message);

    /**
     * Called when the request succeeds, with the server's "isfull" flag ("0" while the profile is
     * incomplete); a password reset passes an empty string.
     */
    void onLoginSuccess(String isfull);

}
