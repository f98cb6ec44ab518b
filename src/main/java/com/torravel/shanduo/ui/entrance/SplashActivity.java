/*
 * Shows the splash screen, gets location, storage and camera permissions, and sends the user on to
 * the right first screen. The permission check is done in createPresenter, which returns no
 * presenter. Once the check passes, a single location fix writes the city and the coordinates to
 * Prefs. initData reads three stored login values. If all are present it connects RongIM, then
 * opens CompleteActivity at once or MainActivity after a delay. Otherwise it opens LoginActivity
 * after the same delay. onDestroy releases the location client and drops any delayed route that
 * has not run yet.
 */
package com.torravel.shanduo.ui.entrance;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torravel.shanduo.ChatManager;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Set in initData and used by goMain and goLogin, because those run inside Runnables where
     * `this` would be the Runnable.
     */
    private Context context;
    /**
     * Created while the activity is being constructed, so its posted routes run on that thread;
     * onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by startLocation and reused if that method runs again; onDestroy destroys it
     * and resets it to null.
     */
    private AMapLocationClient locationClient = null;


    @Override
    protected BasePresenter createPresenter() {
        // The same array goes to both the check and the request, so onRequestPermissionsResult
        // receives these three permissions back.
        String[] mPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // Location starts here only when the check already passes; otherwise the system answer
        // arrives in onRequestPermissionsResult.
        if (PermissionCheckUtil.checkPermissions(this, mPermissions)) {
            startLocation();
        } else {
            PermissionCheckUtil.requestPermissions(this, mPermissions, requestCode);
        }

        // No presenter: the splash screen drives its own flow.
        return null;
    }

    private void startLocation() {

        // Reusing the existing client stops a second call from creating another one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
        }

        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a single fix with the address included, and turns the cache off so a fresh
        // position is reported instead of a stored one.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);
        // The listener is attached before startLocation so the first fix is not missed.
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }


    @Override
    protected void initData() {
        context = this;

        // Prefs is initialised before any value is read from it.
        Prefs.init();
        String rongtoken = Prefs.getString("loginToken");
        String token = Prefs.getString("Token");
        String httpId = Prefs.getString("httpid");

        // All three stored values must be non-empty; if any one is empty, the user is sent to
        // login.
        if (!CommonUtils.isEmptyString(rongtoken) && !CommonUtils.isEmptyString(token) && !CommonUtils.isEmptyString(httpId)) {
            RongIM.connect(rongtoken, ChatManager.getInstance().getConnectCallback());

            String isfull = Prefs.getString("isfull");
            // An isfull of "0" opens CompleteActivity with no delay; any other value waits 1800 ms
            // and then opens MainActivity.
            if (isfull.equals("0")) {
                CompleteActivity.start(this);
                finish();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goMain();
                    }
                }, 1800);
            }

        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goLogin();
                }
            }, 1800);
        }
    }

    private void goMain() {
        // finish() after launching keeps the splash out of the back stack, so Back does not return
        // to it.
        MainActivity.launch(context);
        finish();
    }

    private void goLogin() {
        LoginActivity.launch(context);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Field initialisers run when the activity is constructed, so this is already 101 when
     * createPresenter passes it to the request.
     */
    private int requestCode = 101;


    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks the returned permission names again instead of reading grantResults; the request
        // code is not examined.
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            startLocation();
        } else {
            // On refusal, only an alert is shown and location is never started.
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, "不开启权限无法正常使用");
        }

    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix leaves both stored values unchanged.
            if (null != location) {
                //设置经纬度
                String city = location.getCity();
                if (!CommonUtils.isEmptyString(city)) {
                    // The city is stored only when it is non-empty, so a fix without an address
                    // keeps the previous city.
                    Prefs.putString("city", city);
                }

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // A zero latitude or zero longitude counts as no fix. The value is stored
                // longitude first: 116.4 and 39.9 are saved as "116.4$39.9".
                if (latitude != 0D && longitude != 0D) {
                    Prefs.putString("location", longitude + "$" + latitude);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {

        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }

        LoadingDialog.dismiss(this);


        // A null token removes every pending Runnable, so a queued goMain or goLogin cannot start
        // an activity after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
