/*
 * Stand-in for the RongCloud IM library's log helper (not served by any registry): Android's log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
