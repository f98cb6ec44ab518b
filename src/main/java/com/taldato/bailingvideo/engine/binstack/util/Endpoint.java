/*
 * Holds a server entry's url, port and timestamp, which are assigned only in the constructor and
 * read back through getters.
 */
package com.taldato.bailingvideo.engine.binstack.util;

public class Endpoint {

    private String name;
    private String url;
    private long timestamp;
    private int port;


    public int getPort() {

        return port;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public String getUrl() {
        return url;
    }


    public Endpoint(String name, String url, long timestamp, int port) {

        this.name = name;
        this.timestamp = timestamp;
        this.port = port;
        this.url = url;
    }

}
