/*
 * Holds the values returned at login as plain mutable fields, with two nested groups: SystemBean,
 * holding numeric settings, text and a CheckkeyBean, and UpdateBean, holding version text. Every
 * accessor only reads or writes one field, so nothing here parses the many String values or checks
 * that nested objects are present. Within this object a CheckkeyBean is reachable only through
 * getSystem().getCheckkey(), and either call can return null.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;

public class LoginResponse implements Serializable{

    /**
     * Isfull and Isbind are kept as strings, so any flag test compares text and must allow for
     * null.
     */
    private String Isfull;
    private String Isbind;
    /**
     * Users is a single String, not a nested object; any structure inside it is left to the caller
     * to decode.
     */
    private String Users;
    private String Token;
    private String Imuserid;
    private String Imtoken;
    private String ImChat;
    /**
     * A field named System obscures java.lang.System in expressions anywhere in LoginResponse,
     * including its nested classes. Code added here must therefore write
     * java.lang.System.currentTimeMillis() and the like in full.
     */
    private SystemBean System;
    private UpdateBean Update;

    public String getIsfull() {
        return Isfull;
    }

    public void setIsfull(String Isfull) {
        this.Isfull = Isfull;
    }

    public String getIsbind() {
        return Isbind;
    }

    public void setIsbind(String Isbind) {
        this.Isbind = Isbind;
    }

    public String getUsers() {
        return Users;
    }

    public void setUsers(String Users) {
        this.Users = Users;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getImuserid() {
        return Imuserid;
    }

    public void setImuserid(String Imuserid) {
        this.Imuserid = Imuserid;
    }

    public String getImtoken() {
        return Imtoken;
    }

    public void setImtoken(String Imtoken) {
        this.Imtoken = Imtoken;
    }

    public String getImChat() {
        return ImChat;
    }

    public void setImChat(String ImChat) {
        this.ImChat = ImChat;
    }

    public SystemBean getSystem() {
        return System;
    }

    public void setSystem(SystemBean System) {
        this.System = System;
    }

    public UpdateBean getUpdate() {
        return Update;
    }

    public void setUpdate(UpdateBean Update) {
        this.Update = Update;
    }

    /**
     * Settings block; brokerage, moneyrate and freechat default to 0 and chatrate to 0.0 when
     * unset, which cannot be told apart from real zeros.
     */
    public static class SystemBean {

        private int brokerage;
        private int moneyrate;
        private int freechat;
        /**
         * chatrate is the only double among these numbers and the rest are int, so arithmetic that
         * mixes them widens to double.
         */
        private double chatrate;
        private String chattips;
        private String letitbe;
        /**
         * Nested object; it is null until setCheckkey runs, so check it before reading its fields.
         */
        private CheckkeyBean checkkey;
        private String kucool;

        public String getKucool() {
            return kucool;
        }

        public void setKucool(String kucool) {
            this.kucool = kucool;
        }

        public int getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(int brokerage) {
            this.brokerage = brokerage;
        }

        public int getMoneyrate() {
            return moneyrate;
        }

        public void setMoneyrate(int moneyrate) {
            this.moneyrate = moneyrate;
        }

        public int getFreechat() {
            return freechat;
        }

        public void setFreechat(int freechat) {
            this.freechat = freechat;
        }

        public double getChatrate() {
            return chatrate;
        }

        public void setChatrate(double chatrate) {
            this.chatrate = chatrate;
        }

        public String getChattips() {
            return chattips;
        }

        public void setChattips(String chattips) {
            this.chattips = chattips;
        }

        public String getLetitbe() {
            return letitbe;
        }

        public void setLetitbe(String letitbe) {
            this.letitbe = letitbe;
        }

        public CheckkeyBean getCheckkey() {
            return checkkey;
        }

        public void setCheckkey(CheckkeyBean checkkey) {
            this.checkkey = checkkey;
        }
    }

    public static class UpdateBean {

        /**
         * Version is text, so ordering it against another version needs parsing; comparing the
         * strings directly orders them by characters, not by numbers.
         */
        private String Version;
        private String Url;
        private String Message;

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }

    /**
     * Five text values, each null until its setter runs; nothing here reads or checks them.
     */
    public static class CheckkeyBean {
        private String status;
        private String secretid;
        private String secretkey;
        private String textid;
        private String imageid;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSecretid() {
            return secretid;
        }

        public void setSecretid(String secretid) {
            this.secretid = secretid;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getTextid() {
            return textid;
        }

        public void setTextid(String textid) {
            this.textid = textid;
        }

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }
    }
}
