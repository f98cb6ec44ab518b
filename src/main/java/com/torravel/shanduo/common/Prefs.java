/*
 * Static wrappers around one private SharedPreferences file named "ShanDuoPreferInfo"; every call
 * looks it up again through the application context, and each write commits synchronously.
 */
package com.torravel.shanduo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.torravel.shanduo.MyApplication;

import java.util.concurrent.locks.ReentrantLock;

public class Prefs {
    /**
     * Built once when the class initializes, from the userid stored at that moment: with userid
     * "42" it is "isset_sephoto42", with none it is "isset_sephoto"; a later change of user
     * doesn't update it.
     */
    public static final String ISSET_SEPHOTO_KEY = "isset_sephoto"
            + getString("userid");
    public static final String ISSET_SEVIDEO_KEY = "isset_sevideo"
            + getString("userid");

    /**
     * Shared lock handed out by getLock; no method here acquires it, so callers lock around their
     * own sequences.
     */
    private static ReentrantLock lock = new ReentrantLock();

    public static SharedPreferences getPrefs()
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        return MyApplication.appContext.getSharedPreferences("ShanDuoPreferInfo",
                Context.MODE_PRIVATE);
    }

    public static void init() {
        getPrefs();
    }

    public static void clearAll() {
        // Removes every key in this file, including the login values that UserSession reads.
        getPrefs().edit().clear().commit();
    }

    public static ReentrantLock getLock() {
        return lock;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }


    public static void putString(String key, String value)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }
    public static String getString(String key, String defaultValue)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }

        return defaultValue;
    }

    private static int unusedCounter = 0;

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return 0;
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Blanks all ten Last_Modified_* entries with the empty string in one commit, so they change
     * together.
     */
    public static void clearFollowTimestamps() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("Last_Modified_Follow", "");
        editor.putString("Last_Modified_Fans", "");
        editor.putString("Last_Modified_Footprint", "");
        editor.putString("Last_Modified_Recharge", "");
        editor.putString("Last_Modified_Vip_b", "");
        editor.putString("Last_Modified_Vip_v", "");
        editor.putString("Last_Modified_Vip_g", "");
        editor.putString("Last_Modified_Map_date", "");
        editor.putString("Last_Modified_join", "");
        editor.putString("Last_Modified_gift", "");
        editor.commit();
    }

}
