/*
 * Opens the received-gifts screen from the Mine tab for a user holding three of gift "1". It
 * checks that the first grid cell shows the gift's name and count, and that tapping the cell opens
 * a GiftDialog.
 */
package com.torravel.shanduo.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;
import com.torravel.shanduo.util.Dialog.GiftDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {
    @Test
    public void showsTheGiftsReceivedAndOneBig() {
        Store.User me = AppTest.user("13900001401", "收礼物", "1");
        // Gift id "1" with a count of 3 is expected to show as 玫瑰 and "X3".
        me.gifts.put("1", 3);
        MyGiftActivity gifts = SettingActivityTest.open(MineFragmentTest.mineTab(me), R.id.tv_girl_gift);
        RecyclerView grid = gifts.findViewById(R.id.recyclerview);
        // The grid gets its adapter only after the gifts load, so the wait checks the adapter
        // before asking for a row.
        AppTest.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        View gift = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("玫瑰", ((TextView) gift.findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals("X3", ((TextView) gift.findViewById(R.id.tv_gift_price)).getText().toString());

        gift.performClick();
        // Tapping a gift shows it large in a GiftDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
    }
}
