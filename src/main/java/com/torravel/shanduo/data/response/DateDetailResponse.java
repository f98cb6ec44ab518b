/*
 * Models one page of the dates the user applied to. Each entry pairs the publisher's profile with
 * the date's details. Total is an int counting all matches, and List holds only this page. Most
 * numeric-looking values, such as age, charm, wealth and cash, are strings, so arithmetic or
 * sorting on them needs parsing first.
 */
package com.torravel.shanduo.data.response;

/**
 * A page of the dates I signed up to (/dates/apply/), each with its publisher. Enddate is in
 * seconds.
 */
public class DateDetailResponse {

    /**
     * Counts all entries across pages, so it can be larger than the size of List. Unlike the
     * blacklist total, it is an int.
     */
    private int Total;
    private java.util.List<ListBean> List;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public java.util.List<ListBean> getList() {
        return List;
    }

    public void setList(java.util.List<ListBean> list) {
        List = list;
    }

    public static class ListBean {

        /**
         * The publisher's profile and the date travel together in one entry, so a row can show
         * both without another lookup.
         */
        private UserinfoBean Userinfo;
        private DateinfoBean Dateinfo;

        public UserinfoBean getUserinfo() {
            return Userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            Userinfo = userinfo;
        }

        public DateinfoBean getDateinfo() {
            return Dateinfo;
        }

        public void setDateinfo(DateinfoBean dateinfo) {
            Dateinfo = dateinfo;
        }

        /**
         * The same fields as DateResponse.UserinfoBean, but a separate type, so one cannot be
         * passed where the other is expected.
         */
        public static class UserinfoBean {

            private String Icon;
            private String Nickname;
            private String Userid;
            private String Sex;
            private String Charm;
            private String Wealth;
            private String Age;
            /**
             * A text flag, compared as a string. This bean holds no boolean.
             */
            private String Isvip;

            public String getIcon() {
                return Icon;
            }

            public void setIcon(String icon) {
                Icon = icon;
            }

            public String getNickname() {
                return Nickname;
            }

            public void setNickname(String nickname) {
                Nickname = nickname;
            }

            public String getUserid() {
                return Userid;
            }

            public void setUserid(String userid) {
                Userid = userid;
            }

            public String getSex() {
                return Sex;
            }

            public void setSex(String sex) {
                Sex = sex;
            }

            public String getCharm() {
                return Charm;
            }

            public void setCharm(String charm) {
                Charm = charm;
            }

            public String getWealth() {
                return Wealth;
            }

            public void setWealth(String wealth) {
                Wealth = wealth;
            }

            public String getAge() {
                return Age;
            }

            public void setAge(String age) {
                Age = age;
            }

            public String getIsvip() {
                return Isvip;
            }

            public void setIsvip(String isvip) {
                Isvip = isvip;
            }
        }

        public static class DateinfoBean {

            /**
             * Also text, not a boolean. This bean has Isfinish but, unlike DateResponse's
             * DateinfoBean, no Dateid or Isapply.
             */
            private String Isfinish;
            private String Scene;
            private String Ability;
            private String Explain;
            /**
             * Startdate stays as text, while Enddate is a number.
             */
            private String Startdate;
            /**
             * Seconds, whereas Java's Date and System.currentTimeMillis work in milliseconds, so
             * multiply by 1000 first. For example, 3600 becomes 3,600,000 ms.
             */
            private long Enddate;
            /**
             * Text, so a value such as "50" must be parsed before it is compared or added.
             */
            private String Cash;

            public String getIsfinish() {
                return Isfinish;
            }

            public void setIsfinish(String isfinish) {
                Isfinish = isfinish;
            }

            public String getScene() {
                return Scene;
            }

            public void setScene(String scene) {
                Scene = scene;
            }

            public String getAbility() {
                return Ability;
            }

            public void setAbility(String ability) {
                Ability = ability;
            }

            public String getExplain() {
                return Explain;
            }

            public void setExplain(String explain) {
                Explain = explain;
            }

            public String getStartdate() {
                return Startdate;
            }

            public void setStartdate(String startdate) {
                Startdate = startdate;
            }

            public long getEnddate() {
                return Enddate;
            }

            public void setEnddate(long enddate) {
                Enddate = enddate;
            }

            public String getCash() {
                return Cash;
            }

            public void setCash(String cash) {
                Cash = cash;
            }
        }
    }
}
