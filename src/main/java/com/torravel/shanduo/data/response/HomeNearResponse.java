/*
 * Holds a decoded list response as mutable fields: three int counters, a ViewurlBean and a List of
 * NearBean records. Each accessor only reads or stores a field, with no validation or copying, so
 * whatever fills the object decides what callers see. Its shape matches HomeNewerResponse and
 * HomeRecommendResponse, except that NearBean also carries Distance.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * package：com.torravel.shanduo.data.response
 * describe：附近人
 */
public class HomeNearResponse implements Serializable{

    /**
     * Unset ints read as 0, and nothing ties Total, Offset or Count to each other or to the size
     * of List.
     */
    private int Total;
    private int Offset;
    private int Count;
    private ViewurlBean Viewurl;
    /**
     * This field shares the name of the imported java.util.List. Java allows this, but in
     * expressions inside this class and NearBean the bare name List means the field, so static
     * calls on the interface need the qualified name.
     */
    private List<NearBean> List;

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    /**
     * The lower-case parameter lets the bare name resolve to the field; naming the parameter
     * Viewurl would make this a self-assignment that leaves the field null.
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

    /**
     * Returns the stored list itself, so changes made through it alter this response; it is null
     * until setList runs.
     */
    public List<NearBean> getList() {
        return List;
    }

    public void setList(List<NearBean> List) {
        this.List = List;
    }


    public static class NearBean {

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
         * Distance, like Age, Online and Isauth, is text, so callers must parse it and handle null
         * before any numeric use.
         */
        private String Distance;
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

        public String getDistance() {
            return Distance;
        }

        public void setDistance(String Distance) {
            this.Distance = Distance;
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
