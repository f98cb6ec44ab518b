/*
 * Stand-in for AMap's location SDK (not served by any registry): a location fix, with the city
 * when the device's geocoder knows it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city = "";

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
}
