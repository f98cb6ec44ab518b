/*
 * Screen contract a presenter calls to show a date, its application info, or a message.
 */
package com.torravel.shanduo.ui.play.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.DateResponse;

public interface DateApplyView extends View2 {

    void showDate(DateResponse result);

    void showMessage(String msg);

    void showApplyInfo(DateResponse.ApplyinfoBean result);
}
