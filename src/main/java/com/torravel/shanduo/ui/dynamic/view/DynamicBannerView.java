/*
 * Contract for a view that shows the banners from a DynamicBannerResponse or hides them.
 */
package com.torravel.shanduo.ui.dynamic.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.DynamicBannerResponse;

public interface DynamicBannerView extends View2 {

    void showBanners(DynamicBannerResponse response);

    void hideBanners();
}
