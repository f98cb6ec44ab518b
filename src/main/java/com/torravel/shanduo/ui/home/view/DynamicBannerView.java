/*
 * Callbacks through which a presenter hands over a loaded banner response, or reports that the
 * banner request failed.
 */
package com.torravel.shanduo.ui.home.view;

import com.torravel.shanduo.common.base.BaseView;
import com.torravel.shanduo.data.response.DynamicBannerResponse;

public interface DynamicBannerView extends BaseView {
    void showBanner(DynamicBannerResponse result);
    /**
     * Called when the banner request failed.
     */
    void hideBanners();
}
