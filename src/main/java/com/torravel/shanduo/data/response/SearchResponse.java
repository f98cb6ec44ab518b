/*
 * Mutable holder for a paged search result: three integer counters plus a list of ListBean
 * entries, each entry made of ten string fields such as Userid and Nickname. Every field is read
 * and written only through its getter and setter, and nothing is computed or validated here.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

public class SearchResponse {

    /**
     * The int fields default to 0 when no setter has been called.
     */
    private int Count;
    private int Offset;
    private int Total;
    /**
     * Stays null until setList is called, so callers of getList must handle null.
     */
    private List<ListBean> List;

    public int getCount() {
        return Count;
    }

    public List<ListBean> getList() {
        return List;
    }

    public int getOffset() {
        return Offset;
    }

    public int getTotal() {
        return Total;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getList.
     */
    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Static nested class, so entries can be created without an enclosing SearchResponse. All ten
     * fields are Strings, so values such as Sex, Wealth or Isfollow are kept as text and any
     * numeric or boolean reading is left to the caller; each field is null until its setter runs.
     */
    public static class ListBean {

        private String Userid;
        private String Nickname;
        private String Vistatus;
        private String Virates;
        private String Vorates;
        private String Vostatus;
        private String Icon;
        private String Sex;
        private String Wealth;
        private String Isfollow;

        public String getIcon() {
            return Icon;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        public String getNickname() {
            return Nickname;
        }

        public String getSex() {
            return Sex;
        }

        public String getUserid() {
            return Userid;
        }

        public String getVirates() {
            return Virates;
        }

        public String getVistatus() {
            return Vistatus;
        }

        public String getVorates() {
            return Vorates;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public String getWealth() {
            return Wealth;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public void setIsfollow(String Isfollow) {
            this.Isfollow = Isfollow;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public void setUserid(String Userid) {
            this.Userid = Userid;
        }

        public void setVirates(String Virates) {
            this.Virates = Virates;
        }

        public void setVistatus(String Vistatus) {
            this.Vistatus = Vistatus;
        }

        public void setVorates(String Vorates) {
            this.Vorates = Vorates;
        }

        public void setVostatus(String Vostatus) {
            this.Vostatus = Vostatus;
        }

        public void setWealth(String Wealth) {
            this.Wealth = Wealth;
        }
    }
}
