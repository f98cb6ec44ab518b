/*
 * Robolectric tests of recharging from the recharge screen with a stubbed PayTask. waitForOrders
 * polls the server store from the test thread while the app's looper stays idle, so a test can
 * mark an order paid on the server before the app asks about it. The first test shows a payment
 * with no prepared answer failing after its order was created, then a "9000" answer plus a
 * server-side payment credits 60. The second checks that the recharge products still load after
 * the VIP screen has fetched its products.
 */
package com.torravel.shanduo.ui.mine.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.MineApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.mine.MineFragmentTest;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /** Waits for the next order without running the app, so the test can pay it before the app hears back. */
    public static void waitForOrders(Store store, int count) throws InterruptedException {
        // The wait ends after ten seconds without failing; the caller's later assertions fail
        // instead.
        long end = System.currentTimeMillis() + 10000;
        // count is the total number of orders wanted, so callers pass the size seen before plus
        // the orders they expect.
        while (store.orders.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static RecyclerView products(RechargeActivity recharge) {
        RecyclerView list = recharge.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void alipayAnswersUnpaidUntilATestPaysTheOrder() throws Exception {
        Store store = AppTest.server().store;
        Store.User me = AppTest.user("13900000801", "充值的人", "2");
        MainActivity main = MineFragmentTest.mineTab(me);
        RechargeActivity recharge = SettingActivityTest.open(main, R.id.tv_boy_recharge);
        products(recharge).findViewHolderForAdapterPosition(0).itemView.performClick();
        RechargeItemActivity item = SettingActivityTest.started(recharge);
        // The count is taken before paying, so later checks see only the orders this test made.
        int orders = store.orders.size();

        item.findViewById(R.id.tv_ali).performClick();
        // With no prepared answer the payment fails, yet one order was already created and the
        // balance stays "0".
        AppTest.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders + 1, store.orders.size());
        assertEquals("0", Prefs.getString("money"));

        // The stub gives this answer to the next payment only.
        PayTask.answerNextPayment("9000");
        item.findViewById(R.id.tv_ali).performClick();
        waitForOrders(store, orders + 2);
        // Marks the newest order paid on the server, so the app's follow-up check finds it paid.
        MineApi.payLastOrder(store, me);
        AppTest.waitFor(() -> "60".equals(Prefs.getString("money")));
        // Advances the main looper by 1.5 seconds so anything the screen posts within that time
        // has run before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("60", ((TextView) item.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void productsStillLoadAfterTheBlueVipTab() {
        AppTest.signIn(AppTest.user("13900000802", "先看会员", "2"));
        VipActivity vip = Robolectric.setupActivity(VipActivity.class);
        RecyclerView blue = vip.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> blue.getAdapter().getItemCount() == 2);
        // The VIP screen leaves its last-modified marker in prefs.
        assertFalse(Prefs.getString("Last_Modified_Vip_b").isEmpty());
        // The cache outlives the test's app, so no product list is left from another test.
        CacheManager.get(vip).remove("cache_productlist");

        // A fresh recharge screen must still reach its four products.
        products(Robolectric.setupActivity(RechargeActivity.class));
    }
}
