/*
 * Stand-in for the AMap search SDK (com.amap.api:search, not served by any registry; a map
 * service): a failed search call.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
