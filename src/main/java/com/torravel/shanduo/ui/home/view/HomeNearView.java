/*
 * Callbacks through which a presenter delivers the nearby list, a further page via showMoreNear,
 * or an error message.
 */
package com.torravel.shanduo.ui.home.view;

import com.torravel.shanduo.common.base.BaseView;
import com.torravel.shanduo.data.response.HomeNearResponse;

public interface HomeNearView extends BaseView {

    /**
     * 展示附近的数据
     */
    void showNearList(HomeNearResponse response);

    /**
     * 展示错误
     */
    void showError(String error);

    void showMoreNear(HomeNearResponse response);
}
