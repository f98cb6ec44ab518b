/*
 * Stand-in for the RongCloud IM kit's permission helper (not served by any registry): checks and
 * asks for runtime permissions through the support library, and explains a refusal.
 */
package io.rong.imkit.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, 0);
    }

    /** Asks for the permissions not yet granted; true when all were granted already. */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (checkPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /** Says why the app needs the permission and offers the app's settings page. */
    public static void showRequestPermissionFailedAlter(final Context context, String content) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
