/*
 * Routes every map and location call from the screens to one LocationAdapter, held in a
 * process-wide singleton. getAdapter picks a custom adapter if one is set, and otherwise lazily
 * builds a 2D or 3D AMap adapter based on the LocationManager map mode. The activity passed to
 * onActivityCreate is kept until onActivityDestroy so that refreshSelectedLocation can call back
 * into it. Location results are handed to LocationDelegate3D: a one-shot update notifies its
 * listeners, and a looping update reports the position for real-time location sharing. Both paths
 * record the last position.
 */
package io.rong.location.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.rong.common.rlog.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.location.AMapLocationActivity;
import io.rong.location.LocationDelegate3D;
import io.rong.location.LocationManager;
import io.rong.location.RongMapLocationInfo;
import io.rong.location.amap.AMap2DAdapter;
import io.rong.location.amap.AMap3DAdapter;

import java.util.List;

public class LocationSDKManager {
    private static final String TAG = "LocationSDKManager";
    /**
     * Built at most once. The map mode is read only when it is built, so a later change of mode
     * does not swap it, and it stays cached even while a custom adapter overrides it.
     */
    private LocationAdapter<? extends View> defaultAdapter;

    private LocationSDKManager() {

    }

    public static LocationSDKManager getInstance() {
        return SingletonHandler.INSTANCE;
    }

    public void drawMarker(LocationMessage message) {
        getAdapter().drawMarker(message);
    }

    /**
     * Resolves on every call. For example, with no custom adapter in 2D mode, the first call
     * creates an AMap2DAdapter and later calls return that same object.
     */
    public LocationAdapter<? extends View> getAdapter() {
        if (customAdapter != null) {
            return customAdapter;
        }
        if (defaultAdapter == null) {
            try {
                if(LocationManager.getInstance().getMapMode() == LocationManager.MapMode.Map_2D) {
                    defaultAdapter = new AMap2DAdapter();
                }
                else {
                    defaultAdapter = new AMap3DAdapter();
                }
            } catch (Exception e) {
                RLog.e(TAG, "create default adapter failed :" + e.getMessage());
            }
        }
        if (defaultAdapter == null) {
            throw new RuntimeException("Not find AMap class !!!");
        }
        return defaultAdapter;
    }

    /**
     * Set by onActivityCreate and cleared by onActivityDestroy; only refreshSelectedLocation reads
     * it.
     */
    private Activity mActivity;

    /**
     * Checked before the default on every call, so it can be set at any time. Changing it between
     * onActivityCreate and onActivityDestroy sends the later lifecycle events to a different
     * adapter than the one that received create; setting it to null falls back to the default.
     */
    private LocationAdapter<? extends View> customAdapter;

    public LocationAdapter<? extends View> getCustomAdapter() {
        return customAdapter;
    }

    public View getMapView() {
        return getAdapter().getMapView();
    }

    public void onActivityCreate(MapViewType mapViewType, Activity activity, Bundle savedInstanceState) {
        // Stored before forwarding so the adapter can already trigger refreshSelectedLocation
        // during its own create handling.
        this.mActivity = activity;
        getAdapter().onActivityCreate(mapViewType, activity, savedInstanceState);
    }

    public void onActivityDestroy(MapViewType mapViewType, Activity activity) {
        getAdapter().onActivityDestroy(mapViewType, activity);
        // Cleared after the adapter's destroy so that calls made during teardown still reach the
        // activity.
        mActivity = null;
    }

    public void onActivityPause(MapViewType mapViewType, Activity activity) {
        getAdapter().onActivityPause(mapViewType, activity);
    }

    public void onActivityResult(MapViewType mapViewType, Activity activity, int requestCode, int resultCode, Intent intent) {
        getAdapter().onActivityResult(mapViewType, activity, requestCode, resultCode, intent);
    }

    public void onActivityResume(MapViewType mapViewType, Activity activity) {
        getAdapter().onActivityResume(mapViewType, activity);
    }

    public void onActivitySaveInstanceState(MapViewType mapViewType, Activity activity, Bundle outState) {
        getAdapter().onActivitySaveInstanceState(mapViewType, activity, outState);
    }

    public void onActivityStart(MapViewType mapViewType, Activity activity) {
        getAdapter().onActivityStart(mapViewType, activity);
    }

    public void onActivityStop(MapViewType mapViewType, Activity activity) {
        getAdapter().onActivityStop(mapViewType, activity);
    }

    public void onRequestPermissionsResult(MapViewType mapViewType, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getAdapter().onRequestPermissionsResult(mapViewType, activity, requestCode, permissions, grantResults);
    }

    public void refreshSelectedLocation(double lat, double lng, String address) {
        if (mActivity != null && mActivity instanceof AMapLocationActivity) {
            ((AMapLocationActivity) mActivity).refreshSelectedLocation(lat, lng, address);
        }
    }

    public void searchLocation(Context mContext, String keyword, String filterString, int page, int poi_search_count, final LocationSearchCallBack<SearchLocationInfo> searchLocationCallBack) {
        getAdapter().searchLocation(mContext, keyword, filterString, page, poi_search_count, searchLocationCallBack);
    }

    public void setCustomAdapter(LocationAdapter<? extends View> customAdapter) {
        this.customAdapter = customAdapter;
    }

    public void stopMyLocation() {
        getAdapter().stopUpdateMyLocation();
    }

    public void updateMyLocation() {
        // One-shot fix: listeners are notified first, then the position is recorded as the last
        // known one. A failure is only logged.
        getAdapter().updateMyLocationOnce(new RongIMClient.ResultCallback<RongMapLocationInfo>() {
            @Override
            public void onSuccess(RongMapLocationInfo locationInfo) {
                LocationDelegate3D.getInstance().sendOnMyLocationChanged(locationInfo);
                LocationDelegate3D.getInstance().updateLastLatLng(locationInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.e(TAG, "update my location failed ");
            }
        });
    }

    /**
     * The int interval is widened to the adapter's long parameter; the loop runs until
     * stopMyLocation.
     */
    public void updateMyLocationInLoop(int intervalMs) {
        getAdapter().updateMyLocationLooper(intervalMs, new RongIMClient.ResultCallback<RongMapLocationInfo>() {
            @Override
            public void onSuccess(RongMapLocationInfo locationInfo) {
                RealTimeLocationType type;
                // A coord value of 1 is reported as GCJ02, and any other value, such as 0 or 2, as
                // WGS84.
                if (locationInfo.getCoord() == 1)
                    type = RealTimeLocationType.GCJ02;
                else type = RealTimeLocationType.WGS84;
                // The conversation the position is shared with comes from LocationDelegate3D,
                // which must already hold the conversation type and target id.
                RongIMClient.getInstance().updateRealTimeLocationStatus(
                        LocationDelegate3D.getInstance().getConversationType(),
                        LocationDelegate3D.getInstance().getTargetId(),
                        locationInfo.getLat(),
                        locationInfo.getLng(),
                        type);

                LocationDelegate3D.getInstance().updateLastLatLng(locationInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.e(TAG, "update my location failed ");
            }
        });
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation ensures only one instance is ever created.
     */
    private static class SingletonHandler {
        private static final LocationSDKManager INSTANCE = new LocationSDKManager();
    }

    /**
     * Has only a success method, so an adapter has no way to report a failed search through this
     * callback.
     */
    public interface LocationSearchCallBack<T> {
        void searchSuccess(List<T> pois);
    }
}
