/*
 * Holds a ViewurlBean and a List of ProductlistBean records whose fields are all strings, read and
 * written through plain accessors. Nothing here parses Money or Cash or checks that any field is
 * set.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * package：com.torravel.shanduo.data.response
 * describe：充值商品列表
 */
public class RechargeListResponse implements Serializable{


    private ViewurlBean Viewurl;
    /**
     * The getter returns this same list object, so callers share it with this response; it is null
     * until set.
     */
    private List<ProductlistBean> Productlist;

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    /**
     * Relies on the lower-case parameter; without the case difference the field would stay null.
     */
    public void setViewurl(ViewurlBean viewurl) {
        Viewurl = viewurl;
    }

    public List<ProductlistBean> getProductlist() {
        return Productlist;
    }

    public void setProductlist(List<ProductlistBean> Productlist) {
        this.Productlist = Productlist;
    }

    public static class ProductlistBean {
        /**
         * Eleven text fields, each null until set; Money and Cash must be parsed before any
         * arithmetic.
         */
        private String Porid;
        private String Paymark;
        private String Appid;
        private String Title;
        private String Subtitle;
        private String Icon;
        private String Label;
        private String Describe;
        /**
         * Paytype sits beside Paymark and Appid as separate strings; nothing here links them or
         * checks them against each other.
         */
        private String Paytype;
        private String Money;
        private String Cash;

        public String getPaymark() {
            return Paymark;
        }

        /**
         * Uses the bare field name because the parameter is lower case, and the same holds for
         * setPorid; a parameter named like the field would leave it unset.
         */
        public void setPaymark(String paymark) {
            Paymark = paymark;
        }

        public String getPorid() {
            return Porid;
        }

        public void setPorid(String porid) {
            Porid = porid;
        }

        public String getAppid() {
            return Appid;
        }

        public void setAppid(String Appid) {
            this.Appid = Appid;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        public void setSubtitle(String Subtitle) {
            this.Subtitle = Subtitle;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String Label) {
            this.Label = Label;
        }

        public String getDescribe() {
            return Describe;
        }

        public void setDescribe(String Describe) {
            this.Describe = Describe;
        }

        public String getPaytype() {
            return Paytype;
        }

        public void setPaytype(String Paytype) {
            this.Paytype = Paytype;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getCash() {
            return Cash;
        }

        public void setCash(String Cash) {
            this.Cash = Cash;
        }
    }
}
