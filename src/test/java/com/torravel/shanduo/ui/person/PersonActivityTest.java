/*
 * Tests another user's profile screen and provides the open, text, me and sendFirstGift helpers
 * that the other person tests call. Each test signs in a viewer with a chosen coin balance,
 * creates the profile owner in the store, and opens PersonActivity with a userid extra, waiting
 * for the nickname to load. The tests then follow, blacklist, share, send a gift with and without
 * enough coins, refill an emptied gift cache, and pay to open a private photo. Outcomes are
 * checked on store users, dialogs and the clipboard.
 */
package com.torravel.shanduo.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.util.Dialog.DynamicMoreDialog;
import com.torravel.shanduo.util.Dialog.GiftPicker.GiftDialog;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {
    /** The profile of the user, opened as PersonActivity.start opens it, once it has loaded. */
    public static PersonActivity open(final Store.User user) {
        // The userid extra picks whose profile loads, and the activity is returned only after its
        // nickname matches the store, so the profile data is on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("userid", user.id);
        final PersonActivity person = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        AppTest.waitFor(() -> text(person, R.id.nickname).equals(user.get("Nickname")));
        return person;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Me, signed in with the coins on the server and in the preferences a login leaves. */
    public static Store.User me(String phone, String coins) {
        Store.User me = AppTest.user(phone, "看资料的人", "2");
        // The coin balance goes into the server profile as Wealth and, after signIn, into the
        // money preference, so server and client start out agreeing.
        me.profile.put("Wealth", coins);
        AppTest.signIn(me);
        Prefs.putString("money", coins);
        return me;
    }

    @Test
    public void followingShowsAndIsStored() {
        Store.User me = me("13900007001", "0");
        Store.User her = AppTest.user("13900007002", "被关注的人", "1");
        PersonActivity person = open(her);
        View follow = person.findViewById(R.id.ll_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // The follow control hides once the follow succeeds, and the store must then hold the
        // link.
        AppTest.waitFor(() -> follow.getVisibility() == View.GONE);
        assertTrue(me.following.contains(her.id));
    }

    @Test
    public void theMoreMenuBlacklistsAndSharesTheProfile() {
        Store.User me = me("13900007003", "0");
        Store.User her = AppTest.user("13900007004", "被拉黑的人", "1");
        PersonActivity person = open(her);
        // Calls the options handler directly with a fake menu item instead of opening a real menu.
        person.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        ((DynamicMoreDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rb_heimingdan).performClick();
        AppTest.waitFor(() -> me.blacklist.contains(her.id));

        // The more menu is opened again, because the first dialog was used for the blacklist.
        person.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        ((DynamicMoreDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rb_share).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must be the API base URL followed by share/?userid= and the owner's id.
        assertEquals(ApiClient.BASE_URL + "share/?userid=" + her.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens the gift picker with the gift list the start caches, and sends the first gift once. */
    public static void sendFirstGift(PersonActivity person) {
        // The gift list is fetched from the server and cached under cache_giftlist before the
        // click. With that cache empty, a click only refills it, as
        // anEmptyGiftCacheIsRefilledAndThePickerOpens shows.
        CacheManager.get(person).putList("cache_giftlist",
                ApiClient.getApiService().getGiftList("").blockingFirst().getValues().getGiftlist());
        person.findViewById(R.id.tv_sendgift).performClick();
        GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
        ViewPager pages = gifts.findViewById(R.id.viewpager_gift);
        // Waits until the pager has a page and that page's first gift cell has been laid out.
        AppTest.waitFor(() -> pages.getChildCount() > 0
                && ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        gifts.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void aGiftSentLowersTheBalanceOnTheServer() {
        Store.User me = me("13900007005", "2000");
        Store.User her = AppTest.user("13900007006", "收礼的人", "1");
        PersonActivity person = open(her);
        sendFirstGift(person);

        // The gift count label reads (1) once the gift has gone through.
        AppTest.waitFor(() -> text(person, R.id.tv_gift_num).equals("(1)"));
        assertEquals(1, (int) her.gifts.values().iterator().next());
        assertTrue(Float.parseFloat(me.get("Wealth")) < 2000);
        // The coins the sender loses equal the charm the receiver gains: starting from 2000, 2000
        // minus the new balance must equal her Charm.
        assertEquals(2000 - Float.parseFloat(me.get("Wealth")), Float.parseFloat(her.get("Charm")), 0);
    }

    @Test
    public void aGiftBeyondTheBalanceOpensThePayDialog() {
        Store.User me = me("13900007007", "0");
        Store.User her = AppTest.user("13900007008", "收礼的人", "1");
        PersonActivity person = open(her);
        sendFirstGift(person);

        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        // With 0 coins nothing is sent: the balance is unchanged and no gift is recorded, and a
        // pay dialog opens instead.
        assertEquals("0", me.get("Wealth"));
        assertTrue(her.gifts.isEmpty());
    }

    @Test
    public void anEmptyGiftCacheIsRefilledAndThePickerOpens() {
        me("13900007011", "0");
        Store.User her = AppTest.user("13900007012", "收礼的人", "1");
        Robolectric.setupActivity(MainActivity.class);
        // Starting the main activity fills the gift cache; waiting for it and then removing it
        // sets up the empty case.
        AppTest.waitFor(() -> CacheManager.get(RuntimeEnvironment.getApplication()).getString("cache_giftlist") != null);
        CacheManager.get(RuntimeEnvironment.getApplication()).remove("cache_giftlist");
        PersonActivity person = open(her);
        // The first click on an empty cache refills it.
        person.findViewById(R.id.tv_sendgift).performClick();
        AppTest.waitFor(() -> CacheManager.get(person).getString("cache_giftlist") != null);
        // The second click, with the cache now filled, must open the gift picker.
        person.findViewById(R.id.tv_sendgift).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
    }

    @Test
    public void aPaidPhotoOpensInTheViewerOncePaid() {
        Store.User her = AppTest.user("13900007009", "有私密照的人", "1");
        MyPhotoActivityTest.upload(her, "private", "10");
        Store.User me = me("13900007010", "30");
        PersonActivity person = open(her);
        RecyclerView photos = person.findViewById(R.id.recyclerview_photo);
        AppTest.waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // The profile's photo strip shows the paid photo at position 0 with its price label.
        assertEquals("查看需要消耗10聊币", ((TextView) photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_postage)).getText().toString());

        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        AppTest.waitFor(() -> shadowOf(person).peekNextStartedActivity() != null);
        // 30 minus 10 leaves 20 for the viewer, and the owner's Incom gains the 10.
        assertEquals("20", me.get("Wealth"));
        assertEquals("10", her.get("Incom"));
        ActivityController<ShowPhotoActivity> viewer = Robolectric.buildActivity(ShowPhotoActivity.class, shadowOf(person).getNextStartedActivity()).setup();
        assertEquals("相册", text(viewer.get(), R.id.tv_title));
        // The viewer opens with a like count of 0, since nobody has liked the photo yet.
        assertEquals("0", text(viewer.get(), R.id.tv_fabulous));
        viewer.pause().stop();
    }
}
