/*
 * Holds an int Picid and two text values, Small and Large, through plain accessors.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;

public class UploadPhotoResponse implements Serializable{


    /**
     * An int, unlike the String Picid in PhotoResponse.PhotolistBean, and 0 when unset.
     */
    private int Picid;
    private String Small;
    private String Large;

    public int getPicid() {
        return Picid;
    }

    public void setPicid(int Picid) {
        this.Picid = Picid;
    }

    public String getSmall() {
        return Small;
    }

    public void setSmall(String Small) {
        this.Small = Small;
    }

    public String getLarge() {
        return Large;
    }

    public void setLarge(String Large) {
        this.Large = Large;
    }
}
