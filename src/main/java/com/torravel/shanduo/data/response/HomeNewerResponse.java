/*
 * Holds a decoded list response as mutable fields: three int counters, a ViewurlBean and a List of
 * NewerBean records. Accessors only read or store fields, with no checks, so the code that fills
 * the object decides every value. Apart from the record type, it has the same shape as
 * HomeNearResponse and HomeRecommendResponse, and NewerBean matches RecommendBean field for field.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * package：com.torravel.shanduo.data.response
 * describe：新人推荐
 */
public class HomeNewerResponse implements Serializable{

    private int Total;
    private int Offset;
    private int Count;
    private ViewurlBean Viewurl;
    /**
     * Named like the imported java.util.List type. In expressions within this class and NewerBean
     * the bare name means this field, so interface static methods must be called as
     * java.util.List.
     */
    private List<NewerBean> List;

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    /**
     * Assigns without this. because the parameter is spelled in lower case; a parameter named
     * Viewurl would shadow the field and the assignment would do nothing.
     */
    public void setViewurl(ViewurlBean viewurl) {
        Viewurl = viewurl;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public List<NewerBean> getList() {
        return List;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here too.
     */
    public void setList(List<NewerBean> List) {
        this.List = List;
    }


    public static class NewerBean {

        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        private String Ability;
        private String Txtsign;
        private String Online;
        private String Isauth;
        /**
         * Unset int call times read as 0, which cannot be told apart from a real zero; the String
         * fields read as null instead.
         */
        private int Voicecalltime;
        private int Videocalltime;
        private String Callsuccesrate;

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

        public String getAge() {
            return Age;
        }

        public void setAge(String Age) {
            this.Age = Age;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getAbility() {
            return Ability;
        }

        public void setAbility(String Ability) {
            this.Ability = Ability;
        }

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String Txtsign) {
            this.Txtsign = Txtsign;
        }

        public String getOnline() {
            return Online;
        }

        public void setOnline(String Online) {
            this.Online = Online;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String Isauth) {
            this.Isauth = Isauth;
        }

        public int getVoicecalltime() {
            return Voicecalltime;
        }

        public void setVoicecalltime(int Voicecalltime) {
            this.Voicecalltime = Voicecalltime;
        }

        public int getVideocalltime() {
            return Videocalltime;
        }

        public void setVideocalltime(int Videocalltime) {
            this.Videocalltime = Videocalltime;
        }

        public String getCallsuccesrate() {
            return Callsuccesrate;
        }

        public void setCallsuccesrate(String Callsuccesrate) {
            this.Callsuccesrate = Callsuccesrate;
        }
    }
}
