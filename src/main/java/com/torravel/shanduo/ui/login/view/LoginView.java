package com.torravel.shanduo.ui.login.view;

import com.torravel.shanduo.common.base.View2;

/**
 * Login screen callbacks. Loading is shown and hidden around a request, and then exactly one of
 * the success or error callbacks gets the message.
 */
public interface LoginView extends View2 {
    void showLoading();

    void hideLoading();

    /**
     * Called with a message string when login succeeds.
     */
    void onLoginSuccess(String m);

    void onLoginError(String m);

}
