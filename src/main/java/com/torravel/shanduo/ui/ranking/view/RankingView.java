/*
 * Lets a presenter hand the view either a loaded ranking response or an error message.
 */
package com.torravel.shanduo.ui.ranking.view;

import com.torravel.shanduo.common.base.BaseView;
import com.torravel.shanduo.data.response.RankingResponse;

public interface RankingView extends BaseView {
    void showRanking(RankingResponse ranking);

    void showError(String message);
}
