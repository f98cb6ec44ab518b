package com.torravel.shanduo.ui.play.view;

import com.torravel.shanduo.common.base.View2;

/**
 * Screen contract for play messages; showEmptyState is the path when there is nothing to list.
 */
public interface PlayMessageView extends View2 {

    void showMessage(String msg);

    void showEmptyState();

}
