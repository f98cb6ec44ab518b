/*
 * Carries a set of visitor records as plain fields: three int counters and a List of VisitorBean.
 * Each bean holds eight String fields with only getters and setters.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

public class VisitorResponse implements Serializable {

    /**
     * The int counters default to 0 when never set, so an unset response cannot be told apart from
     * one that reported zero.
     */
    private int Total;
    private int Offset;
    private int Count;
    private List<VisitorBean> List;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public java.util.List<VisitorBean> getList() {
        return List;
    }

    public void setList(java.util.List<VisitorBean> List) {
        // The parameter is named List and hides the field, so this.List is what makes the
        // assignment reach the field; without it the parameter would be assigned to itself. The
        // list reference is stored as given, not copied.
        this.List = List;
    }

    public static class VisitorBean {

        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        private String Isauth;
        private String Isvip;
        /**
         * Kept as text rather than a date type, so ordering or comparing visits requires the
         * caller to parse it first.
         */
        private String Date;

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String userid) {
            Userid = userid;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String nickname) {
            Nickname = nickname;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String age) {
            Age = age;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String isauth) {
            Isauth = isauth;
        }

        public String getIsvip() {
            return Isvip;
        }

        public void setIsvip(String isvip) {
            Isvip = isvip;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }
    }
}
