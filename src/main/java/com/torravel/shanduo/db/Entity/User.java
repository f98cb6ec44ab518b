/*
 * Holds one user's profile as an ObjectBox entity: a long store id plus forty String properties,
 * each with a plain getter and setter, while id has neither. BlackList and Friend point to it
 * through their userToOne relations. The field names and their order give the property names and
 * ids declared for User in MyObjectBox, so adding, renaming or reordering a field has to be
 * mirrored there.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.Entity;

/**
 * No constructor is declared, so Java supplies the public no-argument one. Adding a constructor
 * with parameters would remove it unless a no-argument one is written too.
 */
@Entity
public class User {

    /**
     * Store id, property 1 in the model. It has no accessor, so code reads and sets the public
     * field directly. Java leaves it 0 on a new object.
     */
    public long id;

    /**
     * Property 2 and the only indexed User property in the model. It is a String kept separate
     * from the numeric store id above.
     */
    public String userid;
    /**
     * Status and Icon are public like userid, so they can be set without their setters; the fields
     * from Nickname on are private and go through accessors.
     */
    public String Status;
    public String Icon;
    /**
     * Nickname through Secretvideo are stored in declaration order as properties 5 to 41.
     */
    private String Nickname;
    private String Sex;
    /**
     * Age, Height and Birthday are Strings like every other profile field, so any ordering or
     * comparison on them works on text, not numbers or dates.
     */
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
    private String Point;
    private String Wealth;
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
    /**
     * Isauth through Ispay hold Strings rather than booleans, so a check on them compares text,
     * and an unset one is null rather than false.
     */
    private String Isauth;
    private String Isdate;
    private String Ismarital;
    private String Isfollow;
    private String Isvip;
    private String Vipexpired;
    private String Ispay;
    private String Callpraise;
    private String Callsuccesrate;
    private String Secretphoto;
    /**
     * Last field and property 41, the id that MyObjectBox gives as User's lastPropertyId.
     */
    private String Secretvideo;

    public String getUserid() {
        return userid;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the assignment
     * would only overwrite the parameter.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * The field is capitalized and the parameter is not, so the plain assignment reaches the
     * field. The same holds for every setter below.
     */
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

    /**
     * Returns the text as stored; it is null until a birthday is set, since String fields start as
     * null.
     */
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

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getWealth() {
        return Wealth;
    }

    public void setWealth(String wealth) {
        Wealth = wealth;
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

    /**
     * Returns the text as stored, with no conversion to a boolean; callers decide what the value
     * means.
     */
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

    /**
     * A null argument is accepted and stored as is, like in every other setter here.
     */
    public void setSecretvideo(String secretvideo) {
        Secretvideo = secretvideo;
    }

}
