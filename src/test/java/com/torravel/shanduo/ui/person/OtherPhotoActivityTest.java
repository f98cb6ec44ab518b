/*
 * Checks a paid private photo in another user's album. The owner uploads a photo priced at 10, and
 * a viewer with no coins opens the album from the owner's profile; a tap must start nothing and
 * leave the balance at 0. After the balance is raised to 30 on the server and in the preferences,
 * a tap charges 10 and opens the photo viewer, and a like there raises the photo's like count on
 * the server to 1.
 */
package com.torravel.shanduo.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherPhotoActivityTest {
    @Test
    public void aPaidPhotoStaysLockedUntilPaidThenShowsAndTakesALike() throws InterruptedException {
        Store.User her = AppTest.user("13900007201", "有相册的人", "1");
        MyPhotoActivityTest.upload(her, "private", "10");
        Store.User me = PersonActivityTest.me("13900007202", "0");
        PersonActivity person = PersonActivityTest.open(her);
        person.findViewById(R.id.iv_arrow_photo).performClick();
        OtherPhotoActivity album = Robolectric.buildActivity(OtherPhotoActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // The paid photo is read at position 1, so the test waits for that holder, not position 0.
        AppTest.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        TextView postage = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_postage);
        assertEquals("查看需要消耗10聊币", postage.getText().toString());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
        // The expected outcome is that nothing starts, so there is no state to poll; a fixed sleep
        // followed by draining the main looper lets any reply to the tap arrive first.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(album).peekNextStartedActivity());
        assertEquals("0", me.get("Wealth"));

        me.profile.put("Wealth", "30");
        // The server balance and the client's money preference are raised together, so the two
        // agree at 30.
        Prefs.putString("money", "30");
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
        AppTest.waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);
        // 30 minus the price of 10 leaves 20.
        assertEquals("20", me.get("Wealth"));
        ActivityController<ShowPhotoActivity> viewer = Robolectric.buildActivity(ShowPhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        viewer.get().findViewById(R.id.ll_fabulous).performClick();
        AppTest.waitFor(() -> "1".equals(((TextView) viewer.get().findViewById(R.id.tv_fabulous)).getText().toString()));
        assertEquals("1", MyPhotoActivityTest.photos(her, "all").get(0).getLike());
        // The viewer is paused and stopped so it winds down before the test ends.
        viewer.pause().stop();
    }
}
