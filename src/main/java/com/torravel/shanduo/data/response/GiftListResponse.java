/*
 * Wraps the list of GiftBean entries; getGiftlist returns null until setGiftlist is called.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

/**
 * 礼物列表
 */
public class GiftListResponse {

    private List<GiftBean> Giftlist;

    public List<GiftBean> getGiftlist() {
        return Giftlist;
    }

    public void setGiftlist(List<GiftBean> Giftlist) {
        this.Giftlist = Giftlist;
    }
}
