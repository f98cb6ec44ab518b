/*
 * Lets the user reach two system settings for this app: its permission page and the
 * battery-optimization exemption. The permission button picks a settings activity by device
 * manufacturer and falls back to the standard app details page. The power button's state is
 * re-read from PowerManager on each onResume, so coming back from the exemption prompt updates its
 * text and background. While the exemption is held, a click on that button only shows a toast.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.util.ToastUtil;

import java.util.Locale;

public class CallInComeSetting extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private ImageView backImage;
    private TextView tosetText;
    private TextView powerText;
    /**
     * Cached result of isIgnoringBattery, refreshed only in onResume; onClick uses it to choose
     * between a toast and the exemption request.
     */
    boolean powerSet = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_income_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    /**
     * Only binds views; the power button's label and background are set in onResume, not here.
     */
    @Override
    protected void initData() {
        bindViews();
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        tosetText = (TextView) findViewById(R.id.tv_toset);
        powerText = (TextView) findViewById(R.id.tv_toset_power);
        this.powerText.setOnClickListener(this);
        this.tosetText.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_toset:
                openPermissionSettings(this);
                break;
            case R.id.tv_toset_power:
                if (powerSet) {
                    ToastUtil.showToast(this, "已经设置了");
                } else {
                    requestIgnoreBattery();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume because the exemption can be granted or revoked in system
        // settings while this screen is in the background.
        powerSet = isIgnoringBattery();

        if (powerSet) {
            powerText.setText("已设置");
            powerText.setBackground(getResources().getDrawable(R.drawable.btn_border_toset_not));
        } else {
            powerText.setText("去设置");
            powerText.setBackground(getResources().getDrawable(R.drawable.btn_border_toset));
        }
    }

    // Opens the manufacturer's permission screen for this app
    private void openPermissionSettings(Activity activity) {
        // Lower-cased with Locale.ROOT so the match does not depend on the device language, for
        // example a Turkish locale turning "I" into a dotless i.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // Each manufacturer branch names a specific permission activity through a ComponentName
        // and puts the package name under the extra keys that screen may read; the second branch
        // serves two manufacturer labels.
        switch (manufacturer) {
            case "huawei":
                Intent intent0 = new Intent();
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent0.putExtra("packageName", "com.torravel.shanduo");
                intent0.setComponent(new ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"
                ));
                activity.startActivity(intent0);
                break;
            case "xiaomi":
            case "redmi":
                Intent intent1 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent1.setComponent(new ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                ));
                intent1.putExtra("extra_pkgname", "com.torravel.shanduo");
                intent1.putExtra("packageName", "com.torravel.shanduo");
                activity.startActivity(intent1);
                break;
            case "oppo":
                Intent intent2 = new Intent();
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("packageName", "com.torravel.shanduo");
                intent2.putExtra("packagename", "com.torravel.shanduo");
                intent2.putExtra("extra_pkgname", "com.torravel.shanduo");
                intent2.putExtra("package_name", "com.torravel.shanduo");
                intent2.setAction("com.oppo.permission.SECURITY_ACTION");
                intent2.setComponent(new ComponentName(
                        "com.coloros.securitypermission",
                        "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"
                ));
                activity.startActivity(intent2);
                break;
            case "vivo":
                Intent intent3 = new Intent();
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.putExtra("packageName", "com.torravel.shanduo");
                intent3.putExtra("packagename", "com.torravel.shanduo");
                intent3.setComponent(new ComponentName(
                                "com.vivo.permissionmanager",
                                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
                        )
                );
                activity.startActivity(intent3);
                break;
            // Any other manufacturer gets the standard application details screen, addressed by a
            // package URI built from getPackageName().
            default:
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Returns false below API 23, where isIgnoringBatteryOptimizations does not exist, and also
     * when the power service is null or the call throws, so on those devices the button keeps
     * offering the request.
     */
    private boolean isIgnoringBattery() {
        boolean isIgnoring = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                }
            }
        } catch (Exception ignored) {
        }
        return isIgnoring;
    }

    /**
     * Asks the system to exempt this package from battery optimization. Any failure to launch,
     * such as no activity handling the action, is caught and ignored, and the outcome is only seen
     * when onResume rechecks.
     */
    private void requestIgnoreBattery() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + "com.torravel.shanduo"));
            startActivity(intent);
        } catch (Exception e) {
        }
    }
}
