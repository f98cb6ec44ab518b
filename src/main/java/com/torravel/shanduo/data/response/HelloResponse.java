/*
 * Pairs a list of users with a separate list of message texts. Nothing links an entry of one list
 * to an entry of the other, so their lengths may differ.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

/**
 * 一键打招呼：推荐的用户和招呼语
 */
public class HelloResponse {

    private List<UserlistBean> Userlist;
    /**
     * Both lists are returned as stored, so edits through a getter change this object.
     */
    private List<String> Messagelist;

    public List<UserlistBean> getUserlist() {
        return Userlist;
    }

    public void setUserlist(List<UserlistBean> Userlist) {
        this.Userlist = Userlist;
    }

    public List<String> getMessagelist() {
        return Messagelist;
    }

    public void setMessagelist(List<String> Messagelist) {
        this.Messagelist = Messagelist;
    }

    /**
     * Each UserlistBean carries only an id, nickname and icon; all three are null until set.
     */
    public static class UserlistBean {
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
}
