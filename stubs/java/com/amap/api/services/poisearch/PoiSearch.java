/*
 * Stand-in for the AMap search SDK (com.amap.api:search, not served by any registry; a map
 * service): searches places by asking Android's geocoder, for
 * the addresses around the bound's centre or, without a bound, for the query's keyword in its
 * city. Answers on the main thread with code 1000 on success.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (!Geocoder.isPresent()) {
            throw new AMapException("no geocoder on this device");
        }
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 1000;
                try {
                    // The AMap SDK fetches only the asked page from its server. This stub instead
                    // asks the geocoder for pageSize × pageNum results and keeps just the last
                    // page, so page 2 with size 20 requests 40 and keeps items 20 to 39.
                    int count = query.pageSize * Math.max(query.pageNum, 1);
                    Geocoder geocoder = new Geocoder(context);
                    List<Address> addresses = bound != null
                            ? geocoder.getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), count)
                            : geocoder.getFromLocationName(query.city + query.keyword, count);
                    ArrayList<PoiItem> pois = new ArrayList<>();
                    for (int i = query.pageSize * (Math.max(query.pageNum, 1) - 1); addresses != null && i < addresses.size(); i++) {
                        Address address = addresses.get(i);
                        String title = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
                        PoiItem item = new PoiItem(String.valueOf(i), address.hasLatitude() && address.hasLongitude()
                                ? new LatLonPoint(address.getLatitude(), address.getLongitude()) : null,
                                title, address.getThoroughfare() == null ? "" : address.getThoroughfare());
                        item.setCityName(address.getLocality() == null ? "" : address.getLocality());
                        item.setAdName(address.getSubLocality() == null ? "" : address.getSubLocality());
                        pois.add(item);
                    }
                    result = new PoiResult(pois);
                } catch (Exception e) {
                    code = 1802;
                }
                final PoiResult answer = result;
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * ctgr is ignored here, whereas the AMap SDK limits the search to those place types.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        /**
         * radius is never read here. The AMap SDK searches within it, while this stub only asks
         * the geocoder for addresses near the centre.
         */
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
