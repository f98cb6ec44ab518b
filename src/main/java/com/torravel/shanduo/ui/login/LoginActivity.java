/*
 * Runs the phone-and-password login and the third-party login. On start it asks for the fine
 * location permission and, once it has it, takes one location fix whose city and coordinates are
 * saved to Prefs. It then binds the form and fills it with the phone and password stored in Prefs.
 * The login button checks the fields locally before handing them to LoginPresenter, while the
 * social buttons go through UMShareAPI, whose result reaches authListener because onActivityResult
 * forwards activity results to it. The presenter reports back through the LoginView methods to
 * show or hide loading, show messages and route the user after a successful login.
 */
package com.torravel.shanduo.ui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.entrance.CompleteActivity;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.login.presenter.LoginPresenter;
import com.torravel.shanduo.ui.login.view.LoginView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.Map;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private EditText        phoneEdit;
    private ImageView       clearPhoneButton;
    private EditText        passwordEdit;
    private ImageView       seePasswordButton;
    private TextView        forgotPasswordView;
    private Button          loginButton;
    private LinearLayout    registerLayout;
    private ImageView       qqButton;
    private ImageView       weiboButton;
    private ImageView       wechatButton;

    /**
     * Set in restoreLoginState from SystemUtils and sent with every third-party login request; it
     * stays null until initData has run.
     */
    private String          deviceId;
    private boolean         passwordVisible = false;

    /**
     * Obtained in restoreLoginState; onActivityResult and onDestroy both call into it, so they
     * rely on initData having run first.
     */
    private UMShareAPI      shareApi;
    /**
     * Created lazily by requestLocation and reused on later calls; onDestroy destroys it and sets
     * it back to null.
     */
    private AMapLocationClient locationClient = null;

    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    /**
     * Starts this screen from any Context. CLEAR_TOP with SINGLE_TOP removes the activities above
     * an existing instance and reuses that instance instead of stacking a second copy, and
     * NEW_TASK lets a non-activity Context start it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

        //动态权限申请
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        // If the permission is already held, location starts at once; otherwise the system dialog
        // is shown with request code 101 and onRequestPermissionsResult takes over.
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            requestLocation();
        } else {
            PermissionCheckUtil.requestPermissions(this, permissions, 100 + 1);
        }

        // The views must be bound before restoreLoginState, because it writes the saved phone and
        // password into the edit texts.
        bindViews();
        restoreLoginState();
    }

    /**
     * The request code is not checked. The returned permissions are checked again, so a grant
     * starts location and a refusal shows an alert saying location is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            requestLocation();
        } else {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, "不开启位置权限无法正常使用");
        }
    }

    /**
     * Receives the single fix from requestLocation. A non-empty city is saved under "city" even
     * when the coordinates are missing. The coordinates are saved under "location" as longitude, a
     * dollar sign, then latitude, so longitude 116.4 and latitude 39.9 give "116.4$39.9". A zero
     * in either coordinate counts as no fix and leaves the stored value unchanged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                String city = aMapLocation.getCity();
                if(!CommonUtils.isEmptyString(city)){
                    Prefs.putString("city", city);
                }
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                if(latitude==0 || longitude==0){
                    return;
                }
                Prefs.putString("location", longitude + "$" + latitude);
            }
        }
    };

    /**
     * 开始定位
     */
    private void requestLocation() {
        if (null == locationClient) {
            //初始化client
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        // One-shot mode gives a single fix per call, the address is requested so the fix carries
        // the city name, and the cache is turned off so an old position is not returned.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(false);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    private void restoreLoginState() {
        deviceId = SystemUtils.getDeviceId(this);
        // Fills the form from the values saved under "login_phone" and "login_password"; empty
        // values leave the fields blank. The password value is Base64 text and is decoded into
        // bytes, then into a String with the default charset.
        String phone = Prefs.getString("login_phone", "");
        String password = Prefs.getString("login_password", "");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }

        if (!TextUtils.isEmpty(password)) {
            String passwordFromBase64 = new String(CryptoUtils.base64Decode(password));
            passwordEdit.setText(passwordFromBase64);
        }

        // Only an intent extra kickedByOtherClient set to true shows this dialog. show() runs
        // before getWindow().setContentView so the window exists and its content can be replaced
        // by the other_devices layout; tapping its ok view just cancels the dialog.
        boolean kickedByOtherClient = getIntent().getBooleanExtra("kickedByOtherClient", false);
        if (kickedByOtherClient) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.other_devices);
            TextView tvOk = (TextView) window.findViewById(R.id.ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        }

        shareApi = UMShareAPI.get(this);
    }

    private void bindViews() {

        phoneEdit = findViewById(R.id.et_login_phone);
        clearPhoneButton = findViewById(R.id.iv_login_clear);
        passwordEdit = findViewById(R.id.et_login_password);
        seePasswordButton = findViewById(R.id.iv_login_see);
        forgotPasswordView = findViewById(R.id.tv_findpassword);
        loginButton = findViewById(R.id.bt_login);
        registerLayout = findViewById(R.id.ll_register);
        qqButton = findViewById(R.id.iv_login_qq);
        weiboButton = findViewById(R.id.iv_login_weibo);
        wechatButton = findViewById(R.id.iv_login_wechat);

        clearPhoneButton.setOnClickListener(this);
        seePasswordButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerLayout.setOnClickListener(this);

        // Shows the clear icon only while the phone field has text. Input longer than 11
        // characters triggers a toast but is not cut back, so the length check in onClick still
        // has to reject it.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = phoneEdit.getText().toString();
                if (s.length() >0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }

                if(s.length()>11){
                    ToastUtil.showToast(LoginActivity.this,"请检查手机号");
                }
            }
        });

        // Shows a toast on every change while the password is longer than 16 characters; the text
        // is kept, and onClick enforces the 6 to 16 range.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = passwordEdit.getText().toString();
                if(s.length()>16){
                    ToastUtil.showToast(LoginActivity.this,"密码过长");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_clear:
                phoneEdit.setText("");
                break;
            // Switches between masked and plain text. The icon set is the one for the state being
            // entered, and passwordVisible flips after the input type changes.
            case R.id.iv_login_see:
                if (passwordVisible) {
                    seePasswordButton.setImageResource(R.drawable.login_close);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    seePasswordButton.setImageResource(R.drawable.login_open);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                passwordVisible = !passwordVisible;
                break;
            // Each social button first checks that the platform's app package is installed. If it
            // is, UMShareAPI fetches the user's platform profile and reports to authListener; if
            // not, a toast says the app is missing.
            case R.id.iv_login_qq:
                boolean qqInstalled = SystemUtils.isPackageInstalled(this, "com.tencent.mobileqq");
                if (qqInstalled) {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                }else{
                    ToastUtil.showToast(this,"您还没有安装QQ");
                }
                break;
            case R.id.iv_login_weibo:
                boolean weiboInstalled = SystemUtils.isPackageInstalled(this, "com.sina.weibo");
                if (weiboInstalled) {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                }else{
                    ToastUtil.showToast(this,"您还没有安装新浪微博");
                }
                break;
            case R.id.iv_login_wechat:
                boolean wechatInstalled = SystemUtils.isPackageInstalled(this, "com.tencent.mm");
                if (wechatInstalled) {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }else{
                    ToastUtil.showToast(this,"您还没有安装微信");
                }
                break;
            // The checks run in order, and the first failure shows its toast and returns: empty
            // phone, empty password, phone not exactly 11 characters, password outside 6 to 16.
            // Both values are trimmed first, so " 123456 " counts as 6 characters.
            case R.id.bt_login:
                String userPhone = phoneEdit.getText().toString().trim();
                String userPassword = passwordEdit.getText().toString().trim();
                if (CommonUtils.isEmptyString(userPhone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                if (CommonUtils.isEmptyString(userPassword)) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                if (userPhone.length() != 11) {
                    ToastUtil.showToast(this, "请输入正确手机号");
                    return;
                }
                if (userPassword.length() < 6 || userPassword.length() > 16) {
                    ToastUtil.showToast(this, "请输入正确密码");
                    return;
                }
                ((LoginPresenter) presenter).login(userPhone, userPassword);
                break;
            // This screen finishes when the register screen opens, which is why RegisterActivity
            // relaunches it on back. The find-password screen opens on top of this one, which
            // stays.
            case R.id.ll_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_findpassword:
                Intent intentFind = new Intent(this, FindPasswordActivity.class);
                startActivity(intentFind);
                break;
        }
    }

    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    /**
     * Routes on the isfull value from the presenter, which must be non-null: "0" opens
     * CompleteActivity and keeps this screen, and any other value opens MainActivity and finishes
     * this one.
     */
    @Override
    public void onLoginSuccess(String isfull) {
        if(isfull.equals("0")){
            CompleteActivity.start(this);
        }else {
            MainActivity.launch(this);
            finish();
        }

    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, "" + message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(this);
    }

    /**
     * Shows the loading dialog when authorization starts and dismisses it in every outcome. On
     * success, Sina results are read from the "id" key and the other platforms from "openid". A
     * missing id shows an authorization error toast and sends nothing. Otherwise the presenter
     * gets deviceId, the id, a platform tag of "sina", "qq" or "weixin", and the gender and name
     * from the same map, which may be null.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LoadingDialog.show(LoginActivity.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LoadingDialog.dismiss(LoginActivity.this);
            if (share_media == SHARE_MEDIA.SINA) {
                String id = map.get("id");
                String gender = map.get("gender");
                String name = map.get("name");
                if (id == null) {
                    ToastUtil.showToast(LoginActivity.this, "授权有误");
                    return;
                }
                ((LoginPresenter) presenter).loginByOpenId(deviceId, id, "sina", gender, name);
            } else {
                String openId = map.get("openid");
                String gender = map.get("gender");
                String name = map.get("name");
                if (openId == null) {
                    ToastUtil.showToast(LoginActivity.this, "授权有误");
                    return;
                }
                // A platform other than QQ or WeChat that reaches this branch matches neither tag,
                // so no request is sent for it.
                if (share_media == SHARE_MEDIA.QQ) {
                    ((LoginPresenter) presenter).loginByOpenId(deviceId, openId, "qq", gender, name);
                }
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    ((LoginPresenter) presenter).loginByOpenId(deviceId, openId, "weixin", gender, name);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LoadingDialog.dismiss(LoginActivity.this);
            ToastUtil.showToast(LoginActivity.this, "失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadingDialog.dismiss(LoginActivity.this);
        }
    };

    /**
     * The SDK's authorization result comes back through this activity, so forwarding it here is
     * what makes authListener fire after a social login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareApi.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Releases the share SDK and destroys the location client before super.onDestroy. Setting the
     * client to null lets requestLocation create a new one if it is called again.
     */
    @Override
    protected void onDestroy() {
        shareApi.release();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
