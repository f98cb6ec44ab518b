package com.torravel.shanduo.data.response;

import java.io.Serializable;

/**
 * An optional H5 panel under a list; Status "1" hides it.
 */
public class ViewurlBean implements Serializable {

    private String Status;
    private String Url;

    /**
     * May be null; comparing as "1".equals(getStatus()) keeps that case from throwing.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
