/*
 * Checks the Mine tab. A shared helper signs in a user, opens MainActivity, waits for the profile
 * to arrive and switches to the Mine tab; other tests reuse it. One test reads the nickname, ID,
 * balance and badges. The other flips the voice switch and checks the server, the icon and Prefs.
 */
package com.torravel.shanduo.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /** The Mine tab of MainActivity once the signed-in user's profile has come in. */
    public static MainActivity mineTab(Store.User user) {
        // Signing in before MainActivity starts makes the profile fetch run for this user.
        AppTest.signIn(user);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The profile load writes "money" into Prefs, so the tab is switched only after the
        // profile has arrived.
        AppTest.waitFor(() -> !Prefs.getString("money").isEmpty());
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        // The Mine fragment's views exist only once its tab has been selected, so this waits for
        // one of them.
        AppTest.waitFor(() -> main.findViewById(R.id.tv_setting) != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileBadgesAndBalance() {
        Store.User me = AppTest.user("13900000501", "有钱的人", "2");
        me.profile.put("Wealth", "120");
        // With Isvip "1,3", the test expects the blue and gold badges shown and the violet badge
        // hidden.
        me.profile.put("Isvip", "1,3");
        MainActivity main = mineTab(me);

        assertEquals("有钱的人", text(main, R.id.tv_nickname));
        assertEquals("ID:" + me.id, text(main, R.id.tv_id));
        // Wealth "120" is shown as a decimal, "120.0".
        assertEquals("120.0", text(main, R.id.tv_boy_money));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip_blue).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip_gold).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_vip_violet).getVisibility());
        // The girls' menu stays hidden for this user, whose sex is "2".
        assertEquals(View.GONE, main.findViewById(R.id.ll_girl_menu).getVisibility());
    }

    @Test
    public void voiceSwitchIsSavedAndShown() {
        Store.User me = AppTest.user("13900000502", "接听的人", "1");
        me.profile.put("Vostatus", "1");
        MainActivity main = mineTab(me);
        ImageView toggle = main.findViewById(R.id.iv_voice_toggle);
        // A Vostatus of "1" shows the off icon; after the click the server holds "0" and the on
        // icon is shown.
        assertEquals(R.drawable.my_icon_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        AppTest.waitFor(() -> me.get("Vostatus").equals("0"));
        AppTest.waitFor(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.my_icon_on);
        // The new switch value is also saved locally in Prefs.
        assertEquals("0", Prefs.getString("Vostatus"));
    }
}
