/*
 * Robolectric tests of the visitors screen, run against a test server whose Store users each keep
 * one footprint per visitor. visited builds the viewed user and its visitors, nickname reads the
 * name drawn in a row, and pull sends one down, move, up touch gesture to the refresh layout. The
 * tests cover the masked list and VIP offer for users without the violet flag, the empty state
 * kept under that offer, and, for a violet VIP, the first page, loading more, an unchanged refresh
 * and clearing every footprint.
 */
package com.torravel.shanduo.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitorActivityTest {
    /** A user whose profile the given number of other users have viewed. */
    private static Store.User visited(String phone, int visitors) {
        // Each visitor is its own user with a phone built from the viewed user's and a nickname
        // that carries its index. With two visitors of "13900001001" the phones are
        // "13900001001-0" and "13900001001-1", so row order can be checked by name.
        Store.User me = AppTest.user(phone, "被看的人", "1");
        for (int i = 0; i < visitors; i++) {
            Map<String, String> footprint = new HashMap<>();
            footprint.put("Userid", AppTest.user(phone + "-" + i, "来访者" + i, "2").id);
            footprint.put("Date", "2026-12-12 10:00");
            me.footprints.add(footprint);
        }
        return me;
    }

    private static String nickname(RecyclerView list, int position) {
        // Only rows that are laid out have a view holder. For an off-screen position the lookup
        // returns null and this throws, so tests scroll and wait before reading a far row.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** A finger drawn over the refresh layout by dy pixels: up (negative) loads more, down refreshes. */
    private static void pull(View layout, int dy) {
        // All three events share one down time, so the layout takes them as a single gesture. The
        // finger starts at y=200, moves half of dy, then all of it: pull(-150) goes 200, 125, 50.
        long time = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_UP, dy}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 100, 200 + step[1], 0));
        }
    }

    @Test
    public void othersThanVioletVipsSeeMaskedVisitors() {
        // One visitor and no violet flag, opened through the Mine tab.
        VisitorActivity visitors = SettingActivityTest.open(MineFragmentTest.mineTab(visited("13900001001", 1)), R.id.ll_my_visitor);
        RecyclerView list = visitors.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("来访***", nickname(list, 0));
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.tv_open_vip).getVisibility());

        // Tapping a masked row shows a dialog and starts no screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(visitors).getNextStartedActivity());
    }

    @Test
    public void withNoVisitorsTheVipOfferStaysAboveTheEmptyList() {
        VisitorActivity visitors = SettingActivityTest.open(MineFragmentTest.mineTab(visited("13900001003", 0)), R.id.ll_my_visitor);
        // The test takes the content frame's second child as the state view, and that view's own
        // second child as the empty view it waits for.
        View state = ((ViewGroup) visitors.findViewById(android.R.id.content)).getChildAt(1);
        AppTest.waitFor(() -> state.getVisibility() == View.VISIBLE && ((ViewGroup) state).getChildAt(1).getVisibility() == View.VISIBLE);
        // The state view must begin at or below the bottom of the tips' container, so it does not
        // cover the VIP offer.
        assertTrue(state.getTop() >= ((View) visitors.findViewById(R.id.tv_openvip_tips).getParent()).getBottom());
    }

    @Test
    public void eachVisitorIsListedOnceThenMoreLoadAndAVioletVipClearsThem() {
        // 25 visitors against a first page of 20 leaves 5 for the load-more step.
        Store.User me = visited("13900001002", 25);
        // The VIP level on the server and the local vip_violet flag are both set before the screen
        // is started directly.
        me.profile.put("Isvip", "2");
        AppTest.signIn(me);
        Prefs.putBoolean("vip_violet", true);
        VisitorActivity visitors = Robolectric.setupActivity(VisitorActivity.class);
        RecyclerView list = visitors.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("来访者0", nickname(list, 0));

        // Loading more needs the list at its end, so it scrolls to the last row and waits until it
        // cannot scroll further down before pulling up.
        list.scrollToPosition(19);
        AppTest.waitFor(() -> !list.canScrollVertically(1));
        pull(visitors.findViewById(R.id.refreshLayout), -150);
        // 20 from the first page plus the remaining 5.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(24) != null);
        assertEquals("来访者24", nickname(list, 24));

        // Unchanged, so the refresh is answered "not modified" and the cached list shows once.
        list.scrollToPosition(0);
        AppTest.waitFor(() -> !list.canScrollVertically(-1));
        // A downward pull from the top shifts the list while the refresh header shows, then puts
        // it back once the refresh ends.
        pull(visitors.findViewById(R.id.refreshLayout), 150);
        assertTrue(list.getTranslationY() > 0);
        AppTest.waitFor(() -> list.getTranslationY() == 0);
        assertEquals(25, list.getAdapter().getItemCount());

        // The delete control empties the footprints on the server as well as the list.
        visitors.findViewById(R.id.tv_delete).performClick();
        AppTest.waitFor(() -> me.footprints.isEmpty() && list.getAdapter().getItemCount() == 0);
    }
}
