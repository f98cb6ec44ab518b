/*
 * Robolectric test of buying violet VIP. From the Mine tab the VIP screen is opened and moved to
 * its second page, and the violet fragment's first product is bought with a stubbed "9000" answer.
 * Once the order shows up on the server and is marked paid there, the app must set vip_violet and
 * the server profile must hold Isvip "2". violet finds that fragment's list, or returns null while
 * the fragment has no view.
 */
package com.torravel.shanduo.ui.mine.pay;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.MineApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.mine.MineFragmentTest;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    @Test
    public void aPaidVioletOrderMakesTheUserAVioletVip() throws Exception {
        Store store = AppTest.server().store;
        Store.User me = AppTest.user("13900000901", "买会员", "2");
        MainActivity main = MineFragmentTest.mineTab(me);
        VipActivity vip = SettingActivityTest.open(main, R.id.tv_boy_vip);
        ((ViewPager) vip.findViewById(R.id.viewpager)).setCurrentItem(1);
        // violet can be null until the page's fragment has a view, so the wait checks for that
        // before counting the two products.
        AppTest.waitFor(() -> violet(vip) != null && violet(vip).getAdapter().getItemCount() == 2);
        View product = violet(vip).findViewHolderForAdapterPosition(0).itemView;
        product.findViewById(R.id.tv_go).performClick();
        // Counted after tapping go but before paying, so the next order is the one this purchase
        // makes.
        int orders = store.orders.size();

        PayTask.answerNextPayment("9000");
        product.findViewById(R.id.tv_ali).performClick();
        RechargeActivityTest.waitForOrders(store, orders + 1);
        MineApi.payLastOrder(store, me);
        AppTest.waitFor(() -> Prefs.getBoolean("vip_violet", false));
        assertEquals("2", me.get("Isvip"));
    }

    private static RecyclerView violet(VipActivity vip) {
        // Returns the list of the first VipVioletFragment that has a view.
        for (android.support.v4.app.Fragment fragment : vip.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VipVioletFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }
}
