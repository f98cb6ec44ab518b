/*
 * Singleton wrapper around one private SharedPreferences file that holds string settings. init
 * opens the file from a given Context; if init was not called, each access opens the file lazily
 * from EngineContext.context.
 */
package com.taldato.bailingvideo.engine.binstack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldato.bailingvideo.engine.context.EngineContext;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private final String tag = "BlinkSessionManager";
    private static SharedPreferences prefs;


    public static SessionManager getInstance() {
        return instance;
    }


    public static void init(Context context) {
        prefs = context.getSharedPreferences("BLINK_SETTIONS", Context.MODE_PRIVATE);
    }


    public String putString(String key, String value) {
        ensurePrefs();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously before the stored value is returned.
        editor.commit();
        return value;
    }


    public String getString(String key) {
        ensurePrefs();
        Logger.infoWithTag(tag, "getString with key == " + key + "  &result == "
                + prefs.getString(key, ""));
        // A missing key yields the empty string.
        return prefs.getString(key, "");
    }


    private void ensurePrefs() {
        // If init was never called and EngineContext.context is not set, prefs stays null and the
        // caller's next use of it throws NullPointerException.
        if (prefs == null && EngineContext.context != null) {
            prefs = EngineContext.context.getSharedPreferences("BLINK_SETTIONS",
                    Context.MODE_PRIVATE);
        }
    }
}
