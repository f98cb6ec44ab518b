package com.torravel.shanduo.data.response;

import java.io.Serializable;

/**
 * The four steps before applying as an anchor, each "1" when done: profile info, real-person
 * auth, photos and posts.
 */
public class AnchorCheckResponse implements Serializable {

    /**
     * Each flag is the string "1" when done, so test equality with "1". A missing key leaves null.
     */
    private String Info;
    private String Auth;
    private String Photo;
    private String News;

    public String getInfo() {
        return Info;
    }

    public String getAuth() {
        return Auth;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getNews() {
        return News;
    }
}
