/*
 * Holds a decoded list response as mutable fields: three int counters, a ViewurlBean and a List of
 * RecommendBean records. No accessor validates or copies anything, and nothing keeps Total, Offset
 * or Count in step with the list. The class mirrors HomeNewerResponse, and RecommendBean carries
 * the same fields as NewerBean, yet the two record types are distinct classes and not
 * interchangeable in Java.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * package：com.torravel.shanduo.data.response
 * describe：首页推荐
 */
public class HomeRecommendResponse implements Serializable{

    private int Total;
    private int Offset;
    private int Count;
    private ViewurlBean Viewurl;
    /**
     * The field name matches the java.util.List type. Java resolves the bare name List in an
     * expression to this field, here and in RecommendBean, while in a type position it still means
     * the interface.
     */
    private List<RecommendBean> List;

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    /**
     * No this. is needed because the parameter name differs in case from the field; keep them
     * different, or add this. when renaming.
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
     * Hands back the stored list, not a copy; callers that sort or filter it in place change what
     * later callers of this getter see.
     */
    public List<RecommendBean> getList() {
        return List;
    }

    public void setList(List<RecommendBean> List) {
        this.List = List;
    }


    public static class RecommendBean {

        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        private String Ability;
        private String Txtsign;
        /**
         * Online and Isauth are text, not booleans, so a check must compare strings and cope with
         * null when the value was never set.
         */
        private String Online;
        private String Isauth;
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
