/*
 * Callbacks through which a presenter delivers the newcomer list, a further page via
 * showMoreNewer, or an error message.
 */
package com.torravel.shanduo.ui.home.view;

import com.torravel.shanduo.common.base.BaseView;
import com.torravel.shanduo.data.response.HomeNewerResponse;

public interface HomeNewerView extends BaseView {

    /**
     * 展示新人的数据
     */
    void showNewerList(HomeNewerResponse response);

    /**
     * 展示错误
     */
    void showError(String error);

    void showMoreNewer(HomeNewerResponse response);
}
