package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.AnchorCheckResponse;

/**
 * Callbacks of the anchor application: the state of its four steps, and the commit.
 */
public interface AnchorView extends View2 {

    /**
     * Receives the state of each step from the check request.
     */
    void onCheckResult(AnchorCheckResponse response);

    void onApplySuccess();

    /**
     * Called with the error message of either request.
     */
    void showError(String msg);

}
