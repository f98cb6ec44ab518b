package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;

/**
 * onFinished is separate from onSuccess and onError so a caller can end loading state either way.
 */
public interface ActionView extends View2 {

    void onSuccess(String message);
    void onError(String message);
    void onFinished();
    void onPushStatus(String status);
}
