package com.torravel.shanduo.data;

/**
 * The envelope of every server response: a status code, a message and the values.
 */
public class BaseEntity<T> {
    /**
     * 200 for success, 304 when the data has not changed since If-Modified-Since.
     */
    private int Code;
    private String Message;
    private T Values;

    /**
     * Any other code, 304 included, counts as not successful, so check isCache separately.
     */
    public boolean isSuccess() {
        return Code == 200;
    }

    public boolean isCache() {
        return Code == 304;
    }

    public T getValues() {
        return Values;
    }

    public String getMessage() {
        return Message;
    }
}
