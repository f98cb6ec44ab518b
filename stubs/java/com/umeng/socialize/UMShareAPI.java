/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, served by no registry). There is no
 * third-party sign-in service here: a request for the platform's user info answers with this
 * device's own identity on that platform (its Android id), with no name or gender.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A new object per call, unlike Umeng's shared one; release() cancels only this object's
     * posts.
     */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> info = new HashMap<>();
        String id = platform.name().toLowerCase() + "-"
                + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.put(platform == SHARE_MEDIA.SINA ? "id" : "openid", id);
        info.put("name", "");
        info.put("gender", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, info);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
