/*
 * Holds a list of users with a total count; each FollowBean carries a user id, nickname, Txtsign
 * text and icon. Both types implement Serializable with no explicit serialVersionUID, so changing
 * their fields changes the computed version, and instances written before the change can no longer
 * be read.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * 关注/粉丝列表
 */
public class FollowResponse implements Serializable {

    /**
     * Total starts at 0 and is set on its own, with no tie to the size of List.
     */
    private int Total;
    private List<FollowBean> List;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<FollowBean> getList() {
        return List;
    }

    public void setList(List<FollowBean> List) {
        this.List = List;
    }

    public static class FollowBean implements Serializable {
        private String Userid;
        private String Nickname;
        private String Txtsign;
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

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String Txtsign) {
            this.Txtsign = Txtsign;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }
    }
}
