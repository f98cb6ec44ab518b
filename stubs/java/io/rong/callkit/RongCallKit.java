/*
 * Stand-in for the RongCloud call kit (not served by any registry). A call needs a camera, a
 * microphone and a peer's device, none of which this machine offers: starting one tells the
 * user it cannot be made here.
 */
package io.rong.callkit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static boolean startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Log.i("RongCallKit", "no call device: " + mediaType + " call to " + targetId + " not started");
        Toast.makeText(context, "当前设备无法通话", Toast.LENGTH_SHORT).show();
        return false;
    }
}
