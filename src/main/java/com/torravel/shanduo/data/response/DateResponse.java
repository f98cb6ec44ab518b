/*
 * Holds one date as its detail view receives it. It has three parts: the publisher's profile, the
 * date's own fields, and a list of applicants with call-related profile fields. The first two
 * describe the date itself. Applyinfo changes with who is looking and with whether an applicant
 * has been chosen. Enddate is a long in seconds while Startdate is text, and nearly every other
 * number arrives as a string.
 */
package com.torravel.shanduo.data.response;

import java.util.List;

/**
 * One date as /dates/show/info/ gives it: the publisher, the date, and for the publisher the
 * applicants (only the chosen one once an applicant is chosen). Enddate is in seconds.
 */
public class DateResponse {

    private UserinfoBean Userinfo;
    private DateinfoBean Dateinfo;
    /**
     * Once an applicant is chosen, the list holds only that one, so index 0 is the chosen
     * applicant. Before that, the list can hold several applicants.
     */
    private List<ApplyinfoBean> Applyinfo;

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

    public List<ApplyinfoBean> getApplyinfo() {
        return Applyinfo;
    }

    public void setApplyinfo(List<ApplyinfoBean> applyinfo) {
        Applyinfo = applyinfo;
    }

    /**
     * Same fields as DateDetailResponse.ListBean.UserinfoBean, but a separate type. Code that
     * shows the publisher from both responses has to handle each type.
     */
    public static class UserinfoBean {

        private String Icon;
        private String Userid;
        private String Nickname;
        private String Sex;
        private String Charm;
        private String Wealth;
        private String Age;
        private String Isvip;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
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
         * A text flag, compared as a string.
         */
        private String Isapply;
        /**
         * Unlike DateDetailResponse's DateinfoBean, this bean carries Dateid and Isapply but no
         * Isfinish.
         */
        private String Dateid;
        private String Scene;
        private String Ability;
        private String Explain;
        /**
         * Startdate stays as text, while Enddate below is a number.
         */
        private String Startdate;
        /**
         * Seconds, so multiply by 1000 before handing it to Java's millisecond-based time APIs.
         * For example, 7200 becomes 7,200,000 ms.
         */
        private long Enddate;
        /**
         * Text, so a value such as "100" must be parsed before any arithmetic.
         */
        private String Cash;

        public String getIsapply() {
            return Isapply;
        }

        public void setIsapply(String isapply) {
            Isapply = isapply;
        }

        public String getDateid() {
            return Dateid;
        }

        public void setDateid(String dateid) {
            Dateid = dateid;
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

    /**
     * Every field is a String, including Callsuccesrate, the two call times and Age. Sorting them
     * as text puts "10" before "9", so numeric order needs parsing first.
     */
    public static class ApplyinfoBean {

        private String Userid;
        private String Icon;
        private String Online;
        /**
         * Vostatus and Vistatus are separate fields, kept and set on their own.
         */
        private String Vostatus;
        private String Vistatus;
        private String Nickname;
        private String Sex;
        private String Callsuccesrate;
        private String Voicecalltime;
        private String Videocalltime;
        private String Age;
        private String Isauth;
        /**
         * This is the applicant's own Ability, separate from the Ability in DateinfoBean.
         */
        private String Ability;

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String userid) {
            Userid = userid;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getOnline() {
            return Online;
        }

        public void setOnline(String online) {
            Online = online;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public void setVostatus(String vostatus) {
            Vostatus = vostatus;
        }

        public String getVistatus() {
            return Vistatus;
        }

        public void setVistatus(String vistatus) {
            Vistatus = vistatus;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String nickname) {
            Nickname = nickname;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public String getCallsuccesrate() {
            return Callsuccesrate;
        }

        public void setCallsuccesrate(String callsuccesrate) {
            Callsuccesrate = callsuccesrate;
        }

        public String getVoicecalltime() {
            return Voicecalltime;
        }

        public void setVoicecalltime(String voicecalltime) {
            Voicecalltime = voicecalltime;
        }

        public String getVideocalltime() {
            return Videocalltime;
        }

        public void setVideocalltime(String videocalltime) {
            Videocalltime = videocalltime;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String age) {
            Age = age;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String isauth) {
            Isauth = isauth;
        }

        public String getAbility() {
            return Ability;
        }

        public void setAbility(String ability) {
            Ability = ability;
        }
    }
}
