/*
 * Stand-in for the RongCloud IM kit's media-operation check (not served by any registry): media
 * may not be played or recorded during a call; the call stand-in never holds one.
 */
package io.rong.imkit.utils;

import android.content.Context;

import io.rong.calllib.RongCallClient;

public class RongOperationPermissionUtils {
    public static boolean isMediaOperationPermit(Context context) {
        return !RongCallClient.getInstance().isInCall();
    }
}
