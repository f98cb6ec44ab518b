/*
 * Robolectric tests of the settings screens, plus open and started, which other tests use to
 * follow navigation. open taps a view and started sets up whatever activity the tap launched, from
 * the launched intent itself so its extras arrive. The tests cover logging out to the login screen
 * with the token cleared, the customer service chat from About, saving a private photo price, the
 * no-disturb toggle, the anonymous-access toggle that needs violet VIP, and clearing cache files
 * while the login stays.
 */
package com.torravel.shanduo.ui.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.util.Dialog.PostageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** The screen that a tap on the view with this id starts, set up. */
    public static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        return started(from);
    }

    /** The screen the activity started last, set up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each launch can be taken only
        // once. If nothing was started it returns null and the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is looked up by the intent's component name, and setup takes the new
            // screen through create, start and resume.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the user in, then starts settings directly rather than through the Mine tab.
     */
    private static SettingActivity settings(Store.User me) {
        AppTest.signIn(me);
        return Robolectric.setupActivity(SettingActivity.class);
    }

    @Test
    public void logOutGoesThroughTheChatHelperToLogin() {
        MainActivity main = com.torravel.shanduo.ui.mine.MineFragmentTest.mineTab(AppTest.user("13900000601", "要走的人", "2"));
        SettingActivity settings = open(main, R.id.tv_setting);
        settings.findViewById(R.id.ll_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // Login is started from the application, not from settings. The wait peeks so the intent
        // is still there to be taken.
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The token is cleared to the empty string.
        assertEquals("", Prefs.getString("Token"));
    }

    @Test
    public void aboutOpensTheCustomerServiceChat() {
        AboutActivity about = open(settings(AppTest.user("13900000605", "找客服", "2")), R.id.ll_about_us);
        about.findViewById(R.id.ll_service).performClick();
        // The started chat link names the service account in its targetId query parameter.
        assertEquals("heihei2", shadowOf(about).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void privatePhotoPriceIsPickedAndSaved() {
        Store.User me = AppTest.user("13900000602", "私照", "1");
        SettingActivity settings = settings(me);
        settings.findViewById(R.id.ll_private_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming without changing the choice stores "5" and closes the dialog.
        assertTrue(dialog instanceof PostageDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();

        AppTest.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", Prefs.getString("Secretphoto"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDisturbShowsTheStoredSettingAndStoresTheChange() {
        Store.User me = AppTest.user("13900000603", "免打扰", "2");
        // An Ispush of "0" on the server shows as a checked toggle; unchecking it stores "1".
        me.profile.put("Ispush", "0");
        NoDisturbActivity screen = open(settings(me), R.id.ll_no_disturb);
        CompoundButton toggle = screen.findViewById(R.id.toggle_no_disturb);
        AppTest.waitFor(toggle::isChecked);

        toggle.performClick();
        AppTest.waitFor(() -> me.get("Ispush").equals("1"));
        assertFalse(toggle.isChecked());
    }

    @Test
    public void privacyNeedsVioletVip() {
        Store.User me = AppTest.user("13900000604", "隐身", "2");
        HideActivity hide = open(settings(me), R.id.ll_hide);
        CompoundButton anonymous = hide.findViewById(R.id.toggle_anonymous_access);
        // Without violet VIP the tap is undone and a dialog offers VIP, whose OK button opens
        // VipActivity.
        anonymous.performClick();
        assertFalse(anonymous.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(hide).getNextStartedActivity().getComponent().getClassName());

        // With the flag set the same tap goes through, and both the server's Hideshow and the
        // local hideshow become "1".
        Prefs.putBoolean("vip_violet", true);
        anonymous.performClick();
        AppTest.waitFor(() -> me.get("Hideshow").equals("1"));
        AppTest.waitFor(() -> Prefs.getString("hideshow").equals("1"));
    }

    @Test
    public void clearingTheCacheDeletesCachedFilesAndKeepsTheLogin() throws IOException {
        Store.User me = AppTest.user("13900000606", "清缓存", "2");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.jpg");
        // A 4096-byte file in the app's cache directory.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = settings(me);
        settings.findViewById(R.id.ll_clear_cache).performClick();

        // The toast shows, the file is gone, the token is unchanged and the size label reads "0K".
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals(me.token, Prefs.getString("Token"));
        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
    }
}
