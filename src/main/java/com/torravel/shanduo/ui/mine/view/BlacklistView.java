/*
 * Callbacks a blacklist screen receives: first and further pages loaded, one entry removed, and
 * separate errors for actions and for loading.
 */
package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.BlacklistResponse;

public interface BlacklistView extends View2 {

    void onBlacklistLoaded(BlacklistResponse response);

    void onMoreBlacklistLoaded(BlacklistResponse response);

    void onBlackItemRemoved(BlacklistResponse.BlackBean blackBean);

    void onActionError(String message);

    void onError(String message);
}
