package com.torravel.shanduo.data;

/**
 * A call price (聊币/分钟) and the call-success rate (%) that unlocks it.
 */
public class PostageBean {

    /**
     * Both are kept as strings. Compare them as numbers, since "9" sorts after "80" as text.
     */
    private String postage;
    private String talktime;

    public PostageBean(String postage, String talktime) {
        this.postage = postage;
        this.talktime = talktime;
    }

    public String getPostage() {
        return postage;
    }

    public String getTalktime() {
        return talktime;
    }
}
