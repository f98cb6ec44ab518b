/*
 * Holds one page of blocked users, each with a row Id, a user id, a nickname and an icon, plus the
 * total number of blocked users.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

/**
 * One page of my blacklist; Total is the whole count, sent as text.
 */
public class BlacklistResponse {

    /**
     * Text, not a number, and it counts every blocked user. With a total of "25" and a page of 10,
     * it is larger than getList().size().
     */
    private String Total;
    private List<BlackBean> List;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public java.util.List<BlackBean> getList() {
        return List;
    }

    public void setList(java.util.List<BlackBean> list) {
        List = list;
    }

    public static class BlackBean {
        private String Id;
        private String Userid;
        private String Nickname;
        private String Icon;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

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
    }
}
