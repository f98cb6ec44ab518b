/*
 * Exercises the follow and fans lists under the news tab, with follow links set directly on store
 * users before the main activity starts. The first test checks the followed user's row, then that
 * tapping its content opens a chat whose targetId is "heihei" plus the user id and that tapping
 * the avatar opens a profile with the userid extra. It also checks that a follow-list broadcast
 * keeps one row and that the fans tab lists the follower. The second test seeds 21 follows,
 * expects a first page of 20, drags the refresh layout to load more, and checks that the total
 * ends at 21. Helpers find a fragment by class, take its RecyclerView and bind row zero by hand.
 */
package com.torravel.shanduo.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    @Test
    public void followsAndFansListTheirUsersAndOpenChatOrProfile() {
        Store.User me = AppTest.signIn(AppTest.user("13900000641", "我", "2"));
        Store.User followed = AppTest.user("13900000642", "关注的人", "1");
        Store.User fan = AppTest.user("13900000643", "粉丝", "1");
        me.following.add(followed.id);
        fan.following.add(me.id);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_news).performClick();
        main.findViewById(R.id.rb_follow).performClick();
        RecyclerView follows = list(main, FollowFragment.class);
        AppTest.waitFor(() -> follows.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = row(follows);
        assertEquals("关注的人", ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        row.itemView.findViewById(R.id.rl_content).performClick();
        // getNextStartedActivity removes the intent it returns, so the avatar check below reads
        // the next intent, not this chat intent again.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("heihei" + followed.id, chat.getData().getQueryParameter("targetId"));
        row.itemView.findViewById(R.id.iv_header).performClick();
        assertEquals(followed.id, shadowOf(app).getNextStartedActivity().getStringExtra("userid"));

        // Unchanged since the last load: the server answers 304 and the list comes from the cache.
        BroadcastHelper.getInstance(main).send("update_follow_list");
        AppTest.waitFor(() -> follows.getAdapter().getItemCount() == 1);

        main.findViewById(R.id.rb_fans).performClick();
        RecyclerView fans = list(main, FansFragment.class);
        AppTest.waitFor(() -> fans.getAdapter() != null && fans.getAdapter().getItemCount() == 1);
        assertEquals("粉丝", ((TextView) row(fans).itemView.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void loadingMoreAppendsTheNextFollowsOnce() {
        Store.User me = AppTest.signIn(AppTest.user("13900000644", "我", "2"));
        for (int i = 0; i < 21; i++) {
            // The first argument gets a two-digit suffix from 00 to 20, so all 21 users differ.
            me.following.add(AppTest.user("139000007" + String.format("%02d", i), "关注" + i, "1").id);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_news).performClick();
        main.findViewById(R.id.rb_follow).performClick();
        RecyclerView follows = list(main, FollowFragment.class);
        // The first load shows 20 of the 21 users, which leaves exactly one for the next page.
        AppTest.waitFor(() -> follows.getAdapter().getItemCount() == 20);

        follows.scrollToPosition(19);
        AppTest.waitFor(() -> !follows.canScrollVertically(1));
        SmartRefreshLayout refresh = (SmartRefreshLayout) follows.getParent();
        // A down at y 500 followed by an up at y 0 is an upward drag of 500 pixels at the end of
        // the list, which the refresh layout treats as a pull to load more.
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppTest.waitFor(() -> follows.getAdapter().getItemCount() >= 21);
        // The looper is drained after 21 appear so that any second load would land before the
        // exact check; a duplicate append would make the count 22.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(21, follows.getAdapter().getItemCount());
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        AppTest.waitFor(() -> fragment(main, type) != null && fragment(main, type).getView() != null);
        return fragment(main, type).getView().findViewById(R.id.recyclerview);
    }

    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(each)) {
                return each;
            }
        }
        return null;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list) {
        // Creating and binding a holder for position 0 with view type 0 reads the row's content
        // without waiting on RecyclerView layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        return holder;
    }
}
