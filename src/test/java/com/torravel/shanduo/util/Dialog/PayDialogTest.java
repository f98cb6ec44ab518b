/*
 * Shows the pay dialog for a signed-in user against the test server from AppTest and checks the
 * products it offers and that its window spans the display width. Pressing pay must add one order
 * while the payment fails, credit no Wealth and close the dialog.
 */
package com.torravel.shanduo.util.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    @Test
    public void shortOfCoinsOffersTheNextTwoProductsAndAnUnpaidOrderFails() {
        Store store = AppTest.server().store;
        Store.User me = AppTest.signIn(AppTest.user("13900001301", "钱不够", "2"));
        Activity host = Robolectric.setupActivity(Activity.class);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers Alipay's app package name with Robolectric's package manager, so that app
        // counts as installed when the dialog looks for it.
        shadowOf(host.getPackageManager()).installPackage(alipay);
        // A thread-safe list, since payFail may be called off the test thread while waitFor keeps
        // reading it.
        final List<String> failures = new CopyOnWriteArrayList<>();
        PayDialog dialog = new PayDialog(host, 1.0f, Gravity.BOTTOM, 50, "聊币不足");
        dialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail(String tips) {
                failures.add(tips);
            }

            @Override
            public void more() {
            }
        });
        dialog.show();
        // The product views may not exist right after show, so the test polls until the first one
        // does.
        AppTest.waitFor(() -> dialog.findViewById(R.id.tv_pay_one1) != null);
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getDecorView().getWidth());
        assertEquals("1100聊币", ((TextView) dialog.findViewById(R.id.tv_pay_one1)).getText().toString());
        assertEquals("¥98", ((TextView) dialog.findViewById(R.id.tv_pay_one2)).getText().toString());
        assertEquals("2280聊币", ((TextView) dialog.findViewById(R.id.tv_pay_two1)).getText().toString());
        // The store is shared through AppTest.server(), so the order check counts from this
        // baseline and expects exactly one more.
        int orders = store.orders.size();

        dialog.findViewById(R.id.btn_pay).performClick();
        AppTest.waitFor(() -> failures.contains("支付失败"));
        assertEquals(orders + 1, store.orders.size());
        assertTrue(me.get("Wealth").isEmpty());
        AppTest.waitFor(() -> !dialog.isShowing());
    }
}
