/*
 * Defines the contract a map provider implements so the location screens can drive a map without
 * knowing the provider. The screens forward each lifecycle event with a MapViewType, and the
 * default bodies do nothing, so an adapter overrides only the events its map view needs. The
 * abstract methods cover three jobs: fetching the device position, once or repeatedly, drawing
 * markers and participant avatars for shared real-time location, and keyword search. The one
 * concrete action, refreshSelectedLocation, goes back through the LocationSDKManager singleton so
 * the adapter does not need to hold the screen itself.
 */
package io.rong.location.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.location.RongMapLocationInfo;

import java.util.List;

public abstract class LocationAdapter<MV extends View> {

    private static final String TAG = "BaseLocationAdapter";

    public abstract String getMapUrl(double lat, double lng);

    public abstract MV getMapView();

    /**
     * Left empty so that providers with no lifecycle needs can skip it; mapViewType tells the
     * adapter which screen is forwarding the call.
     */
    public void onActivityCreate(MapViewType mapViewType, Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResume(MapViewType mapViewType, Activity activity) {
    }

    public void onActivityPause(MapViewType mapViewType, Activity activity) {
    }

    public void onActivitySaveInstanceState(MapViewType mapViewType, Activity activity, Bundle outState) {
    }

    public void onActivityDestroy(MapViewType mapViewType, Activity activity) {
    }

    public void onActivityStop(MapViewType mapViewType, Activity activity) {
    }

    public void onActivityStart(MapViewType mapViewType, Activity activity) {

    }

    public void onActivityResult(MapViewType mapViewType, Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(
            MapViewType mapViewType, Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Ends the repeating updates started by updateMyLocationLooper; the manager calls it from
     * stopMyLocation.
     */
    public abstract void stopUpdateMyLocation();

    /**
     * Each fix delivered to the callback is pushed by the manager as the user's real-time location
     * status and stored as the last known position.
     */
    public abstract void updateMyLocationLooper(long intervalMs, RongIMClient.ResultCallback<RongMapLocationInfo> callback);

    public abstract void updateMyLocationOnce(RongIMClient.ResultCallback<RongMapLocationInfo> callback);

    public abstract void drawMarker(LocationMessage message);

    public abstract void locateToCoordinates(double lat, double lng);

    public abstract void initRealTimeUserInfo(List<String> realTimeLocationParticipantIds);

    public abstract void updateRealTimeUserInfo(UserInfo info);

    public abstract void updateParticipantMarker(double lat, double lng, String userId);

    public abstract View getRealTimeUserAvatar(String userId);

    public abstract void addRealTimeUser(String userId);

    public abstract void removeRealTimeUser(String userId);

    public abstract void addLocatedMarker(double lat, double lng, String locationImage);

    public abstract void searchLocation(Context mContext, String keyword, String filterString, int page, int poi_search_count, LocationSDKManager.LocationSearchCallBack<SearchLocationInfo> searchLocationCallBack);

    /**
     * Not abstract and empty, so an adapter that does not override it never invokes the callback.
     */
    public void searchNearbyInfo(String mKeyword, double longitude, double latitude, int page, int lengthPerPage, LocationSDKManager.LocationSearchCallBack<MapNearbyInfo> callBack) {}

    /**
     * Only takes effect while the manager's current activity is an AMapLocationActivity; otherwise
     * the update is dropped.
     */
    public void refreshSelectedLocation(double lat, double lng, String address) {
        LocationSDKManager.getInstance().refreshSelectedLocation(lat, lng, address);
    }
}
