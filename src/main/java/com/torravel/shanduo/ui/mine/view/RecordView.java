/*
 * Callbacks for a paged record list: the first page, further pages, and an error.
 */
package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.RecordResponse;

public interface RecordView extends View2 {

    void onRecordsLoaded(RecordResponse response);

    void onMoreRecordsLoaded(RecordResponse response);

    void onError(String message);
}
