/*
 * Holds a list of photo records, each a PhotolistBean of text fields plus one boolean, behind
 * plain getters and setters.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

public class PhotoResponse implements Serializable{


    /**
     * Null until setPhotolist runs; the getter returns this same list, so edits through it change
     * the response.
     */
    private List<PhotolistBean> Photolist;

    public List<PhotolistBean> getPhotolist() {
        return Photolist;
    }

    public void setPhotolist(List<PhotolistBean> Photolist) {
        this.Photolist = Photolist;
    }

    public static class PhotolistBean {

        /**
         * Picid is text here but an int in UploadPhotoResponse, so matching an uploaded photo
         * against this list needs a conversion.
         */
        private String Picid;
        private String Small;
        private String Large;
        private String Like;
        private String Gift;
        /**
         * Private and Price, like Like and Gift, are strings; numeric or flag use needs parsing
         * and a null check.
         */
        private String Private;
        private String Price;
        /**
         * The only primitive field, so it reads false rather than null when unset; its getter
         * follows the boolean is-prefix, giving isIslike.
         */
        private boolean Islike;
        private String Datetime;

        public String getPicid() {
            return Picid;
        }

        public void setPicid(String Picid) {
            this.Picid = Picid;
        }

        public String getSmall() {
            return Small;
        }

        public void setSmall(String Small) {
            this.Small = Small;
        }

        public String getLarge() {
            return Large;
        }

        public void setLarge(String Large) {
            this.Large = Large;
        }

        public String getLike() {
            return Like;
        }

        public void setLike(String Like) {
            this.Like = Like;
        }

        public String getGift() {
            return Gift;
        }

        public void setGift(String Gift) {
            this.Gift = Gift;
        }

        public String getPrivate() {
            return Private;
        }

        public void setPrivate(String Private) {
            this.Private = Private;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public boolean isIslike() {
            return Islike;
        }

        public void setIslike(boolean Islike) {
            this.Islike = Islike;
        }

        public String getDatetime() {
            return Datetime;
        }

        public void setDatetime(String Datetime) {
            this.Datetime = Datetime;
        }
    }
}
