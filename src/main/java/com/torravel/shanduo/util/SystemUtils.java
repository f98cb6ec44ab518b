/*
 * Device and app environment queries: status bar height, a stable device identifier, notification
 * permission, storage state, installed packages and cache size. The identifier path runs from
 * getDeviceId through hasTelephony to getDeviceIdentifier, falling back to a random hashed id kept
 * in Prefs under "UDID" so that later calls return the same value. Cache size flows from
 * getCacheSize through the recursive getFolderSize into formatFileSize.
 */
package com.torravel.shanduo.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.common.Prefs;

import io.rong.imlib.MD5;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemUtils {
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
        // not found and leaves the height at 0.
        int resourceId = MyApplication.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = MyApplication.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }



    /**
     * 获取设备id：有调制解调器时取设备号，否则读取或生成一个uuid，并保存到本地
     *
     * @return 设备id或uuid
     */
    public static String getDeviceId(Context context) {

        // Devices with a phone radio take the telephony path, which has its own fallback to the
        // stored id.
        if (hasTelephony(context)) {
            return getDeviceIdentifier(context);
        }

        String uuid = Prefs.getString("UDID");

        // With no stored id, a 32-hex-digit UUID with its dashes removed is passed through
        // MD5.encrypt, and that same result is both stored and returned, so the first and later
        // calls agree.
        if (CommonUtils.isEmptyString(uuid)) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            Prefs.putString("UDID", MD5.encrypt(uuid));
            uuid = MD5.encrypt(uuid);
        }
        return uuid;
    }

    /**
     * @return 是否拥有调制解调器
     */
    public static boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no phone radio.
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 获取设备号,有调制解调器
     *
     * @return 设备号或uuid
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceIdentifier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE granted, the stored or newly generated id is used, just as in
        // getDeviceId's fallback.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String uuid = Prefs.getString("UDID");
            if (CommonUtils.isEmptyString(uuid)) {
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                Prefs.putString("UDID", MD5.encrypt(uuid));
                uuid = MD5.encrypt(uuid);
            }
            return uuid;
        }
        // A null device id from the radio also falls back to the stored id.
        if (tm.getDeviceId() != null) {
            return tm.getDeviceId();
        } else {
            String uuid = Prefs.getString("UDID");
            if (CommonUtils.isEmptyString(uuid)) {
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                Prefs.putString("UDID", MD5.encrypt(uuid));
                uuid = MD5.encrypt(uuid);
            }
            return uuid;
        }
    }

    /**
     * Reflectively calls AppOpsManager.checkOpNoThrow for the OP_POST_NOTIFICATION op with this
     * app's uid and package name; the result is true only when the mode equals MODE_ALLOWED, and
     * any of the caught reflection failures leaves it false.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean result = false;

        try {
            AppOpsManager appOpsManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsManagerClass = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsManagerClass = Class.forName(AppOpsManager.class.getName());
            }
            Method checkOpNoThrowMethod = appOpsManagerClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsManagerClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            result = ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            return result;
        } catch (NoClassDefFoundError e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isPackageInstalled(Context context, String targetPackage) {

        final PackageManager packageManager = context.getPackageManager();

        // Collects every installed package name, then tests for an exact, case-sensitive match
        // with the target.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        List<String> packageNames = new ArrayList<String>();

        if (pinfo != null) {

            for (int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;

                packageNames.add(pn);

            }

        }

        return (packageNames.contains(targetPackage));

    }


    /**
     * 查询cache的大小
     */
    public static String getCacheSize(Context context) throws Exception {
        // The internal cache is always counted, the external cache only when storage is mounted.
        long filesSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            filesSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(filesSize);
    }

    /**
     * 递归求取目录大小
     */
    public static long getFolderSize(java.io.File f) throws Exception {
        long size = 0;
        try {
            // A null directory or a failed listing throws inside the try, so the sum so far is
            // returned; a null from getExternalCacheDir therefore counts as 0.
            java.io.File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(double size) {
        double kiloByte = 1024;
        double megaByte = kiloByte * kiloByte;
        double gigaByte = megaByte * kiloByte;
        double teraBytes = gigaByte * kiloByte;
        // Anything below 1024 bytes reports "0K".
        if (size / kiloByte < 1) {
            return "0K";
        }
        if (size / megaByte < 1) {
            // Rounded half-up to two decimals: 1536 bytes gives 1.5 and prints "1.50K", and
            // 3145728 bytes prints "3.00M" in the next branch.
            double result1 = size / kiloByte;
            BigDecimal b = new BigDecimal(Double.toString(result1));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }
        if (size / gigaByte < 1) {
            double result2 = size / megaByte;

            BigDecimal b = new BigDecimal(Double.toString(result2));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }
        // Sizes from 1024 MiB up to just under 1024 GiB take the GB suffix; larger sizes fall
        // through to TB.
        if (size / teraBytes < 1) {
            double result3 = size / gigaByte;
            BigDecimal b = new BigDecimal(Double.toString(result3));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Here the BigDecimal is built from the double directly rather than through
        // Double.toString.
        BigDecimal result4 = new BigDecimal(size / teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";

    }

}
