package com.torravel.shanduo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.server.AppServer;
import com.torravel.shanduo.server.Store;

import io.rong.imlib.RongIMClient;
import com.torravel.shanduo.util.check.ContentChecker;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: one server stand-in for the whole run, users on it, and a user signed in
 * as the login screen leaves the preferences.
 */
public final class AppTest {
    private static AppServer server;

    /**
     * Started once per process. The API, IM and content-check hosts are pointed at it on that
     * first call, so every test shares its store. An IOException on start becomes an unchecked
     * failure.
     */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                server = AppServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ApiClient.BASE_URL = server.url();
            RongIMClient.setServerInfo(server.url(), null);
            ContentChecker.HOST = server.url();
        }
        return server;
    }

    /** A registered user with a complete profile and the password "123456". */
    public static Store.User user(String phone, String nickname, String sex) {
        // Each call creates a new user. Tests use distinct phone numbers because the store
        // outlives every test.
        Store.User user = server().store.createUser();
        user.phone = phone;
        user.password = "MTIzNDU2";
        user.profile.put("Nickname", nickname);
        user.profile.put("Sex", sex);
        return user;
    }

    /** Signs the user in with a fresh token, as a login leaves the preferences. */
    public static Store.User signIn(Store.User user) {
        server().store.issueToken(user);
        Prefs.putString("Token", user.token);
        Prefs.putString("httpid", user.id);
        Prefs.putString("userid", user.id);
        // The IM id is the user id prefixed with "heihei", the same form the tests use when
        // addressing chats.
        Prefs.putString("login_id", "heihei" + user.id);
        Prefs.putString("loginToken", user.imToken);
        Prefs.putString("login_phone", user.phone);
        Prefs.putString("login_nickname", user.get("Nickname"));
        Prefs.putString("sex", user.get("Sex"));
        // Completeness is stored as the string "1" or "0", not a boolean.
        Prefs.putString("isfull", user.isFull() ? "1" : "0");
        Prefs.putBoolean("ischeck", server().store.contentCheck);
        return user;
    }

    /** Runs the main looper until the condition holds, while requests finish on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        // The 30-second deadline is checked only between polls, so a condition that blocks is not
        // cut short.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Idling runs what other threads posted to the main thread. The sleep gives those
                // threads time to finish.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // AssertionError is an Error, so the timeout above passes through uncaught. Checked
            // exceptions from the condition are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
        // A last idle runs whatever the final successful poll left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the refresh layout's list to its end and drags it up, as a finger asking for more. */
    public static void pullUp(ViewGroup refreshLayout) {
        // Expects the RecyclerView as the refresh layout's first child, with at least one item.
        RecyclerView list = (RecyclerView) refreshLayout.getChildAt(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        // A 250px upward drag (y 300 to 50) over 100ms. pullDown makes the same drag downward.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** Scrolls the refresh layout's list to its top and drags it down, as a finger asking for a refresh. */
    public static void pullDown(ViewGroup refreshLayout) {
        ((RecyclerView) refreshLayout.getChildAt(0)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private AppTest() {
    }
}
