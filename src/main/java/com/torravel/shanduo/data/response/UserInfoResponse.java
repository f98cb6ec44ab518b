/*
 * Holds one user's profile together with a list of gift entries as plain Serializable value
 * objects, with no logic beyond getters and setters. The outer object owns two references: a
 * UserinfoBean and a List of GiftinfoBean. Every nested value is a String, so no field is
 * validated, parsed or copied on the way in or out. Each getter returns whatever the matching
 * setter last stored, or null if that setter was never called.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable together with both nested bean classes, so the whole graph can go through Java
 * serialization as long as the List stored in Giftinfo is itself serializable. No serialVersionUID
 * is declared, so Java derives one from the class shape. Adding, removing or renaming a field
 * therefore makes earlier serialized copies fail to load.
 */
public class UserInfoResponse implements Serializable {

    /**
     * Field names start with capitals and are the exact names Java serialization records. Renaming
     * one, even to the usual lower-case form, changes the stored form.
     */
    private List<GiftinfoBean> Giftinfo;
    /**
     * Null until setUserinfo is called, so a chained read such as getUserinfo().getNickname()
     * needs a null check on the first step.
     */
    private UserinfoBean Userinfo;

    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        Userinfo = userinfo;
    }

    public List<GiftinfoBean> getGiftinfo() {
        return Giftinfo;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getGiftinfo. A null list is accepted and simply returned later.
     */
    public void setGiftinfo(List<GiftinfoBean> giftinfo) {
        Giftinfo = giftinfo;
    }

    /**
     * One gift entry made of three independent Strings with no link back to the user record it
     * travels with.
     */
    public static class GiftinfoBean implements Serializable {
        private String Title;
        private String Pic;
        /**
         * Kept as text, so any sum or comparison of amounts needs a parse by the caller, which
         * fails on null or non-numeric text.
         */
        private String Amount;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String pic) {
            Pic = pic;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }
    }

    /**
     * Flat profile record of 41 String fields, each paired with a getter and a setter that only
     * read or write that one field. No field depends on another, so they can be set in any order.
     */
    public static class UserinfoBean implements Serializable {

        /**
         * Every field is kept as raw text, including numeric-looking ones such as Age, Height,
         * Follow, Fans and Callsuccesrate, and flag-like ones such as Isvip and Isauth. Any
         * conversion to numbers or booleans happens outside this class.
         */
        private String Userid;
        private String Status;
        private String Icon;
        private String Nickname;
        private String Sex;
        private String Age;
        private String Height;
        private String Chest;
        private String Hobby;
        private String Job;
        private String Ability;
        private String Txtsign;
        private String Voicesign;
        private String City;
        private String Birthday;
        private String Charm;
        private String Incom;
        private String Wealth;
        private String Point;
        private String Follow;
        private String Fans;
        private String Vorates;
        private String Vostatus;
        private String Voicecalltime;
        private String Virates;
        private String Vistatus;
        private String Videocalltime;
        private String Chatstatus;
        private String Chatforbid;
        private String Isauth;
        private String Isdate;
        private String Ismarital;
        private String Isfollow;
        private String Isvip;
        /**
         * Stored as text in whatever form it arrives, so anything that treats it as a point in
         * time must parse it first.
         */
        private String Vipexpired;
        private String Ispay;
        private String Ispush;
        private String Callpraise;
        private String Callsuccesrate;
        private String Secretphoto;
        private String Secretvideo;

        /**
         * Getters hand back the stored String unchanged; an unset field yields null, not an empty
         * string.
         */
        public String getUserid() {
            return Userid;
        }

        /**
         * Nothing here requires Userid to be set or ties it to the gift list; it is stored like
         * every other field.
         */
        public void setUserid(String userid) {
            Userid = userid;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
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

        public String getAge() {
            return Age;
        }

        public void setAge(String age) {
            Age = age;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String height) {
            Height = height;
        }

        public String getChest() {
            return Chest;
        }

        public void setChest(String chest) {
            Chest = chest;
        }

        public String getHobby() {
            return Hobby;
        }

        public void setHobby(String hobby) {
            Hobby = hobby;
        }

        public String getJob() {
            return Job;
        }

        public void setJob(String job) {
            Job = job;
        }

        public String getAbility() {
            return Ability;
        }

        public void setAbility(String ability) {
            Ability = ability;
        }

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String txtsign) {
            Txtsign = txtsign;
        }

        public String getVoicesign() {
            return Voicesign;
        }

        public void setVoicesign(String voicesign) {
            Voicesign = voicesign;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String birthday) {
            Birthday = birthday;
        }

        public String getCharm() {
            return Charm;
        }

        public void setCharm(String charm) {
            Charm = charm;
        }

        public String getIncom() {
            return Incom;
        }

        public void setIncom(String incom) {
            Incom = incom;
        }

        public String getWealth() {
            return Wealth;
        }

        public void setWealth(String wealth) {
            Wealth = wealth;
        }

        public String getPoint() {
            return Point;
        }

        public void setPoint(String point) {
            Point = point;
        }

        public String getFollow() {
            return Follow;
        }

        public void setFollow(String follow) {
            Follow = follow;
        }

        public String getFans() {
            return Fans;
        }

        public void setFans(String fans) {
            Fans = fans;
        }

        public String getVorates() {
            return Vorates;
        }

        public void setVorates(String vorates) {
            Vorates = vorates;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public void setVostatus(String vostatus) {
            Vostatus = vostatus;
        }

        public String getVoicecalltime() {
            return Voicecalltime;
        }

        public void setVoicecalltime(String voicecalltime) {
            Voicecalltime = voicecalltime;
        }

        public String getVirates() {
            return Virates;
        }

        public void setVirates(String virates) {
            Virates = virates;
        }

        public String getVistatus() {
            return Vistatus;
        }

        public void setVistatus(String vistatus) {
            Vistatus = vistatus;
        }

        public String getVideocalltime() {
            return Videocalltime;
        }

        public void setVideocalltime(String videocalltime) {
            Videocalltime = videocalltime;
        }

        public String getChatstatus() {
            return Chatstatus;
        }

        public void setChatstatus(String chatstatus) {
            Chatstatus = chatstatus;
        }

        public String getChatforbid() {
            return Chatforbid;
        }

        public void setChatforbid(String chatforbid) {
            Chatforbid = chatforbid;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String isauth) {
            Isauth = isauth;
        }

        public String getIsdate() {
            return Isdate;
        }

        public void setIsdate(String isdate) {
            Isdate = isdate;
        }

        public String getIsmarital() {
            return Ismarital;
        }

        public void setIsmarital(String ismarital) {
            Ismarital = ismarital;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        public void setIsfollow(String isfollow) {
            Isfollow = isfollow;
        }

        public String getIsvip() {
            return Isvip;
        }

        public void setIsvip(String isvip) {
            Isvip = isvip;
        }

        public String getVipexpired() {
            return Vipexpired;
        }

        public void setVipexpired(String vipexpired) {
            Vipexpired = vipexpired;
        }

        public String getIspay() {
            return Ispay;
        }

        public void setIspay(String ispay) {
            Ispay = ispay;
        }

        public String getIspush() {
            return Ispush;
        }

        public void setIspush(String ispush) {
            Ispush = ispush;
        }

        public String getCallpraise() {
            return Callpraise;
        }

        public void setCallpraise(String callpraise) {
            Callpraise = callpraise;
        }

        public String getCallsuccesrate() {
            return Callsuccesrate;
        }

        public void setCallsuccesrate(String callsuccesrate) {
            Callsuccesrate = callsuccesrate;
        }

        public String getSecretphoto() {
            return Secretphoto;
        }

        public void setSecretphoto(String secretphoto) {
            Secretphoto = secretphoto;
        }

        public String getSecretvideo() {
            return Secretvideo;
        }

        public void setSecretvideo(String secretvideo) {
            // Like every setter in this class, stores the value without checking it, so null or
            // empty text silently replaces the previous value.
            Secretvideo = secretvideo;
        }
    }
}
