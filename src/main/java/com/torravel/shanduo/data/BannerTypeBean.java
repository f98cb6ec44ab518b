/*
 * Wraps one item of the banner response, so one list can mix gift, exchange and picture items. The
 * type number tells which of the three beans to read.
 */
package com.torravel.shanduo.data;

import com.torravel.shanduo.data.response.DynamicBannerResponse;

/**
 * One row of the banner strip: type 1 gift, 2 exchange, 3 picture, with the bean of that type.
 */
public class BannerTypeBean {
    private int type;
    private DynamicBannerResponse.ExchangBean exchangBean;
    private DynamicBannerResponse.BannerBean bannerBean;
    private DynamicBannerResponse.GiftBean giftBean;

    /**
     * All three beans are stored as given and nothing is checked. The caller must make type and
     * the filled bean agree, for example type 3 with a BannerBean.
     */
    public BannerTypeBean(int type, DynamicBannerResponse.ExchangBean exchangBean,
                          DynamicBannerResponse.BannerBean bannerBean, DynamicBannerResponse.GiftBean giftBean) {
        this.type = type;
        this.exchangBean = exchangBean;
        this.bannerBean = bannerBean;
        this.giftBean = giftBean;
    }

    public int getType() {
        return type;
    }

    public DynamicBannerResponse.ExchangBean getExchangBean() {
        return exchangBean;
    }

    public DynamicBannerResponse.BannerBean getBannerBean() {
        return bannerBean;
    }

    public DynamicBannerResponse.GiftBean getGiftBean() {
        return giftBean;
    }
}
