/*
 * Runs a location-sharing screen on the AMap 2D map SDK, driven by the host activity through the
 * lifecycle callbacks near the end. onActivityCreate builds the MapView and initMap sets it up for
 * one of three modes: preview, picking a location, or real-time sharing. In picking mode, each
 * camera stop starts a reverse geocode whose answer goes to refreshSelectedLocation, and a
 * centered marker bounces. Real-time mode keeps one avatar view and one map marker per user id in
 * mUserTargetMap, moving markers as coordinates arrive and rebuilding their icons when avatars
 * load. Position fixes come from an AMapLocationClient that each update request replaces, and POI
 * searches answer through callbacks.
 */
package io.rong.location.amap;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.b_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.p.q;
import com.bumptech.glide.load.r.d.n;
import com.bumptech.glide.s.g;
import com.bumptech.glide.s.h;
import com.bumptech.glide.s.l.p;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.location.RongMapLocationInfo;
import io.rong.location.api.LocationAdapter;
import io.rong.location.api.LocationSDKManager;
import io.rong.location.api.MapNearbyInfo;
import io.rong.location.api.MapViewType;
import io.rong.location.api.SearchLocationInfo;
import io.rong.locationKit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map's own location source (activate hands it the listener that draws the blue dot),
 * as its camera listener in picking mode, and as the listener for reverse geocode results.
 */
