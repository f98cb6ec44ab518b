package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;

/**
 * Minimal view with only a message and a loading state.
 */
public interface ProgressView extends View2{

    void showMessage(String msg);

    void showLoading();
}
