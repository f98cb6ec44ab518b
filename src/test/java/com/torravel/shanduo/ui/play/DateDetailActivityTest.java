/*
 * Checks the "my dates" list that a signed-up user opens from the play hub. One test lists dates
 * by state: it switches from the unfinished list to the finished list and back through the popup
 * menu. It then checks that the empty state sits below the title bar and that the back control
 * still works. The other test checks paging: after a pull-down refresh, a pull-up loads the page
 * after the first again. Dates and applicants are written straight into the shared server store,
 * and the screen's loaded rows are awaited before any assertion.
 */
package com.torravel.shanduo.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.PlayApi;
import com.torravel.shanduo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateDetailActivityTest {
    /**
     * Opens the popup menu from iv_menu and clicks the row at position in its lv_pl list, building
     * that row's view through the adapter so performItemClick has a view to pass.
     */
    private static void chooseState(DateDetailActivity screen, int position) {
        screen.findViewById(R.id.iv_menu).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = menu.findViewById(R.id.lv_pl);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /**
     * Simulates a finger dragging from y 50 to y 300 over the refresh layout, which is what starts
     * a pull-to-refresh. The list is scrolled to the top first, since only a list at its top lets
     * the layout take the pull.
     */
    private static void pullDown(ViewGroup refreshLayout) {
        ((RecyclerView) refreshLayout.getChildAt(0)).scrollToPosition(0);
        // Runs the pending scroll on the main looper before the touch events are sent.
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void listsTheDatesISignedUpToByState() {
        Store.User publisher = AppTest.user("13700900031", "约会主人", "1");
        PlayApi.Date date = PlayMainActivityTest.publish(publisher, "周末聊天");
        Store.User me = AppTest.signIn(AppTest.user("13700900032", "报名的人", "2"));
        // The user is added as an applicant directly in the store, so no sign-up request goes
        // through the UI.
        date.applicants.add(me.id);
        PlayMainActivity hub = Robolectric.setupActivity(PlayMainActivity.class);
        hub.findViewById(R.id.tv_my_date).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        final DateDetailActivity screen = Robolectric.buildActivity(DateDetailActivity.class, next).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Loading is asynchronous. The test waits for the single row, then idles the looper so the
        // view holder for position 0 is bound.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("约会主人", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("周末聊天", ((TextView) row.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_willdo).getVisibility());

        // Marking the user as chosen before the menu click lets the finished-state request return
        // this date.
        date.chosen = me.id;
        // Position 1 of the menu selects the finished state, as the title text awaited next shows.
        chooseState(screen, 1);
        AppTest.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_title)).getText().toString().equals("已完成的随缘"));
        shadowOf(Looper.getMainLooper()).idle();
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_done).getVisibility());

        // Nothing is left unfinished: the empty state shows, not the finished list kept in the cache.
        chooseState(screen, 0);
        // The empty-state view is taken as the second child of the content frame, added next to
        // the screen's own layout.
        final View state = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(1);
        AppTest.waitFor(() -> state.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, state.getVisibility());
        // The back arrow and the menu stay above the state; a tap on the word 返回 goes back.
        assertTrue(state.getTop() >= screen.findViewById(R.id.iv_menu).getBottom());
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.iv_back).getParent();
        long time = SystemClock.uptimeMillis();
        // The tap at (24, 24) lands inside the bar near its top-left corner, where the back arrow
        // and its label sit.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 24, 24, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 24, 24, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterARefreshMorePagesFollowOnFromTheFirst() {
        Store.User me = AppTest.signIn(AppTest.user("13700900033", "报名很多", "2"));
        // Eleven dates give one full first page of ten plus one row on the second page.
        for (int i = 0; i < 11; i++) {
            PlayMainActivityTest.publish(AppTest.user("137009001" + (10 + i), "主人" + i, "1"), "约" + i)
                    .applicants.add(me.id);
        }
        DateDetailActivity screen = Robolectric.setupActivity(DateDetailActivity.class);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        ViewGroup refreshLayout = screen.findViewById(R.id.refreshLayout);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        AppTest.pullUp(refreshLayout);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // A pull-down refresh reloads only the first page, so the count drops from eleven back to
        // ten. The next pull-up must then bring exactly eleven, which shows the page counter
        // restarted instead of skipping or repeating a page.
        pullDown(refreshLayout);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        AppTest.pullUp(refreshLayout);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
