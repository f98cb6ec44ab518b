/*
 * Exercises the feed's three tabs, newest, recommended and following, inside MainActivity against
 * posts seeded into the test server's store. signIn clears the posts and signs in a new viewer
 * before each test. tab builds MainActivity at most once per test, switches to the feed and finds
 * the requested child fragment. row scrolls to a position and idles the main looper so its view
 * holder exists. Paging is driven by AppTest's pull helpers on the refresh layout. Likes, follows
 * and payments are checked both on screen and in the server-side user and post records.
 */
package com.torravel.shanduo.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.DynamicApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.util.Dialog.PayDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    private Store.User me;
    private Store.User author;
    /**
     * Created lazily by tab and then reused, so every tab lookup within one test shares one
     * activity.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        AppTest.server().store.posts.clear();
        me = AppTest.signIn(AppTest.user("13900000801", "看动态的人", "2"));
        author = AppTest.user("13900000802", "发动态的人", "1");
    }

    /**
     * Adds a post with one picture URL on the test server's files path, named after the title. The
     * order of additions sets the newest tab's order, with the last post added shown first.
     */
    private static DynamicApi.Post post(Store.User author, String title) {
        DynamicApi.Post post = new DynamicApi.Post(author.id, title,
                Collections.singletonList(AppTest.server().url() + "files/" + title + ".jpg"), null);
        AppTest.server().store.posts.add(post);
        return post;
    }

    /**
     * Opens the feed only on the first call. Later calls just look up the feed fragment and then
     * the child fragment of the given type.
     */
    private Fragment tab(Class<? extends Fragment> type) {
        if (main == null) {
            main = Robolectric.setupActivity(MainActivity.class);
            main.findViewById(R.id.rb_dynamic).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment dynamic = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicFragment).findFirst().get();
        return dynamic.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Scrolls first because RecyclerView keeps holders only for laid-out positions. Without the
     * scroll, findViewHolderForAdapterPosition would return null for a row off screen.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tv_fabulous)).getText().toString();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.expandable_text)).getText().toString();
    }

    @Test
    public void theThreeTabsListTheirPostsAndLoadMore() {
        // The 25 posts here plus the followed user's one make 26. The first page shows 20 with the
        // followed post on top, and one pull-up loads the remaining 6, so row 25 is the oldest
        // post.
        for (int i = 0; i < 25; i++) {
            post(author, "最新" + i);
        }
        Store.User followed = AppTest.user("13900000803", "被关注的人", "1");
        // The viewer follows only this user, so the following tab lists just this one post.
        me.following.add(followed.id);
        post(followed, "关注的动态").likers.add(author.id);

        RecyclerView newest = list(tab(DynamicNewFragment.class));
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 20);
        assertEquals("关注的动态", title(row(newest, 0)));
        assertEquals("最新24", title(row(newest, 1)));
        AppTest.pullUp((ViewGroup) tab(DynamicNewFragment.class).getView().findViewById(R.id.refreshLayout));
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 26);
        assertEquals("最新0", title(row(newest, 25)));

        RecyclerView recommended = list(tab(DynamicRecommendFragment.class));
        AppTest.waitFor(() -> recommended.getAdapter().getItemCount() == 20);
        assertEquals("关注的动态", title(row(recommended, 0)));
        RecyclerView following = list(tab(DynamicFollowFragment.class));
        AppTest.waitFor(() -> following.getAdapter().getItemCount() == 1);
        assertEquals("关注的动态", title(row(following, 0)));
    }

    @Test
    public void loadMoreAfterAPullToRefreshAsksForTheSecondPageAgain() {
        // Forty-five posts in pages of 20 give 20 rows, then 40 after a pull-up, and a pull-down
        // resets to 20. The next pull-up must load page two again and reach 40, neither 20 nor 60.
        // Newest first, row 39 is post 44 minus 39, that is post 5.
        for (int i = 0; i < 45; i++) {
            post(author, "动态" + i);
        }
        RecyclerView newest = list(tab(DynamicNewFragment.class));
        ViewGroup refresh = tab(DynamicNewFragment.class).getView().findViewById(R.id.refreshLayout);
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 20);
        AppTest.pullUp(refresh);
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 40);
        AppTest.pullDown(refresh);
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 20);

        AppTest.pullUp(refresh);
        // Waits for any change rather than for 40, so a wrong count fails the assertion below
        // instead of timing out.
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() != 20);
        assertEquals(40, newest.getAdapter().getItemCount());
        assertEquals("动态5", title(row(newest, 39)));
    }

    @Test
    public void aLikeIsCountedOnceAndATapOnALikedPostTakesItBack() {
        DynamicApi.Post post = post(author, "点赞");
        RecyclerView newest = list(tab(DynamicNewFragment.class));
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 1);

        // The first tap adds the viewer to the likers and shows 1. A second tap on the liked post
        // removes the like and shows 0.
        row(newest, 0).findViewById(R.id.iv_fabulous).performClick();
        AppTest.waitFor(() -> likes(row(newest, 0)).equals("1"));
        assertEquals(Collections.singleton(me.id), post.likers);
        row(newest, 0).findViewById(R.id.iv_fabulous).performClick();
        AppTest.waitFor(() -> likes(row(newest, 0)).equals("0"));
        assertTrue(post.likers.isEmpty());
    }

    @Test
    public void followInTheRecommendedTabFollowsTheAuthor() {
        post(author, "推荐");
        RecyclerView recommended = list(tab(DynamicRecommendFragment.class));
        AppTest.waitFor(() -> recommended.getAdapter().getItemCount() == 1);

        row(recommended, 0).findViewById(R.id.tv_follow).performClick();
        AppTest.waitFor(() -> ((TextView) row(recommended, 0).findViewById(R.id.tv_follow)).getText().toString().equals("已关注"));
        assertTrue(me.following.contains(author.id));
    }

    @Test
    public void aPaidPostStaysLockedUntilTheCoinsArePaid() {
        // A price of 10 against a balance of 5. The tap on the mask opens a PayDialog, the post
        // stays locked and no coins move. After the balance is raised to 100, the same tap unlocks
        // the post, leaving the viewer 100 − 10 = 90 and crediting 10 to the author's Incom.
        post(author, "付费").rates = "10";
        me.profile.put("Wealth", "5");
        RecyclerView newest = list(tab(DynamicNewFragment.class));
        AppTest.waitFor(() -> newest.getAdapter().getItemCount() == 1);
        View mask = row(newest, 0).findViewById(R.id.rl_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals("查看需要消耗10聊币", ((TextView) row(newest, 0).findViewById(R.id.tv_postage)).getText().toString());

        mask.performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals(View.VISIBLE, row(newest, 0).findViewById(R.id.rl_mask).getVisibility());
        assertEquals("5", me.get("Wealth"));

        ShadowDialog.getLatestDialog().dismiss();
        me.profile.put("Wealth", "100");
        row(newest, 0).findViewById(R.id.rl_mask).performClick();
        AppTest.waitFor(() -> row(newest, 0).findViewById(R.id.rl_mask).getVisibility() == View.GONE);
        assertEquals(90f, Float.parseFloat(me.get("Wealth")), 0);
        assertEquals(10f, Float.parseFloat(author.get("Incom")), 0);
    }

    @Test
    public void publishOffersPicturesOrVideoInAChooserOfItsFullWidth() {
        tab(DynamicNewFragment.class);
        main.findViewById(R.id.tv_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pictures = ShadowDialog.getLatestDialog().findViewById(R.id.btn_pic);
        // The chooser's root view is expected to be 280 dp wide, converted to pixels with the
        // display density, within one pixel for rounding.
        assertEquals(280 * main.getResources().getDisplayMetrics().density, pictures.getRootView().getWidth(), 1);

        pictures.performClick();
        assertEquals("pic", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void theBannerKeepsScrollingAfterItsViewIsBuiltAgain() {
        // Sex is set to 1 on both the server profile and Prefs, and the author gets a withdrawal
        // record before the feed fragment is rebuilt.
        me.profile.put("Sex", "1");
        Prefs.putString("sex", "1");
        Map<String, String> withdrawal = new LinkedHashMap<>();
        withdrawal.put("Title", "提现");
        withdrawal.put("Number", "-100");
        withdrawal.put("Named", "");
        withdrawal.put("Datetime", "2024-01-01 10:00:00");
        author.records.add(withdrawal);
        Fragment dynamic = tab(DynamicNewFragment.class).getParentFragment();
        // Detaching and attaching with commitNow destroys and recreates the feed fragment's view
        // synchronously, so the banner checked below belongs to the new view.
        main.getSupportFragmentManager().beginTransaction().detach(dynamic).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(dynamic).commitNow();
        RecyclerView banners = dynamic.getView().findViewById(R.id.banner_recyclerview);
        AppTest.waitFor(() -> banners.getAdapter() != null);

        // Ten seconds of main-looper time must move the first visible banner past position 0,
        // which requires auto-scrolling to run again on the rebuilt view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(((LinearLayoutManager) banners.getLayoutManager()).findFirstVisibleItemPosition() >= 1);
    }
}
