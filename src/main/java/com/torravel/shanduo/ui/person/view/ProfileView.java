/*
 * View callbacks for showing a message or a map of string parameters.
 */
package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;

import java.util.Map;

public interface ProfileView extends View2{

    void showMessage(String msg);

    void showParams(Map<String, String> params);

}
