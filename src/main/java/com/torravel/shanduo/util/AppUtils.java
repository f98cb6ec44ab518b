package com.torravel.shanduo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.torravel.shanduo.MyApplication;

import java.io.IOException;

public class AppUtils {


    /**
     * version name of current app.
     *
     * @param context The context package will be looked at
     * @return current app's version name or null
     */
    public static String getAppVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * a safe way to get version name of given package
     *
     * @param context     Context to obtain package manager from
     * @param packageName package name
     * @return versionName or null if fail
     */
    public static String getPackageVersionName(Context context,
                                               final String packageName) {
        // A null, empty or four-letter "null" package name returns null without asking the package
        // manager.
        if (CommonUtils.isEmptyString(packageName)) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            // A package that is not installed is caught below, so callers only ever see a version
            // name or null.
            return packageInfo == null ? null : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Prefers the canonical external cache dir; returns a path string that may not exist yet.
     */
    public static String getCacheDirPath(Context context) {
        String cacheDirPath = null;
        try {
            if (context.getExternalCacheDir() != null) {
                cacheDirPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no external cache dir, or when its canonical path fails, this falls back to a
        // folder named after the package under the external storage root.
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = Environment.getExternalStorageDirectory() + "/" + MyApplication.getAppContext().getPackageName();
        }
        return cacheDirPath;
    }


}
