/*
 * Screen contract for parameters given as a string map, for errors, and for a finished publish.
 */
package com.torravel.shanduo.ui.play.view;

import com.torravel.shanduo.common.base.View2;

import java.util.Map;

public interface DateExtraView extends View2 {

    void showParams(Map<String, String> result);

    void showError(String msg);

    void showPublished();
}
