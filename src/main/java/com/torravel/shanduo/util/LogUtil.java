/*
 * Static wrappers around android.util.Log. log, d and debug write at debug level, i and info at
 * info, warn at warning, and e, error and logError at error, using TAG unless a tag is passed.
 */
package com.torravel.shanduo.util;

import android.util.Log;

/**
 * Logs under one tag.
 */
public class LogUtil {
    private static final String TAG = "shanduo";

    public static void log(String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it is handed to Log.
        Log.d(TAG, "" + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, "" + msg);
    }
}
