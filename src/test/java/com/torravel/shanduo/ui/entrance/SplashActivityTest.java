/*
 * Checks where the splash screen routes the user. With nothing saved it goes to LoginActivity.
 * With saved tokens it connects, stores login_id and opens MainActivity, and with isfull set to
 * "0" it opens CompleteActivity and finishes.
 */
package com.torravel.shanduo.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.login.LoginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() {
        // Calls the test server before each test so it exists before any splash screen runs.
        AppTest.server();
    }

    private Intent next(SplashActivity splash) {
        // Advances the main looper by two seconds of fake time so the splash delay elapses, then
        // takes the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withNothingSavedGoesToLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void withSavedTokensConnectsAndGoesToMainOrComplete() {
        Store.User user = AppTest.signIn(AppTest.user("13800000001", "小明", "2"));
        // login_id is cleared first, so the waitFor below proves the connection wrote it again as
        // "heihei" plus the user id.
        Prefs.putString("login_id", "");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        AppTest.waitFor(() -> Prefs.getString("login_id").equals("heihei" + user.id));

        Prefs.putString("isfull", "0");
        splash = Robolectric.setupActivity(SplashActivity.class);
        // The looper is not advanced here, yet the next activity is already set: the
        // incomplete-profile route is taken during creation, and the splash finishes itself.
        assertEquals(CompleteActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
