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
     * refreshType tells the view how the page arrived, so it can choose between replacing and
     * appending the list.
     */
    void showDateList(List<DateListResponse.DateBean> temp, String refreshType);

    void onRefreshed();
}
