package com.torravel.shanduo.ui.play.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.DateDetailResponse;

/**
 * Screen contract for the date detail page; showDateDetail is for the first load and
 * showDetailUpdate for a following page, which is added to the list.
 */
public interface DateDetailView extends View2 {

    void showDateDetail(DateDetailResponse result);

    void showError(String msg);

    void showDetailUpdate(DateDetailResponse result);

    void hideLoading();

}
