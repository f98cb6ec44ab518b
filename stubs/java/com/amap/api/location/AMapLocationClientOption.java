/*
 * Stand-in for AMap's location SDK (not served by any registry): the options the app sets.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress;

    /**
     * Ignored here, unlike AMap.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
