/*
 * Stand-in for the RongCloud call library's common types (not served by any registry).
 */
package io.rong.calllib;

public class RongCallCommon {
    public enum CallVideoProfile {
        VIDEO_PROFILE_240P, VIDEO_PROFILE_360P, VIDEO_PROFILE_480P, VIDEO_PROFILE_720P
    }
}
