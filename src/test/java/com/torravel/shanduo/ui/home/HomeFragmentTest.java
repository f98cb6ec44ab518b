/*
 * Exercises the home tab with users placed directly in the test server's store. The list test
 * pulls up for a second page and clicks every row, collecting user ids from the PersonActivity
 * intents so that repeats would show. The banner test sends a gift through PersonActivityTest's
 * helpers and reads the first banner row. The error test runs signed out and checks that the
 * list's state view does not stay loading.
 */
package com.torravel.shanduo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.ui.person.PersonActivityTest;
import com.torravel.shanduo.wdiget.StateView.StateView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Test
    public void recommendListLoadsTheUsersAfterThoseShownAndEachOpensItsProfile() {
        final Store.User me = AppTest.signIn(AppTest.user("13944000101", "首页用户", "2"));
        for (int i = 0; i < 15; i++) {
            // Fifteen extra full-profile users with distinct phones, enough to fill the first page
            // of 10 and part of the second.
            AppTest.user("139441001" + (10 + i), "推荐" + i, "1");
        }
        // Counts every full user except me, so the expected total holds however many users the
        // store already held.
        final long others = AppTest.server().store.users.values().stream().filter(u -> u != me && u.isFull()).count();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        Fragment recommend = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecommendFragment).findFirst().get();
        final RecyclerView list = recommend.getView().findViewById(R.id.recyclerview);
        // The first page holds 10 rows.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);

        AppTest.pullUp((ViewGroup) recommend.getView().findViewById(R.id.refreshLayout));
        // The list is capped at 20 rows after one pull-up. With 15 other users here, loaded is 15;
        // with 25 it would be 20.
        final int loaded = (int) Math.min(20, others);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == loaded);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < loaded; i++) {
            // Rows off screen have no view holder, so the list scrolls and the looper idles to lay
            // out row i before it is clicked.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent person = shadowOf(main).getNextStartedActivity();
            assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
            ids.add(person.getStringExtra("userid"));
        }
        // A set as large as loaded means every row opened a different user, so the second page
        // repeated nothing from the first.
        assertEquals(loaded, ids.size());
    }

    @Test
    public void aGiftSentShowsInTheMensBanner() {
        Store.User her = AppTest.user("13944000102", "收到礼物的人", "1");
        PersonActivityTest.me("13944000103", "2000");
        PersonActivityTest.sendFirstGift(PersonActivityTest.open(her));
        // Waits until the server has recorded the gift before the home tab opens, so the banner's
        // first fetch includes it.
        AppTest.waitFor(() -> !her.gifts.isEmpty());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView banner = home.getView().findViewById(R.id.banner_recyclerview);
        AppTest.waitFor(() -> banner.findViewHolderForAdapterPosition(0) != null);
        View row = banner.findViewHolderForAdapterPosition(0).itemView;
        // The sender's nickname is the one PersonActivityTest.me gave the viewing user.
        assertEquals("看资料的人", ((TextView) row.findViewById(R.id.tv_from_nickname)).getText().toString());
        assertEquals("收到礼物的人", ((TextView) row.findViewById(R.id.tv_to_nickname)).getText().toString());
    }

    @Test
    public void aRecommendListTheServerRefusesDoesNotStayLoading() {
        // Nobody is signed in, so the server answers the list with an error.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        Fragment recommend = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecommendFragment).findFirst().get();
        // Child 1 of the fragment's root is taken as the StateView laid over the list.
        StateView state = (StateView) ((ViewGroup) recommend.getView()).getChildAt(1);
        // Passes once the state view is hidden or its first child is hidden. Either way the list
        // is no longer showing its loading view.
        AppTest.waitFor(() -> state.getVisibility() != View.VISIBLE || state.getChildAt(0).getVisibility() != View.VISIBLE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
