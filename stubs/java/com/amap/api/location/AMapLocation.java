/*
 * Stand-in for AMap's location SDK (not served by any registry): a location fix, with the city
 * when the device's geocoder knows it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city = "";
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** 0 for a fix; 12 when the device has no location to give. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
