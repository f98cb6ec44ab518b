package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.VisitorResponse;

/**
 * Visitor list callbacks, with separate error paths for the first load and for paging.
 */
public interface VisitorView extends View2 {

    void onVisitorsLoaded(VisitorResponse response);

    void onMoreVisitorsLoaded(VisitorResponse response);

    void onError(String message);

    void onLoadError(String message);

    void onRefresh();

    void onLoadFinished();

}
