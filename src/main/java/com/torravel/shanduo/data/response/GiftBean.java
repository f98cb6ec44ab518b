/*
 * A Serializable holder of four text values, so it can be passed whole inside an Intent or Bundle
 * extra.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;

/**
 * A gift of the gift list: id, name, picture and price in coins.
 */
public class GiftBean implements Serializable {
    private String Giftid;
    private String Title;
    private String Picurl;
    /**
     * Price is text, so callers that add or compare prices must parse it. An unset price is null
     * rather than 0.
     */
    private String Price;

    public String getGiftid() {
        return Giftid;
    }

    public void setGiftid(String giftid) {
        Giftid = giftid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPicurl() {
        return Picurl;
    }

    public void setPicurl(String picurl) {
        Picurl = picurl;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
