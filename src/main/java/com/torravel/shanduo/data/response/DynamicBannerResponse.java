/*
 * Holds the three lists that the banner strip is built from. Gift records carry sender and
 * receiver ids, names, heads and a gift picture. Exchange records carry one user's head, name and
 * an amount. Picture banners carry a picture and a target. BannerTypeBean wraps one item of any
 * list with a type number, so the strip can show all three kinds in one sequence. Every value,
 * including Money, is text.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

/**
 * The three lists are independent. Nothing here ties their lengths or order to one another.
 */
public class DynamicBannerResponse {

    /**
     * Items from this list go into BannerTypeBean as type 1, Exchanglist items as type 2 and
     * Bannerlist items as type 3.
     */
    private List<GiftBean> Giftlist;
    private List<ExchangBean> Exchanglist;
    private List<BannerBean> Bannerlist;

    public List<GiftBean> getGiftlist() {
        return Giftlist;
    }

    public void setGiftlist(List<GiftBean> Giftlist) {
        this.Giftlist = Giftlist;
    }

    public List<ExchangBean> getExchanglist() {
        return Exchanglist;
    }

    public void setExchanglist(List<ExchangBean> Exchanglist) {
        this.Exchanglist = Exchanglist;
    }

    public List<BannerBean> getBannerlist() {
        return Bannerlist;
    }

    public void setBannerlist(List<BannerBean> Bannerlist) {
        this.Bannerlist = Bannerlist;
    }

    /**
     * Describes both ends of a gift: the From fields are the sender and the To fields the
     * receiver, each with id, name and head.
     */
    public static class GiftBean {
        private String Fromid;
        private String Fromname;
        private String Fromhead;
        private String Toid;
        private String Toname;
        private String Tohead;
        private String Gifturl;

        public String getFromid() {
            return Fromid;
        }

        public void setFromid(String Fromid) {
            this.Fromid = Fromid;
        }

        public String getFromname() {
            return Fromname;
        }

        public void setFromname(String Fromname) {
            this.Fromname = Fromname;
        }

        public String getFromhead() {
            return Fromhead;
        }

        public void setFromhead(String Fromhead) {
            this.Fromhead = Fromhead;
        }

        public String getToid() {
            return Toid;
        }

        public void setToid(String Toid) {
            this.Toid = Toid;
        }

        public String getToname() {
            return Toname;
        }

        public void setToname(String Toname) {
            this.Toname = Toname;
        }

        public String getTohead() {
            return Tohead;
        }

        public void setTohead(String Tohead) {
            this.Tohead = Tohead;
        }

        public String getGifturl() {
            return Gifturl;
        }

        public void setGifturl(String Gifturl) {
            this.Gifturl = Gifturl;
        }
    }

    public static class ExchangBean {
        private String Fromhead;
        private String Fromname;
        /**
         * Text, so a value such as "12.5" must be parsed before it is used as a number.
         */
        private String Money;

        public String getFromhead() {
            return Fromhead;
        }

        public void setFromhead(String Fromhead) {
            this.Fromhead = Fromhead;
        }

        public String getFromname() {
            return Fromname;
        }

        public void setFromname(String Fromname) {
            this.Fromname = Fromname;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }
    }

    public static class BannerBean {
        private String Picurl;
        /**
         * Kept as plain text, with no parsing or checking done here.
         */
        private String Target;

        public String getPicurl() {
            return Picurl;
        }

        public void setPicurl(String Picurl) {
            this.Picurl = Picurl;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String Target) {
            this.Target = Target;
        }
    }
}
