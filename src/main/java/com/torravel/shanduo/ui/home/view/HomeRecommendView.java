/*
 * Callbacks through which a presenter delivers the recommended-user list, a further page, or an
 * error message.
 */
package com.torravel.shanduo.ui.home.view;

import com.torravel.shanduo.common.base.BaseView;
import com.torravel.shanduo.data.response.HomeRecommendResponse;

public interface HomeRecommendView extends BaseView {
    void showRecommendList(HomeRecommendResponse response);

    void showError(String error);

    void showMoreRecommend(HomeRecommendResponse response);
}
