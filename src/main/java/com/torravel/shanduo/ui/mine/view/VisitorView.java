package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.VisitorResponse;

/**
 * Visitor list callbacks, with separate error paths for loading the list and for clearing it.
 */
public interface VisitorView extends View2 {

    void onVisitorsLoaded(VisitorResponse response);

    void onMoreVisitorsLoaded(VisitorResponse response);

    void onError(String message);

    void onClearError(String message);

    void loadCachedVisitors();

    void onVisitorsCleared();

}
