package com.torravel.shanduo.ui.play.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.DateListResponse;
import com.torravel.shanduo.data.response.DateResponse;

import java.util.List;

/**
 * 约会列表
 */

public interface DateListView extends View2 {

    void showDate(DateResponse result);

    void showMessage(String msg);

    /**
     * Gets the whole gathered list and the server's issend flag ("1" while the user has a date
     * going).
     */
    void showDateList(List<DateListResponse.DateBean> temp, String issend);

    void onRefreshed();
}
