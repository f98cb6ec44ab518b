/*
 * Robolectric tests of the withdraw screen, opened from the Mine tab for a user with an income of
 * 120. fill types the payout account, name and phone and taps the withdraw button, so each call is
 * one submission. One test shows that a user without real-person auth is sent to RealAuthActivity
 * with the income untouched. The other picks the second amount, is turned away once for a short
 * phone number, then succeeds and sees the income reduced by that amount.
 */
package com.torravel.shanduo.ui.mine.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.mine.MineFragmentTest;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;
import com.torravel.shanduo.ui.person.RealAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {
    /** The withdraw screen of a girl with 120 of income, opened from the Mine tab. */
    private static ExchangeActivity exchange(Store.User me) {
        // The income is set on the server profile before opening, so the screen loads it.
        me.profile.put("Incom", "120");
        return SettingActivityTest.open(MineFragmentTest.mineTab(me), R.id.tv_exchange);
    }

    private static void fill(ExchangeActivity exchange, String phone) {
        ((EditText) exchange.findViewById(R.id.et_ali_account)).setText("me@example.com");
        ((EditText) exchange.findViewById(R.id.et_ali_username)).setText("王小美");
        ((EditText) exchange.findViewById(R.id.et_phone)).setText(phone);
        exchange.findViewById(R.id.btn_exchange).performClick();
    }

    @Test
    public void withdrawingNeedsRealPersonAuth() {
        Store.User me = AppTest.user("13900001101", "没认证", "1");
        ExchangeActivity exchange = exchange(me);
        // With Isauth unset, submitting shows a dialog whose OK button leads to the auth screen.
        fill(exchange, "13900001101");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(RealAuthActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
        assertEquals("120", me.get("Incom"));
    }

    @Test
    public void withdrawsAChosenMultipleOfTheRateToAFilledInAccount() {
        Store.User me = AppTest.user("13900001102", "已认证", "1");
        me.profile.put("Isauth", "1");
        ExchangeActivity exchange = exchange(me);
        RecyclerView amounts = exchange.findViewById(R.id.recyclerview);
        // Two amount options are listed; the test waits until the second one is laid out before
        // tapping it.
        assertEquals(2, amounts.getAdapter().getItemCount());
        AppTest.waitFor(() -> amounts.findViewHolderForAdapterPosition(1) != null);
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Ten digits, one fewer than the other phones, are refused with a toast.
        fill(exchange, "1390000110");
        assertEquals("无效手机号", ShadowToast.getTextOfLatestToast());
        fill(exchange, "13900001102");
        AppTest.waitFor(() -> exchange.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertEquals("100", ((TextView) exchange.findViewById(R.id.tv_success_money)).getText().toString());
        // 120 - 100 leaves "20" on the server.
        assertEquals("20", me.get("Incom"));
    }
}
