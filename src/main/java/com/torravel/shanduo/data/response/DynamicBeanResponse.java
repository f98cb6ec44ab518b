/*
 * Carries a list of entries plus a total count. Each DynamicBean holds its author's UserinfoBean,
 * a title, place, time, like and follow values, a list of PicinfoBean images and one
 * VideoinfoBean. The types only hold values: nothing is computed, checked or converted, so every
 * number and flag arrives and leaves as the text it was set with.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

public class DynamicBeanResponse {

    /**
     * The field is named List, like the java.util.List type. Java keeps type and variable names
     * apart, so this compiles, and inside this class a bare List in an expression means the field.
     */
    private List<DynamicBean> List;
    /**
     * Defaults to 0 until setTotal is called, so 0 cannot tell an empty result from one never
     * filled. It is set on its own and nothing ties it to the size of the list.
     */
    private int Total;

    public List<DynamicBean> getList() {
        // Returns the stored list itself, so changes made through it show up in this object; it is
        // null until setList is called.
        return List;
    }

    public void setList(List<DynamicBean> List) {
        this.List = List;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public static class DynamicBean {
        private String Id;
        private UserinfoBean Userinfo;
        private String Title;
        private String Location;
        private String Datetime;
        /**
         * Likes, Islike, Isfollow and Rates are held as text, so callers that count or test them
         * must parse or compare strings and handle null.
         */
        private String Likes;
        private String Islike;
        private String Isfollow;
        private String Rates;
        /**
         * The images are a list while the video is a single object; both stay null if never set.
         */
        private List<PicinfoBean> Picinfo;
        private VideoinfoBean Videoinfo;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public UserinfoBean getUserinfo() {
            return Userinfo;
        }

        public void setUserinfo(UserinfoBean Userinfo) {
            this.Userinfo = Userinfo;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        public String getDatetime() {
            return Datetime;
        }

        public void setDatetime(String Datetime) {
            this.Datetime = Datetime;
        }

        public String getLikes() {
            return Likes;
        }

        public void setLikes(String Likes) {
            this.Likes = Likes;
        }

        public String getIslike() {
            return Islike;
        }

        public void setIslike(String Islike) {
            this.Islike = Islike;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        public void setIsfollow(String Isfollow) {
            this.Isfollow = Isfollow;
        }

        public String getRates() {
            return Rates;
        }

        public void setRates(String Rates) {
            this.Rates = Rates;
        }

        public List<PicinfoBean> getPicinfo() {
            return Picinfo;
        }

        public void setPicinfo(List<PicinfoBean> Picinfo) {
            this.Picinfo = Picinfo;
        }

        public VideoinfoBean getVideoinfo() {
            return Videoinfo;
        }

        public void setVideoinfo(VideoinfoBean Videoinfo) {
            this.Videoinfo = Videoinfo;
        }

        public static class UserinfoBean {
            private String Userid;
            private String Nickname;
            private String Icon;

            public String getUserid() {
                return Userid;
            }

            public void setUserid(String Userid) {
                this.Userid = Userid;
            }

            public String getNickname() {
                return Nickname;
            }

            public void setNickname(String Nickname) {
                this.Nickname = Nickname;
            }

            public String getIcon() {
                return Icon;
            }

            public void setIcon(String Icon) {
                this.Icon = Icon;
            }
        }

        /**
         * PicinfoBean and VideoinfoBean have the same two fields but are separate types, so one
         * cannot be passed where the other is expected.
         */
        public static class PicinfoBean {
            private String Thumbnail;
            private String Original;

            public String getThumbnail() {
                return Thumbnail;
            }

            public void setThumbnail(String Thumbnail) {
                this.Thumbnail = Thumbnail;
            }

            public String getOriginal() {
                return Original;
            }

            public void setOriginal(String Original) {
                this.Original = Original;
            }
        }

        public static class VideoinfoBean {
            private String Thumbnail;
            private String Original;

            public String getThumbnail() {
                return Thumbnail;
            }

            public void setThumbnail(String Thumbnail) {
                this.Thumbnail = Thumbnail;
            }

            public String getOriginal() {
                return Original;
            }

            public void setOriginal(String Original) {
                this.Original = Original;
            }
        }
    }
}
