/*
 * Stand-in for the RongCloud call library's client (not served by any registry). A call needs a
 * camera, a microphone and a peer's device; this stand-in keeps the settings and never holds a
 * call.
 */
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient instance = new RongCallClient();
    private RongCallCommon.CallVideoProfile videoProfile = RongCallCommon.CallVideoProfile.VIDEO_PROFILE_360P;

    public static RongCallClient getInstance() {
        return instance;
    }

    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
        videoProfile = profile;
    }

    public boolean isInCall() {
        return false;
    }
}