public class AMap2DAdapter extends LocationAdapter<MapView> implements LocationSource, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private static final String TAG = "AMapAdapter";

    /**
     * Request code used when opening the system location settings; onActivityResult matches it to
     * rerun initMap in real-time mode.
     */
    private static final int REQUEST_OPEN_LOCATION_SERVICE = 0x32;

    /**
     * Set by activate and cleared on destroy; onMyLocationChange does nothing while it is null.
     */
    private OnLocationChangedListener mOnLocationChangedListener;
    /**
     * Set to true by updateParticipantMarker after the first camera move to the current user, so
     * later updates of that user no longer recenter the map.
     */
    private boolean mHasAnimate; // 标识是否做过动画

    /**
     * Only created in picking mode, and stays null if its constructor throws; both uses check for
     * null first.
     */
    private GeocodeSearch mGeocodeSearch;
    private AMap mAMap;
    private MapView mMapview;

    /**
     * Icon of the centered marker, set by addLocatedMarker and put back on the marker when the
     * bounce animation ends.
     */
    private BitmapDescriptor mBitmapDescriptor;
    private Marker mMarker;
    private MapViewType mMapViewType;
    private Activity mActivity;
    private AMapLocationClient mLocationClient = null;
    /**
     * Created on the first bounce and restarted on later ones, so its start and end heights are
     * the ones measured when it was first built.
     */
    private ValueAnimator animator;
    /**
     * One entry per user id; createUserTargetById returns the stored entry for a known id, so
     * adding the same id twice never adds a second marker.
     */
    private Map<String, UserTarget2D> mUserTargetMap = new HashMap<>();


    /**
     * Picks the map setup from the mode stored by onActivityCreate; any other mode leaves only
     * mAMap assigned. Real-time setup goes through checkMapPermission, which may stop to show a
     * dialog and is rerun from onActivityResult.
     */
    private void initMap() {
        mAMap = mMapview.getMap();
        if (mMapViewType == MapViewType.Preview) {
            initPreviewMapView();
        } else if (mMapViewType == MapViewType.Location) {
            // Picking mode needs the camera listener and the geocoder together:
            // onCameraChangeFinish feeds the geocoder, whose answer arrives in
            // onRegeocodeSearched.
            initLocationMapView();
        } else if (mMapViewType == MapViewType.RealTime) {
            checkMapPermission();
        }
    }

    private void initLocationMapView() {
        // With this adapter as the location source, the map calls activate, which stores the
        // listener that onMyLocationChange later feeds.
        mAMap.setLocationSource(this);//设置高德地图定位采集点的来源
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle
            .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.rc_location_my_locator));// 设置小蓝点的图标
        myLocationStyle.strokeWidth(0);  // 设置圆形的边框粗细
        myLocationStyle.strokeColor(R.color.rc_main_theme);  // 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);  // 设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        try {
            // If the constructor throws, mGeocodeSearch stays null, camera stops then skip the
            // reverse geocode, and only the marker bounce still runs.
            mGeocodeSearch = new GeocodeSearch(mActivity);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (mGeocodeSearch != null) {
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        mAMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Called once the camera stops. The reverse geocode is asynchronous and its answer comes back
     * in onRegeocodeSearched, while the bounce starts at once.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 地图停止移动后，逆地理编码获取中心点地址
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Searches within 50 around the new center, with coordinates given in the AMap system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50, GeocodeSearch.AMAP);
        if (mGeocodeSearch != null) {
            mGeocodeSearch.getFromLocationAsyn(query);
        }

        if (mMarker != null) {
            animMarker();
        }
    }

    /**
     * Bounces the centered marker: it rises 30 px above the view's vertical middle over 150 ms
     * and, with one reverse repeat, falls back, 300 ms in all. For a 1001 px tall view the integer
     * half is 500, so it moves from 500 to 470 and back. On API levels at or below HONEYCOMB
     * nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animMarker() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (animator != null) {
                animator.start();
            } else {
                animator = ValueAnimator.ofFloat(mMapview.getHeight() / 2, mMapview.getHeight() / 2 - 30);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(150);
                animator.setRepeatCount(1);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float height = (Float) animation.getAnimatedValue();
                        // Keeps the marker at the horizontal center while only its pixel height
                        // follows the animated value.
                        mMarker.setPositionByPixels(mMapview.getWidth() / 2, Math.round(height));
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mMarker.setIcon(mBitmapDescriptor);
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Turns a fix into an android Location for the map's blue dot, then moves the camera to the
     * fix at zoom 17. Both steps are skipped until activate has stored a listener; only
     * updateMyLocationOnce calls this.
     */
    private void onMyLocationChange(RongMapLocationInfo mapLocationInfo) {
        if (mOnLocationChangedListener != null) {
            Location l = new Location("AMap");
            l.setLatitude(mapLocationInfo.getLat());
            l.setLongitude(mapLocationInfo.getLng());
            l.setTime(mapLocationInfo.getTime());
            l.setAccuracy(mapLocationInfo.getAccuracy());
            mOnLocationChangedListener.onLocationChanged(l);// 显示系统小蓝点
            mAMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(mapLocationInfo.getLat(), mapLocationInfo.getLng()), 17));// 移动地图
        }
    }

    /**
     * Called by the map after setLocationSource and setMyLocationEnabled; the listener is kept for
     * onMyLocationChange.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mOnLocationChangedListener = listener;
    }

    @Override
    public void deactivate() {
    }

    /**
     * Turns a reverse geocode answer into the selected location. The formatted address has the
     * province, city and district text removed, so "ProvinceCityDistrictRoad 5" becomes "Road 5".
     * A null result is reported as latitude 0, longitude 0 and an empty address.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        if (result != null) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            refreshSelectedLocation(
                        result.getRegeocodeQuery().getPoint().getLatitude(),
                        result.getRegeocodeQuery().getPoint().getLongitude(),
                        result.getRegeocodeAddress().getFormatAddress().replace(regeocodeAddress.getProvince(), "")
                            .replace(regeocodeAddress.getCity(), "").replace(regeocodeAddress.getDistrict(), "")
            );

        } else {
            refreshSelectedLocation(0, 0, "");
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Creates the user's avatar view and marker, or reuses them if the id is already in the map;
     * the marker gets no position until updateParticipantMarker sets one.
     */
    @Override
    public void addRealTimeUser(final String userId) {
        UserTarget2D userTarget = createUserTargetById(userId);
        mUserTargetMap.put(userId, userTarget);
    }

    /**
     * Builds a user's pair of views: a clickable 40 dp avatar that pans the camera to that user's
     * marker, and a map marker whose icon is a snapshot of the inflated marker layout. Both start
     * with the default avatar, because the uri passed is null; updateUserInfo later loads the
     * portrait.
     */
    private UserTarget2D createUserTargetById(final String userId) {

        if (mUserTargetMap.get(userId) != null) {
            return mUserTargetMap.get(userId);
        }
        UserTarget2D userTarget = new UserTarget2D();
        userTarget.setTargetView(new ImageView(mActivity));
        userTarget.getTargetView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the user up again at click time, so after removeRealTimeUser the click
                // finds no target and leaves the camera alone.
                UserTarget2D target = mUserTargetMap.get(userId);
                LatLng latLng = null;
                if (target != null) {
                    latLng = target.getTargetMarker().getPosition();
                }
                if (latLng != null) {
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
                    mAMap.animateCamera(update, null);
                }
            }
        });

        // Converts dp to pixels, rounded to nearest: with density 2.75 the size is 40 * 2.75 + 0.5
        // = 110.5, cut to 110 px, and the padding is 2 * 2.75 + 0.5 = 6.0, cut to 6 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        int pixels = (int) (40 * scale + 0.5f);
        int padding = (int) (2 * scale + 0.5f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pixels, pixels);
        userTarget.getTargetView().setLayoutParams(params);
        userTarget.getTargetView().setPadding(padding, padding, padding, padding);
        setAvatar(userTarget.getTargetView(), null, null);
        View markerLayout = LayoutInflater.from(mActivity).inflate(R.layout.rc_location_realtime_marker_icon, null);
        ImageView normalIcon = (ImageView) markerLayout.findViewById(android.R.id.icon1);
        ImageView avatarView = (ImageView) markerLayout.findViewById(android.R.id.icon);
        setAvatar(avatarView, null, null);
        // The current user's marker gets its own base icon; all others share the second one.
        if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
            normalIcon.setImageResource(R.drawable.rc_location_rt_loc_myself);
        } else {
            normalIcon.setImageResource(R.drawable.rc_location_rt_loc_other);
        }
        MarkerOptions markerOptions = new MarkerOptions()
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromView(markerLayout));
        Marker targetMarker = mAMap.addMarker(markerOptions);
        userTarget.setTargetMarker(targetMarker);
        return userTarget;
    }

    /**
     * Posted to the MapView's queue so the marker work runs on its thread after any pending view
     * work. A user not seen before is created and, if a UserInfo is available, given its portrait
     * at once.
     */
    @Override
    public void updateParticipantMarker(final double lat, final double lon, final String userId) {

        mMapview.post(new Runnable() {
            @Override
            public void run() {
                UserTarget2D userTarget = mUserTargetMap.get(userId);
                if (userTarget == null) {
                    userTarget = createUserTargetById(userId);
                    mUserTargetMap.put(userId, userTarget);
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                    if (userInfo != null) {
                        updateUserInfo(userInfo);
                    }

                }
                userTarget.getTargetMarker().setPosition(new LatLng(lat, lon));
                if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                    if (!mHasAnimate) {
                        // A coordinate of exactly 0 in either latitude or longitude is treated as
                        // no fix yet, so the camera is not moved and the one-time recentering
                        // stays pending.
                        if (lat != 0 && lon != 0) {
                            CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(lat, lon));
                            mAMap.animateCamera(update, null);
                            mHasAnimate = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the user's marker from the map and drops the user's entry; an unknown id skips the
     * marker removal.
     */
    @Override
    public void removeRealTimeUser(String userId) {

        UserTarget2D target = mUserTargetMap.remove(userId);
        if (target != null) {
            removeParticipantMarker(target);
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null) {
            updateUserInfo(userInfo);
        }

    }

    /**
     * Creates targets for the whole list in order; ids already known keep their existing views and
     * markers.
     */
    @Override
    public void initRealTimeUserInfo(List<String> userIdList) {
        for (String userId : userIdList) {
            final UserTarget2D userTarget = createUserTargetById(userId);
            mUserTargetMap.put(userId, userTarget);
        }
    }

    @Override
    public void updateRealTimeUserInfo(final UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    /**
     * Returns the clickable avatar built in createUserTargetById, or null for an id with no
     * target.
     */
    @Override
    public View getRealTimeUserAvatar(String userId) {
        UserTarget2D userTarget = mUserTargetMap.get(userId);
        if (userTarget != null) {
            return userTarget.getTargetView();
        }
        return null;
    }

    /**
     * Removes only the map marker; the avatar view is owned by whoever placed it in a layout.
     */
    private void removeParticipantMarker(UserTarget2D userTarget) {
        userTarget.getTargetMarker().remove();
    }

    /**
     * Loads the portrait into the user's avatar view and into a freshly inflated marker layout.
     * PictureRequestListener then snapshots that layout into a new marker icon once the image is
     * ready. Users without a target are ignored.
     */
    private void updateUserInfo(UserInfo userInfo) {
        final String userId = userInfo.getUserId();
        final UserTarget2D userTarget = mUserTargetMap.get(userId);
        if (userTarget != null) {
            // A user with no portrait URI gets a null uri, so the default avatar is shown.
            final String portrait = userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString();
            setAvatar(userTarget.getTargetView(), portrait, null);
            final View markerLayout = LayoutInflater.from(mActivity).inflate(R.layout.rc_location_realtime_marker_icon, null);
            final ImageView avatarView = (ImageView) markerLayout.findViewById(android.R.id.icon);
            final ImageView normalIcon = (ImageView) markerLayout.findViewById(android.R.id.icon1);
            // The base icon is chosen again because the layout is a new inflation, not the one
            // used when the marker was created.
            if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                normalIcon.setImageResource(R.drawable.rc_location_rt_loc_myself);
            } else {
                normalIcon.setImageResource(R.drawable.rc_location_rt_loc_other);
            }
            setAvatar(avatarView, portrait, new PictureRequestListener(userTarget, markerLayout));
        }
    }

    /**
     * Starts an image load of uri into imageView, giving the default avatar drawable three times
     * and passing listener on; createUserTargetById passes a null uri and listener, updateUserInfo
     * passes real ones.
     */
    private void setAvatar(ImageView imageView, String uri, g<Drawable> listener) {
        b_2.a(imageView)
            .load(uri)
            .e(R.drawable.rc_location_realtime_default_avatar)
            .c(R.drawable.rc_location_realtime_default_avatar)
            .b(R.drawable.rc_location_realtime_default_avatar)
            .a(h.c(new n()))
            .a(listener)
            .a(imageView);
    }

    /**
     * Keyword POI search that reports each POI's title as name and poi, its snippet as address,
     * and its coordinates. An empty or null result, or a failure to build the search, is reported
     * as an empty list through searchSuccess, never through an error callback.
     */
    @Override
    public void searchLocation(Context context, String keyword, String city, int pageSize, int page, final LocationSDKManager.LocationSearchCallBack<SearchLocationInfo> callBack) {
        PoiSearch poiSearch;
        try {
            //keyWord表示搜索字符串，
            //第二个参数表示POI搜索类型，二者选填其一，选用POI搜索类型时建议填写类型代码（而非文字）
            //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串表示全国范围内搜索
            //第二个参数可以传递空字符“”，不用但是不能少。
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
            query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
            query.setPageNum(page);// 设置查询页码
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // A null result and an empty one both fall through to an empty list, so
                    // callers need handle only one case.
                    if (poiResult != null && poiResult.getPois().size() > 0) {
                        List<PoiItem> poiItems = poiResult.getPois();
                        List<SearchLocationInfo> locations = new ArrayList<>();
                        for (int j = 0; j < poiItems.size(); j++) {
                            PoiItem item = poiItems.get(j);
                            SearchLocationInfo info = new SearchLocationInfo(item.getTitle(), item.getSnippet());
                            info.setLongitude(item.getLatLonPoint().getLongitude());
                            info.setLatitude(item.getLatLonPoint().getLatitude());
                            info.setPoi(item.getTitle());
                            locations.add(info);

                        }
                        callBack.searchSuccess(locations);
                    } else {
                        callBack.searchSuccess(Collections.<SearchLocationInfo>emptyList());
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
            callBack.searchSuccess(Collections.<SearchLocationInfo>emptyList());
        }
    }

    /**
     * Copies each field of the SDK fix into the toolkit's own type, including the error code and
     * text, so callers can check errorCode on the returned object.
     */
    public RongMapLocationInfo aMapInfoToRongLocationInfo(AMapLocation location) {
        RongMapLocationInfo mapLocationInfo = new RongMapLocationInfo();
        mapLocationInfo.setLat(location.getLatitude());
        mapLocationInfo.setLon(location.getLongitude());
        mapLocationInfo.setAccuracy(location.getAccuracy());
        mapLocationInfo.setAdcode(location.getAdCode());
        mapLocationInfo.setAoiname(location.getAoiName());
        mapLocationInfo.setCity(location.getCity());
        mapLocationInfo.setCitycode(location.getCityCode());
        mapLocationInfo.setCoord(location.getCoordType());
        mapLocationInfo.setCountry(location.getCountry());
        mapLocationInfo.setDesc(location.getDescription());
        mapLocationInfo.setFloor(location.getFloor());
        mapLocationInfo.setDistrict(location.getDistrict());
        mapLocationInfo.setNumber(location.getStreetNum());
        mapLocationInfo.setPoiname(location.getPoiName());
        mapLocationInfo.setProvince(location.getProvince());
        mapLocationInfo.setOffset(location.isOffset());
        mapLocationInfo.setRoad(location.getRoad());
        mapLocationInfo.setStreet(location.getStreet());
        mapLocationInfo.setTime(location.getTime());
        mapLocationInfo.setErrorCode(location.getErrorCode());
        mapLocationInfo.setErrorInfo(location.getErrorInfo());
        return mapLocationInfo;
    }

    /**
     * Preview mode is display-only: no location source, no camera listener and no geocoder are set
     * up.
     */
    private void initPreviewMapView() {
        // 不使用定位蓝点
        mAMap.setMyLocationEnabled(false);
        // 不显示缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // 不使用定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * Replaces any earlier centered marker with a new one using the pin icon, then places it at
     * the view's center pixel, which is where animMarker bounces it. The address argument is not
     * used here.
     */
    @Override
    public void addLocatedMarker(double latitude, double longitude, String address) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.rc_location_marker);
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(mBitmapDescriptor);
        if (mMarker != null) {
            mMarker.remove();
        }
        mMarker = mAMap.addMarker(markerOptions);
        mMarker.setPositionByPixels(mMapview.getWidth() / 2, mMapview.getHeight() / 2);

    }

    /**
     * Stops updates of the current client without discarding it; a later update request replaces
     * it anyway.
     */
    @Override
    public void stopUpdateMyLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 监控自己的位置移动，并及时更新
     */
    @Override
    public void updateMyLocationLooper(final long interval,
                                       final RongIMClient.ResultCallback<RongMapLocationInfo> resultCallback) {
        // Any earlier client is stopped before being replaced, so only the newest listener gets
        // fixes. Null fixes are dropped, and this path never moves the camera or the blue dot.
        try {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
            mLocationClient = new AMapLocationClient(mActivity);
            AMapLocationListener aMapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation == null) {
                        return;
                    }
                    RongMapLocationInfo mapLocationInfo = aMapInfoToRongLocationInfo(aMapLocation);
                    resultCallback.onSuccess(mapLocationInfo);
                }
            };
            mLocationClient.setLocationListener(aMapLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient != null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 持续定位时间间隔
            option.setInterval(interval * 1000);
            option.setNeedAddress(true);
            option.setHttpTimeOut(30 * 1000);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        } else {
            // Reached only when no client exists after the try block; the error goes to the same
            // callback that would have received fixes.
            resultCallback.onError(RongIMClient.ErrorCode.UNKNOWN);
        }
    }


    /**
     * 仅仅更新一次自己的位置
     *
     * @param resultCallback
     */
    @Override
    public void updateMyLocationOnce(final RongIMClient.ResultCallback<RongMapLocationInfo> resultCallback) {
        // Same client replacement as the looping variant, but each non-null fix also goes to
        // onMyLocationChange, which moves the blue dot and the camera when a location source
        // listener is set.
        try {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
            mLocationClient = new AMapLocationClient(mActivity);
            AMapLocationListener aMapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation == null) {
                        return;
                    }
                    RongMapLocationInfo mapLocationInfo = aMapInfoToRongLocationInfo(aMapLocation);
                    resultCallback.onSuccess(mapLocationInfo);
                    onMyLocationChange(mapLocationInfo);
                }
            };
            mLocationClient.setLocationListener(aMapLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient != null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Asks for a single fix, and for the most recent high-accuracy one, so the listener is
            // expected to fire once per call.
            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);// 设置获取最近精度最高的一次定位结果
            option.setNeedAddress(true);
            option.setHttpTimeOut(30 * 1000);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        } else {
            resultCallback.onError(RongIMClient.ErrorCode.UNKNOWN);
        }
    }

    /**
     * Builds a static map image request that takes longitude before latitude: lat 39.9 and lon
     * 116.4 give "location=116.4,39.9" and a marker at the same point, at zoom 16, scale 2 and
     * size 408*240.
     */
    @Override
    public String getMapUrl(double lat, double lon) {
        return    "http://restapi.amap.com/v3/staticmap?"
            + "location=" + lon + "," + lat + "&zoom=16&scale=2&size=408*240"
            + "&markers=mid,,A:" + lon + "," + lat + "&key=YOUR_AMAP_WEB_KEY";
    }

    /**
     * Shows a received location message: a non-draggable marker titled with the message's POI,
     * with "lat,lng" as its snippet, its info window opened at once, and the camera moved to it at
     * zoom 16 facing north.
     */
    @Override
    public void drawMarker(LocationMessage message) {
        MapView mapView = getMapView();
        AMap aMap = mapView.getMap();
        double lat = message.getLat();
        double lng = message.getLng();
        final Marker marker = aMap.addMarker(new MarkerOptions()
            .anchor(0.5f, 0.5f)
            .position(new LatLng(lat, lng))
            .title(message.getPoi())
            .snippet(lat + "," + lng)
            .draggable(false));
        // The info window adapter is set before showInfoWindow so the opened window is drawn by
        // it.
        aMap.setInfoWindowAdapter(new AmapInfoWindowAdapter2D(mActivity));
        marker.showInfoWindow();

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
            .target(new LatLng(lat, lng))
            .zoom(16)
            .bearing(0)
            .build()));
    }

    /**
     * Pans the camera to the given point and moves the centered marker there once the pan
     * finishes; a cancelled pan leaves the marker where it was.
     */
    @Override
    public void locateToCoordinates(double latitude, double longitude) {
        final LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
        // Camera-change events are turned off during this programmatic move so
        // onCameraChangeFinish does not start a reverse geocode or the marker bounce. They are
        // turned back on in onFinish, and also in onCancel if the animation is cancelled.
        mAMap.setOnCameraChangeListener(null);
        mAMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mAMap.setOnCameraChangeListener(AMap2DAdapter.this);
                if (mMarker != null) {
                    mMarker.setPosition(latLng);
                }
            }

            @Override
            public void onCancel() {
                mAMap.setOnCameraChangeListener(AMap2DAdapter.this);
            }
        });
    }

    /**
     * Finds POIs of the listed categories within 6000 around the given point. Result rows get the
     * same fields as in searchLocation, and when the search returns nothing the caller gets an
     * empty list. If the search cannot be built, the exception is printed and the callback is not
     * called.
     */
    @Override
    public void searchNearbyInfo(final String poi, final double latitude, final double longitude, int pageSize, final int page,
                                 final LocationSDKManager.LocationSearchCallBack<MapNearbyInfo> callBack) {
        PoiSearch poiSearch;
        try {
            //keyWord表示搜索字符串，
            //第二个参数表示POI搜索类型，二者选填其一，选用POI搜索类型时建议填写类型代码（而非文字）
            //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串表示全国范围内搜索
            //第二个参数可以传递空字符“”，不用但是不能少。

            String kw = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|" +
                    "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|" +
                    "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
            // The empty keyword and empty city leave the category list in kw as the only filter;
            // per the comment above, the empty city searches nationwide and the bound below
            // narrows the area.
            PoiSearch.Query query = new PoiSearch.Query("", kw, "");
            query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
            query.setPageNum(page);// 设置查询页码
            poiSearch = new PoiSearch(mActivity, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 6000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    if (poiResult != null && poiResult.getPois().size() > 0) {
                        List<MapNearbyInfo> locations = new ArrayList<>();
                        List<PoiItem> poiItems = poiResult.getPois();

                        //第一页添加实时位置
                        if(page == 1) {
                            MapNearbyInfo info = new MapNearbyInfo();
                            info.setName(poi);
                            info.setChecked(true);
                            info.setLongitude(longitude);
                            info.setLatitude(latitude);
                            info.setPoi(poi);
                            locations.add(info);
                        }

                        for (int j = 0; j < poiItems.size(); j++) {
                            PoiItem item = poiItems.get(j);
                            MapNearbyInfo info = new MapNearbyInfo(item.getTitle(), item.getSnippet());
                            info.setLongitude(item.getLatLonPoint().getLongitude());
                            info.setLatitude(item.getLatLonPoint().getLatitude());
                            info.setPoi(item.getTitle());

                            locations.add(info);
                        }
                        callBack.searchSuccess(locations);
                    } else {
                        callBack.searchSuccess(Collections.<MapNearbyInfo>emptyList());
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }

    /**
     * Real-time setup: hides the location button and zooms to 17 with an animation, without a
     * location source or camera listener.
     */
    private void initRealTimeMap() {
        // 不使用定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(17f);
        mAMap.animateCamera(cameraUpdate, null);
    }

    /**
     * With location services off, shows a dialog that opens the location settings, or the general
     * settings if that launch throws; the map is not set up until onActivityResult reruns initMap.
     * With services on, sets up the map and, on Android Q and later, when the resource flag is
     * enabled and background location is not granted, offers to open this app's details settings.
     */
    private void checkMapPermission() {
        if (!RongUtils.isLocationServiceEnabled(mActivity)) {
            new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.rc_location_sevice_dialog_title))
                .setMessage(mActivity.getString(R.string.rc_location_sevice_dialog_messgae))
                .setPositiveButton(mActivity.getString(R.string.rc_location_sevice_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mActivity.startActivityForResult(intent, REQUEST_OPEN_LOCATION_SERVICE);
                        } catch (Exception e) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            mActivity.startActivityForResult(intent, REQUEST_OPEN_LOCATION_SERVICE);
                        }
                    }
                }).create().show();
        } else {
            initRealTimeMap();
            // The background location prompt depends on this boolean resource, so an app can turn
            // it off without changing code.
            boolean enableBgPermission = mActivity.getResources().getBoolean(R.bool.rc_enable_background_location_permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && enableBgPermission &&
                    !PermissionCheckUtil.checkPermissions(mActivity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION})) {
                new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                        .setMessage("应用在后台仍想访问您的位置信息，在设置中选择始终允许")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package: uri opens the details page of this application
                                // only.
                                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                mActivity.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    @Override
    public MapView getMapView() {
        return mMapview;
    }

    /**
     * mActivity must be assigned before initMap, because the setup code uses it for the geocoder,
     * the dialogs and the permission check.
     */
    @Override
    public void onActivityCreate(MapViewType mapViewType, Activity activity, Bundle savedInstanceState) {
        mMapViewType = mapViewType;
        mMapview = new MapView(activity);
        // The saved state is passed to the MapView, which must receive each lifecycle call from
        // the activity, as the methods below forward them.
        mMapview.onCreate(savedInstanceState);
        mActivity = activity;
        initMap();
    }

    @Override
    public void onActivityResume(MapViewType mapViewType, Activity activity) {
        mMapview.onResume();
    }

    @Override
    public void onActivityPause(MapViewType mapViewType, Activity activity) {
        mMapview.onPause();
    }

    @Override
    public void onActivitySaveInstanceState(MapViewType mapViewType, Activity activity, Bundle outState) {
        mMapview.onSaveInstanceState(outState);
    }

    /**
     * Forwards the destroy to the MapView, stops location updates and drops every reference to the
     * map, views and activity. Any later call that uses these fields needs a new onActivityCreate
     * first.
     */
    @Override
    public void onActivityDestroy(MapViewType mapViewType, Activity activity) {
        mMapview.onDestroy();
        mMapview = null;
        mActivity = null;
        mOnLocationChangedListener = null;
        mBitmapDescriptor = null;
        mMarker = null;
        mAMap = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient = null;
        }
        mGeocodeSearch = null;
        animator = null;
        mUserTargetMap.clear();
    }

    /**
     * Only real-time mode reacts, and only to the settings request from checkMapPermission;
     * initMap rechecks the service, so a user who still left it off sees the dialog again.
     */
    @Override
    public void onActivityResult(MapViewType mapViewType, Activity mActivity, int requestCode, int resultCode, Intent data) {
        if (mapViewType == MapViewType.RealTime) {
            if (requestCode == REQUEST_OPEN_LOCATION_SERVICE) {
                initMap();
            }
        }
    }

    /**
     * Load callback that rebuilds one user's marker icon from a layout that was given the loaded
     * portrait; failed loads leave the previous icon.
     */
    static class PictureRequestListener implements g<Drawable> {

        UserTarget2D mTarget;
        View mIconView;

        public PictureRequestListener(UserTarget2D target, View iconView) {
            mTarget = target;
            mIconView = iconView;
        }

        @Override
        public boolean onLoadFailed(q e, Object model, p<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, p<Drawable> target, a_2 dataSource, boolean isFirstResource) {
            // Waits 500 ms on the main looper after the image is ready, then snapshots mIconView
            // as it looks at that moment into the marker's icon.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTarget.getTargetMarker().setIcon(BitmapDescriptorFactory.fromView(mIconView));
                }
            }, 500);
            return false;
        }
    }

}
