/*
 * Holds a Ranking text value and a List of RankBean entries, each a flat set of per-user text
 * values plus an int Sortid. Accessors neither validate nor copy, and nothing here orders List by
 * Sortid.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * package：com.torravel.shanduo.data.response
 * describe：排行榜
 */
public class RankingResponse implements Serializable {


    /**
     * Stored as text with no tie to List; it is null until setRanking runs.
     */
    private String Ranking;
    /**
     * The bare name List in an expression within this class or RankBean means this field, not
     * java.util.List, so static interface calls need the qualified name.
     */
    private List<RankBean> List;

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String Ranking) {
        this.Ranking = Ranking;
    }

    public List<RankBean> getList() {
        return List;
    }

    public void setList(List<RankBean> List) {
        this.List = List;
    }

    public static class RankBean {

        private String Userid;
        private String Nickname;
        private String Icon;
        private String Sex;
        private String Age;
        private String Chest;
        private String Ismarital;
        private String Isvip;
        private String Kpi;
        private String Txtsign;
        /**
         * Sortid is the only int field and reads 0 when unset, so an entry without it compares as
         * 0 against real values.
         */
        private int Sortid;

        public int getSortid() {
            return Sortid;
        }

        /**
         * The lower-case parameter lets the bare name target the field; renaming the parameter to
         * Sortid would make this a self-assignment.
         */
        public void setSortid(int sortid) {
            Sortid = sortid;
        }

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

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String Age) {
            this.Age = Age;
        }

        public String getChest() {
            return Chest;
        }

        public void setChest(String Chest) {
            this.Chest = Chest;
        }

        public String getIsmarital() {
            return Ismarital;
        }

        public void setIsmarital(String Ismarital) {
            this.Ismarital = Ismarital;
        }

        public String getIsvip() {
            return Isvip;
        }

        public void setIsvip(String Isvip) {
            this.Isvip = Isvip;
        }

        public String getKpi() {
            return Kpi;
        }

        public void setKpi(String Kpi) {
            this.Kpi = Kpi;
        }

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String Txtsign) {
            this.Txtsign = Txtsign;
        }
    }
}
