/*
 * Fills in and submits the publish-date screen. The fill helper signs a user in with a given
 * balance, waits for the ability tags to load, and sets the scene, a tag, the text, the duration
 * and the cost through their dialogs. With a balance of 500, publishing finishes the screen with
 * RESULT_OK, stores the date and takes the cost from the balance. With a balance of 50, a pay
 * dialog opens and no date is stored.
 */
package com.torravel.shanduo.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.PlayApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.wdiget.FlowLayout.JLHorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishDateActivityTest {
    /** Signs the user in with the balance and opens the screen with every field filled in. */
    private static PublishDateActivity fill(Store.User user, String money) {
        // The balance is set both on the server user and in the local "money" pref.
        user.profile.put("Wealth", money);
        AppTest.signIn(user);
        Prefs.putString("money", money);
        Prefs.putString("location", "116.40$39.90");
        final PublishDateActivity screen = Robolectric.setupActivity(PublishDateActivity.class);
        final JLHorizontalScrollView tags = screen.findViewById(R.id.tagflowlayout);
        // Tags come from an asynchronous load; clicking before the first row exists would fail.
        AppTest.waitFor(() -> ((ViewGroup) tags.getChildAt(0)).getChildCount() > 0);
        screen.findViewById(R.id.rb_video).performClick();
        // Walks the nested tag layout down to the first row of tags and clicks its first tag.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getChildAt(0);
        firstRow.getChildAt(0).performClick();

        screen.findViewById(R.id.ll_explain).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("陪我聊聊天");
        // Dismissing the text dialog is what carries its text back, as the later tv_explain check
        // shows.
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.ll_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(2);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(2);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();

        screen.findViewById(R.id.ll_cost).performClick();
        // Confirming the cost dialog with its default gives the "100聊币" checked later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        return screen;
    }

    @Test
    public void publishesADatePaidFromTheBalance() {
        PlayMainActivityTest.endAllDates();
        Store.User me = AppTest.user("13700900011", "发布约会", "2");
        final PublishDateActivity screen = fill(me, "500");
        assertEquals("陪我聊聊天", ((TextView) screen.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals("1天2小时", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("100聊币", ((TextView) screen.findViewById(R.id.tv_cost)).getText().toString());

        screen.findViewById(R.id.tv_publish).performClick();
        AppTest.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("issend", false));
        PlayApi.Date date = null;
        for (PlayApi.Date each : AppTest.server().store.dates.values()) {
            // Keeps the last stored date whose owner is this user.
            date = each.userid.equals(me.id) ? each : date;
        }
        assertEquals(100, date.cash);
        assertEquals("video", date.scene);
        assertEquals("陪我聊聊天", date.explain);
        // The cost comes out of the balance: 500 − 100 = 400.
        assertEquals("400", me.get("Wealth"));
        // The end time must be at least 26 hours ahead, less 60 seconds of slack for the time the
        // test takes.
        assertTrue(date.enddate - System.currentTimeMillis() / 1000 > 26 * 3600 - 60);
    }

    @Test
    public void aShortBalanceOpensThePayDialogInstead() {
        Store.User me = AppTest.user("13700900012", "余额不足", "2");
        // A balance of 50 is below the 100 cost set by fill.
        PublishDateActivity screen = fill(me, "50");
        screen.findViewById(R.id.tv_publish).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (PlayApi.Date each : AppTest.server().store.dates.values()) {
            assertTrue(!each.userid.equals(me.id));
        }
    }
}
