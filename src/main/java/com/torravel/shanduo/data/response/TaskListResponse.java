/*
 * Groups two sets of task states: NewBean with Info, Auth, Onepay and Photo, and DayBean with
 * News, Gift, Voice and Video. Every state is kept as raw text, so splitting a daily value and
 * mapping its codes is left to callers.
 */
package com.torravel.shanduo.data.response;

/**
 * The task centre: newbie tasks with a status each ("0" to do, "1" claimed, "2" done, not claimed)
 * and daily tasks as "status$count".
 */
public class TaskListResponse {

    /**
     * Accessed through getNewX and setNewX, so by the JavaBeans naming rule the property is called
     * newX, not new. Code looking for a getNew accessor will not find one.
     */
    private NewBean New;
    private DayBean Day;

    public NewBean getNewX() {
        return New;
    }

    public void setNewX(NewBean newX) {
        New = newX;
    }

    public DayBean getDay() {
        return Day;
    }

    public void setDay(DayBean day) {
        Day = day;
    }

    public static class NewBean {
        private String Info;
        private String Auth;
        private String Onepay;
        private String Photo;

        public String getInfo() {
            return Info;
        }

        public void setInfo(String info) {
            Info = info;
        }

        public String getAuth() {
            return Auth;
        }

        public void setAuth(String auth) {
            Auth = auth;
        }

        public String getOnepay() {
            return Onepay;
        }

        public void setOnepay(String onepay) {
            Onepay = onepay;
        }

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String photo) {
            Photo = photo;
        }
    }

    public static class DayBean {
        /**
         * For a daily value such as "1$3", splitting at the dollar gives status "1" and count "3".
         * As a regex the dollar must be escaped, as "\\$".
         */
        private String News;
        private String Gift;
        private String Voice;
        private String Video;

        public String getNews() {
            return News;
        }

        public void setNews(String news) {
            News = news;
        }

        public String getGift() {
            return Gift;
        }

        public void setGift(String gift) {
            Gift = gift;
        }

        public String getVoice() {
            return Voice;
        }

        public void setVoice(String voice) {
            Voice = voice;
        }

        public String getVideo() {
            return Video;
        }

        public void setVideo(String video) {
            Video = video;
        }
    }
}
