/*
 * Lets the user pick a place on a map and hands it back to the caller as a result intent. On
 * create it finishes at once unless the location delegate reports a bound conversation. Otherwise
 * it embeds the SDK map view and registers as the delegate's location listener. When both location
 * permissions are granted, it also subscribes to GPS updates and to GNSS or GPS status, so that a
 * GPS start triggers a fresh own-location fix. Location fixes, search-screen results and taps on
 * the nearby list all write the shared mLatResult/mLngResult/mPoiResult selection. That selection
 * drives the marker tip, the paged nearby search and the intent built when Send is pressed.
 * Dragging on the nearby list switches its height between two dimension resources, and onDestroy
 * undoes the listener registrations.
 */
package io.rong.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import io.rong.common.RLog;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.widget.TitleBar;
import io.rong.imlib.common.NetUtils;
import io.rong.location.api.LocationSDKManager;
import io.rong.location.api.MapNearbyInfo;
import io.rong.location.api.MapViewType;
import io.rong.locationKit.R;

import java.util.List;

public class AMapLocationActivity extends BaseMapActivity implements IMyLocationChangedListener, View.OnClickListener {

    private static final String TAG = "AMapLocationActivity";

    /**
     * Request code for the search screen; its result carries the extras longitude, latitude and
     * poi, which onActivityResult reads.
     */
    private static final int REQUEST_SEARCH_LOCATION = 1;
    /**
     * Page size passed to every nearby search request.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Request code for the system location settings screen; when it returns, a fresh own-location
     * fix is requested.
     */
    private static final int REQUEST_OPEN_LOCATION_SERVICE = 50;
    /**
     * The current selection, which Send returns and nearby searches centre on. Coordinates of
     * exactly 0 are treated as "no location" by updateNearByView, loadNextPageNearByView and
     * handleOkButton.
     */
    private double mLatResult;
    private double mLngResult;
    private String mPoiResult;
    /**
     * Last own-position fix, kept apart from the selection so the my-location button can jump back
     * to it; mMyPoi stays null until the first fix arrives.
     */
    private double mMyLat;
    private double mMyLng;
    private String mMyPoi;
    private TextView mSend;
    private TextView mLocationTip;
    /**
     * 1-based page index of the nearby search; a new search resets it to 1 and paging increments
     * it.
     */
    private int currentPage = 1;
    private RelativeLayout mapContainer;
    private ListView listViewNearby;
    private NearbyListAdapter nearbyListAdapter;
    private Handler mHandler;
    /**
     * Raw screen Y of the current touch, the down point and the last counted move; the list touch
     * handler uses these to work out drag direction and distance.
     */
    private float Y;
    private float lastY;
    private float downY;
    /**
     * Pixel distance a finger must move from the down point before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Set to 1 once a drag has resized the list; ACTION_UP clears it and consumes that up event.
     */
    private int flag = 0;
    /**
     * City code from the latest fix, passed to the search screen; it stays empty until a fix
     * arrives.
     */
    private String cityCode = "";
    private ProgressBar listLoadingView;
    /**
     * Both coarse and fine location must be granted before onCreate requests GPS updates.
     */
    private String[] locationPermissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private LocationManager locationManager;
    /**
     * Created and registered only on API 24 and later; older versions use gpsStatusListener
     * instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private GnssStatus.Callback statusCallBack = null;
    /**
     * Status listener for versions before API 24; a GPS start asks the delegate for a fresh
     * own-location fix.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (event == GpsStatus.GPS_EVENT_STARTED) {
                Log.w(TAG, "Gps Started");
                LocationDelegate3D.getInstance().updateMyLocation();
            } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                Log.w(TAG, "Gps Stopped");
            }
        }
    };
    /**
     * Receives the GPS provider updates requested in onCreate; it only logs, and the selection is
     * updated through onMyLocationChanged instead.
     */
    private LocationListener gpsListener =  new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.w(TAG, "onLocationChanged");
        }
        @Override
        public void onProviderDisabled(String provider) {
            Log.w(TAG, "onProviderDisabled");
            if(LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                Log.w(TAG, "GpsLocation | onProviderDisabled  ");
            }
        }
        @Override
        public void onProviderEnabled(String provider) {
            Log.w(TAG, "onProviderEnabled");
            if(LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                Log.w(TAG, "GpsLocation | onProviderEnabled  ");
            }
        }
        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            Log.w(TAG, "onStatusChanged");
            if(  status == LocationProvider.OUT_OF_SERVICE ) {
                Log.w(TAG, "GpsLocation | gps is outOfService  ");
            }
        }
    };
    /**
     * Called by the location delegate with a new fix. The work is posted to mHandler, which
     * onCreate creates on the UI thread, so views are touched there, and it is skipped once the
     * activity is finishing or destroyed.
     */
    @Override
    public void onMyLocationChanged(RongMapLocationInfo locationInfo) {
        RLog.d(TAG, "onLocationChanged");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (locationInfo != null) {
                    // A fix overwrites both the own position and the current selection, so any
                    // place picked earlier is replaced by the device location.
                    mMyLat = mLatResult = locationInfo.getLat();
                    mMyLng = mLngResult = locationInfo.getLng();
                    // Street and POI name are joined with no separator; a null part becomes the
                    // text "null" through string concatenation.
                    mMyPoi = mPoiResult = locationInfo.getStreet() + locationInfo.getPoiname();
                    cityCode = locationInfo.getCitycode();
                    // Refreshes the nearby list around the new fix, then places the marker and tip
                    // text at the same coordinates.
                    updateNearByView(mMyPoi);
                    addLocatedMarker(mLatResult, mLngResult, mPoiResult);
                } else {
                    // A null fix only shows a toast; the previous selection and list stay as they
                    // were.
                    showLocationFailToast();
                }
            }
        });
    }

    /**
     * Places the located marker through the map adapter and shows the place text in the tip label.
     */
    private void addLocatedMarker(double mLatResult, double mLngResult, String mPoiResult) {
        LocationSDKManager.getInstance().getAdapter().addLocatedMarker(mLatResult, mLngResult, mPoiResult);
        // With %s, a null poi is shown as the text "null" instead of throwing.
        mLocationTip.setText(String.format("%s", mPoiResult));
    }


    @Override
    protected MapViewType getMapViewType() {
        return MapViewType.Location;
    }

    /**
     * Views and mHandler are all set up before initMap registers this activity as the location
     * listener, because onMyLocationChanged uses mHandler, mLocationTip and the list.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unbound launch finishes before any layout is inflated; onDestroy still runs and
        // tolerates the null locationManager and mHandler.
        if (!LocationDelegate3D.getInstance().isBindedConversation()) {
            finish();
            return;
        }
        setContentView(R.layout.rc_plugin_location_activity);
        initStatusBar(R.color.app_color_white);
        mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        // The SDK manager's map view fills the whole container.
        mapContainer.addView(LocationSDKManager.getInstance().getMapView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initNearbyView();
        mHandler = new Handler();
        mLocationTip = (TextView) findViewById(R.id.rc_ext_location_marker);
        ImageView ivMyLocation = (ImageView) findViewById(R.id.rc_ext_my_location);
        ivMyLocation.setOnClickListener(this);

        initTitleBar();
        checkMapPermission();
        initMap();
        // Without both permissions, no GPS updates or status callbacks are registered and
        // locationManager stays null; onDestroy checks for that null.
        boolean result = PermissionCheckUtil.checkPermissions(this, locationPermissions);

        if (result) {
            locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
            // Asks for GPS updates at most every 2000 ms with a 0 m minimum distance, delivered to
            // gpsListener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    2000,
                    0.0F, gpsListener);

            // GnssStatus.Callback is used from API 24; older versions fall back to
            // GpsStatus.Listener, and onDestroy makes the same split when unregistering.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (statusCallBack == null) {
                    statusCallBack = new GnssStatus.Callback() {
                        @Override
                        public void onStarted() {
                            Log.w(TAG, "Gps Started");
                            LocationDelegate3D.getInstance().updateMyLocation();
                        }

                        @Override
                        public void onStopped() {
                            Log.w(TAG, "Gps Stopped");
                        }
                    };
                }
                locationManager.registerGnssStatusCallback(statusCallBack);
            } else {
                locationManager.addGpsStatusListener(gpsStatusListener);
            }
        }
    }


    /**
     * When device location services are off, shows a dialog whose confirm button opens location
     * settings; the result comes back under REQUEST_OPEN_LOCATION_SERVICE. The dialog does not
     * block the rest of onCreate.
     */
    private void checkMapPermission() {
        if (!RongUtils.isLocationServiceEnabled(this)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.rc_location_sevice_dialog_title))
                    .setMessage(getString(R.string.rc_location_sevice_dialog_messgae))
                    .setPositiveButton(getString(R.string.rc_location_sevice_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // If no activity handles the location settings action, the start
                                // throws and the general settings screen is opened under the same
                                // request code instead.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_OPEN_LOCATION_SERVICE);
                            } catch (Exception e) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, REQUEST_OPEN_LOCATION_SERVICE);
                            }
                        }
                    })
                    .create();
            dialog.show();

        }
    }

    /**
     * A search result is applied whenever the returned intent carries data, whatever the result
     * code; a missing coordinate extra reads as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_LOCATION && data != null) {
            mLngResult = data.getDoubleExtra("longitude", 0);
            mLatResult = data.getDoubleExtra("latitude", 0);
            mPoiResult = data.getStringExtra("poi");
            // Collapses the list to its minimum height, then moves the map to the chosen place and
            // runs a new nearby search (needRefreshNearby is true).
            resetViewHeight();
            updateToPosition(mLngResult, mLatResult, mPoiResult, true);
        } else if (requestCode == REQUEST_OPEN_LOCATION_SERVICE) {
            // After settings returns, a fresh fix is requested whatever the result code.
            LocationSDKManager.getInstance().updateMyLocation();
        }
    }

    /**
     * The list starts hidden behind a progress bar. It is shown when the first nearby search
     * succeeds, or when a zero location is detected.
     */
    private void initNearbyView() {
        listViewNearby = (ListView) findViewById(R.id.rc_list_nearby);
        listLoadingView = (ProgressBar) findViewById(R.id.rc_ext_loading);
        listViewNearby.setVisibility(View.GONE);
        listLoadingView.setVisibility(View.VISIBLE);

        final ViewConfiguration vc = ViewConfiguration.get(this);
        mTouchSlop = vc.getScaledTouchSlop();
        listViewNearby.setOnScrollListener(onScrollListener);
        // A tap marks that item as the only checked one, makes it the selection and moves the map
        // there without a new nearby search; notifyDataSetChanged then redraws the check marks.
        listViewNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < nearbyListAdapter.getCount(); i++) {
                    MapNearbyInfo nearbyInfo = (MapNearbyInfo) nearbyListAdapter.getItem(i);
                    if (i == position) {
                        nearbyInfo.setChecked(true);
                        mLngResult = nearbyInfo.getLongitude();
                        mLatResult = nearbyInfo.getLatitude();
                        mPoiResult = nearbyInfo.getPoi();
                        updateCheckedMapView(mLngResult, mLatResult, mPoiResult);

                    } else {
                        nearbyInfo.setChecked(false);
                    }
                }
                nearbyListAdapter.notifyDataSetChanged();
            }
        });
        // While handleScrollState reports a resize, drags on the list change its height and are
        // consumed instead of scrolling it.
        listViewNearby.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = Y;
                        lastY = Y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Direction is decided only past the slop. Example: down at Y=500 with
                        // slop 16, a move to 510 is ignored. A move to 520 is SCROLL_DOWN, since
                        // it is at or below both downY and lastY (still 500). Any move above
                        // either point is SCROLL_UP.
                        if (Math.abs(Y - downY) > mTouchSlop) {
                            if (Y - downY >= 0 && Y - lastY >= 0) {

                                lastY = Y;
                                return handleScrollState(ScrollDirection.SCROLL_DOWN);
                            } else {
                                lastY = Y;
                                return handleScrollState(ScrollDirection.SCROLL_UP);
                            }
                        }
                        break;
                    // If the gesture resized the list, returning true consumes the up event so the
                    // ListView does not turn it into an item click.
                    case MotionEvent.ACTION_UP:
                        Y = 0;
                        if (flag == 1) {
                            flag = 0;
                            return true;
                        }
                        lastY = 0;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A downward drag goes from max to min height (the list shrinks and the map grows); an upward
     * drag goes from min to max. Dimension values are truncated to int pixels.
     */
    private boolean handleScrollState(ScrollDirection dir) {
        int min_height = (int) getResources().getDimension(R.dimen.rc_location_nearby_list_min_height);
        int max_height = (int) getResources().getDimension(R.dimen.rc_location_nearby_list_max_height);

        if (dir == ScrollDirection.SCROLL_DOWN) {
            return updateListViewHeight(max_height, min_height);
        } else {
            return updateListViewHeight(min_height, max_height);
        }
    }

    private enum ScrollDirection {
        SCROLL_UP,
        SCROLL_DOWN
    }

    // Resizes the nearby list from one height to the other once a drag starts at the top of the list.
    private boolean updateListViewHeight(int from, int to) {
        // A resize is armed only when four conditions hold: the first child's top is at 0, the
        // drag is past the slop, no resize has happened yet in this gesture, and the list is
        // exactly the from height. Example: with min 200 px and max 400 px, a downward drag arms
        // only at 400 px.
        int currentHeight = listViewNearby.getHeight();
        if (listViewNearby != null && listViewNearby.getChildAt(0) != null) {
            if (listViewNearby.getChildAt(0).getTop() == 0 && Math.abs(Y - downY) > mTouchSlop && flag == 0 && currentHeight == from) {
                flag = 1;
            }
            // Once armed, each further move in the gesture reapplies the target height and returns
            // true, so the list does not scroll.
            if (flag == 1) {
                ViewGroup.LayoutParams layoutParams = listViewNearby.getLayoutParams();
                layoutParams.height = to;
                listViewNearby.setLayoutParams(layoutParams);
                // Re-centres the map on the selection, since the map area has changed size.
                LocationSDKManager.getInstance().getAdapter().locateToCoordinates(mLatResult, mLngResult);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLocationTip.getLayoutParams();
                // Growing the list (from < to) moves the tip to a 3dp top margin; shrinking it
                // restores 20dp, the value resetViewHeight also uses.
                int layoutMargin = from < to ? RongUtils.dip2px(3) : RongUtils.dip2px(20);
                params.setMargins(RongUtils.dip2px(20), layoutMargin, RongUtils.dip2px(20), 0);
                mLocationTip.setLayoutParams(params);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the map without a new nearby search, so the list the user picked from stays in place.
     */
    private void updateCheckedMapView(double mLngResult, double mLatResult, String mPoiResult) {
        updateToPosition(mLngResult, mLatResult, mPoiResult, false);
    }

    /**
     * A null poi leaves the selection, label and map unchanged. Parameters are in (lng, lat)
     * order, while locateToCoordinates takes (lat, lng).
     */
    private void updateToPosition(double lng, double lat, String poi, boolean needRefreshNearby) {
        if (poi != null) {
            mLatResult = lat;
            mLngResult = lng;
            mPoiResult = poi;
            mLocationTip.setText(mPoiResult);
            if (needRefreshNearby) {
                updateNearByView(mPoiResult);
            }
            LocationSDKManager.getInstance().getAdapter().locateToCoordinates(lat, lng);
        }
    }


    /**
     * Collapses the list to its minimum height and resets the tip margins to 20dp. The tip params
     * are applied in a posted runnable, so that change lands after the current message.
     */
    private void resetViewHeight() {
        if (listViewNearby != null) {
            int min_height = (int) getResources().getDimension(R.dimen.rc_location_nearby_list_min_height);
            ViewGroup.LayoutParams params = listViewNearby.getLayoutParams();
            params.height = min_height;
            listViewNearby.setLayoutParams(params);
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLocationTip.getLayoutParams();
        params.setMargins(RongUtils.dip2px(20), RongUtils.dip2px(20), RongUtils.dip2px(20), 0);
        mLocationTip.post(new Runnable() {
            @Override
            public void run() {
                mLocationTip.setLayoutParams(params);
            }
        });
    }

    /**
     * Coordinates both exactly 0 count as no fix: the spinner is swapped for the current list and
     * a failure toast is shown. Otherwise page 1 is searched with the given text. On success, a
     * new adapter replaces the old one, dropping checked states and any pages loaded earlier.
     */
    private void updateNearByView(final String myPoi) {
        if (mLatResult == 0 && mLngResult == 0) {
            listViewNearby.setVisibility(View.VISIBLE);
            listLoadingView.setVisibility(View.GONE);
            showLocationFailToast();
            return;
        }
        currentPage = 1;
        LocationSDKManager.getInstance().getAdapter()
                .searchNearbyInfo(myPoi, mLatResult, mLngResult, PAGE_COUNT, currentPage, new LocationSDKManager.LocationSearchCallBack<MapNearbyInfo>() {
                    @Override
                    public void searchSuccess(List<MapNearbyInfo> nearbyInfos) {
                        nearbyListAdapter = new NearbyListAdapter(AMapLocationActivity.this, nearbyInfos);
                        listViewNearby.setAdapter(nearbyListAdapter);
                        listViewNearby.setVisibility(View.VISIBLE);
                        listLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sends an empty search text and appends the results to the adapter from the last successful
     * updateNearByView, so a page-1 search must have succeeded first. currentPage is advanced
     * before the request is sent.
     */
    private void loadNextPageNearByView() {
        if (mLatResult == 0 && mLngResult == 0) {
            listViewNearby.setVisibility(View.VISIBLE);
            listLoadingView.setVisibility(View.GONE);
            showLocationFailToast();
            return;
        }
        currentPage++;
        LocationSDKManager.getInstance().getAdapter().searchNearbyInfo("", mLatResult, mLngResult, PAGE_COUNT, currentPage, new LocationSDKManager.LocationSearchCallBack<MapNearbyInfo>() {
            @Override
            public void searchSuccess(List<MapNearbyInfo> data) {
                nearbyListAdapter.addItems(data);
                nearbyListAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Holds the search result list itself rather than a copy; addItems appends into it, so that
     * list must be mutable.
     */
    private static class NearbyListAdapter extends BaseAdapter {
        Context context;
        List<MapNearbyInfo> nearbyInfoList;

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        static class NearbyViewHolder {
            TextView tvNearbyName;
            TextView tvNearbyAddress;
            ImageView ivNearbyChecked;
        }

        public NearbyListAdapter(Context context, List<MapNearbyInfo> data) {
            this.context = context;
            this.nearbyInfoList = data;
        }

        /**
         * Ignored when the adapter was built with a null list.
         */
        public void addItems(List<MapNearbyInfo> data) {
            if (nearbyInfoList != null) {
                nearbyInfoList.addAll(data);
            }
        }


        @Override
        public int getCount() {
            return nearbyInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for a null or empty list; otherwise index bounds are those of List.get.
            if (nearbyInfoList != null && nearbyInfoList.size() > 0) {
                return nearbyInfoList.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NearbyViewHolder holder;
            MapNearbyInfo info = nearbyInfoList.get(i);
            // A null view means no recycled row is available, so one is inflated and given a
            // holder; otherwise the holder is read back from the tag.
            if (view == null) {
                holder = new NearbyViewHolder();
                view = View.inflate(context, R.layout.rc_location_map_nearby_info_item, null);
                holder.tvNearbyName = (TextView) view.findViewById(R.id.rc_nearby_name);
                holder.tvNearbyAddress = (TextView) view.findViewById(R.id.rc_nearby_address);
                holder.ivNearbyChecked = (ImageView) view.findViewById(R.id.rc_nearby_checked);
                view.setTag(holder);
            } else {
                holder = (NearbyViewHolder) view.getTag();
            }

            // Row 0 shows only the name with its address hidden; every other row shows both name
            // and address.
            if (i == 0) {
                holder.tvNearbyAddress.setVisibility(View.GONE);
                holder.tvNearbyName.setText(info.getName());
            } else {
                holder.tvNearbyAddress.setVisibility(View.VISIBLE);
                holder.tvNearbyName.setText(info.getName());
                holder.tvNearbyAddress.setText(info.getAddress());
            }
            // The check mark follows the checked flag that the item-click handler sets.
            if (info.getChecked()) {
                holder.ivNearbyChecked.setVisibility(View.VISIBLE);
            } else {
                holder.ivNearbyChecked.setVisibility(View.GONE);
            }

            return view;
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Load the next page once the last item is fully visible at the bottom of the list.
            if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                // Because of the firstVisibleItem != 0 test above, a list short enough to fit on
                // screen never loads another page.
                View lastVisibleItemView = listViewNearby.getChildAt(listViewNearby.getChildCount() - 1);
                if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listViewNearby.getHeight()) {
                    loadNextPageNearByView();
                }
            }
        }
    };

    /**
     * Turns the right title-bar view into Send. Its enabled state reflects network availability at
     * this moment, and refreshSelectedLocation can change it later.
     */
    private void initTitleBar() {
        mTitleBar.setRightIconDrawableVisibility(false);
        mSend = mTitleBar.getRightView();
        mSend.setText(getResources().getString(R.string.rc_send));
        mSend.setVisibility(View.VISIBLE);

        mTitleBar.setTitle(getResources().getString(R.string.rc_location_title));
        mTitleBar.setOnRightIconClickListener(new TitleBar.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                handleOkButton();
            }
        });

        mTitleBar.setSearchViewVisibility(true);
        mTitleBar.getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AMapLocationActivity.this, SearchLocationActivity.class);
                // The extra key "city code" contains a space; the search screen has to read
                // exactly this key.
                intent.putExtra("city code", cityCode);
                startActivityForResult(intent, REQUEST_SEARCH_LOCATION);
            }
        });

        if (NetUtils.isNetWorkAvailable(this)) {
            mSend.setEnabled(true);
            mSend.setTextColor(getResources().getColor(R.color.rc_map_send_enabled));
        } else {
            mSend.setEnabled(false);
            mSend.setTextColor(getResources().getColor(R.color.rc_map_send_not_enabled));
        }
    }

    /**
     * From here on, fixes reach onMyLocationChanged; onDestroy clears the registration.
     */
    private void initMap() {
        LocationDelegate3D.getInstance().setMyLocationChangedListener(this);
    }

    /**
     * Handles the my-location button and, for the rc_search view, opens the same search screen as
     * the title-bar search view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rc_ext_my_location) {
            handleMyLocation();
        } else if (v.getId() == R.id.rc_search) {
            Intent intent = new Intent(AMapLocationActivity.this, SearchLocationActivity.class);
            intent.putExtra("city code", cityCode);
            startActivityForResult(intent, REQUEST_SEARCH_LOCATION);
        }
    }

    /**
     * With a cached own fix, jumps back to it and refreshes the nearby list. Before any fix
     * exists, asks the delegate for one, and the result arrives through onMyLocationChanged.
     */
    private void handleMyLocation() {
        Log.d(TAG, "handleMyLocation: lat = " + mLatResult + " ,lng = " +mLngResult);
        if (mMyPoi != null) {
            LocationSDKManager.getInstance().getAdapter().locateToCoordinates(mMyLat, mMyLng);
            mLocationTip.setText(mMyPoi);
            mLatResult = mMyLat;
            mLngResult = mMyLng;
            mPoiResult = mMyPoi;
            updateNearByView(mPoiResult);
        } else {
            LocationDelegate3D.getInstance().updateMyLocation();
        }
    }

    /**
     * Refuses only when both coordinates are 0 and the place text is empty. Otherwise it returns
     * the adapter's map URL as thumb, together with lat, lng and poi, under RESULT_OK, then
     * finishes.
     */
    private void handleOkButton() {
        if (mLatResult == 0 && mLngResult == 0 && TextUtils.isEmpty(mPoiResult)) {
            Toast.makeText(this, getString(R.string.rc_location_temp_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        String thumb = LocationSDKManager.getInstance().getAdapter().getMapUrl(mLatResult, mLngResult);
        intent.putExtra("thumb", thumb);
        intent.putExtra("lat", mLatResult);
        intent.putExtra("lng", mLngResult);
        intent.putExtra("poi", mPoiResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Here a 0 in either coordinate counts as failure, unlike updateNearByView, which needs both
     * to be 0. For example, lat 0 and lng 10 disables Send and shows the failure toast.
     */
    public void refreshSelectedLocation(double lat, double lng, String poi) {
        if (lat != 0 && lng != 0) {
            mLatResult = lat;
            mLngResult = lng;
            mPoiResult = poi;
            mLocationTip.setText(mPoiResult);
            updateNearByView(mPoiResult);
            mSend.setEnabled(true);
            mSend.setTextColor(getResources().getColor(R.color.rc_map_send_enabled));
        } else {
            mSend.setEnabled(false);
            mSend.setTextColor(getResources().getColor(R.color.rc_map_send_not_enabled));
            showLocationFailToast();
        }
    }

    /**
     * The message depends on network availability: a generic failure text when online, a
     * network-unavailable text when offline.
     */
    private void showLocationFailToast() {
        Context context = getApplicationContext();
        String tip =
                NetUtils.isNetWorkAvailable(context) ?
                        getResources().getString(R.string.rc_location_fail) :
                        getResources().getString(R.string.rc_location_network_unavailable);
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * The location listener is cleared first so no further fixes are posted. Pending posted
     * runnables are then dropped, and super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        LocationDelegate3D.getInstance().setMyLocationChangedListener(null);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (statusCallBack != null && locationManager != null) {
                locationManager.unregisterGnssStatusCallback(statusCallBack);
            }
        } else if (locationManager != null) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
        // Removes the GPS updates registered in onCreate; locationManager is null when permissions
        // were missing.
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
            }
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
