/*
 * Checks the call-rating screen, which takes the other user, the call length and the nickname from
 * intent extras. One test picks four stars, submits, and finds the stored rating by scanning the
 * server's rating list for the rated user. The other starts the screen with no extras and expects
 * it to finish during setup, leaving the time text empty.
 */
package com.torravel.shanduo.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.PlayApi;
import com.torravel.shanduo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {
    /**
     * Builds the screen from an intent carrying userid, calltime in seconds, nickname and an empty
     * image.
     */
    private static EvaluateActivity rate(Store.User other) {
        Intent intent = new Intent().putExtra("userid", other.id).putExtra("calltime", "125")
                .putExtra("nickname", other.get("Nickname")).putExtra("img", "");
        return Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
    }

    /**
     * Linear scan that returns the first stored rating whose target is the given user, or null
     * when there is none.
     */
    private static PlayApi.Rating ratingOf(Store.User other) {
        for (PlayApi.Rating rating : AppTest.server().store.ratings) {
            if (rating.to.equals(other.id)) {
                return rating;
            }
        }
        return null;
    }

    @Test
    public void sendsTheStarsChosenForTheCall() {
        Store.User me = AppTest.signIn(AppTest.user("13700900021", "评价者", "2"));
        final Store.User other = AppTest.user("13700900022", "通话对象", "1");
        final EvaluateActivity screen = rate(other);
        assertEquals("通话对象", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
        // The call time is shown as minutes:seconds. For example, 125 seconds is 2 × 60 + 5, shown
        // as "02:05".
        assertEquals("02:05", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        ViewGroup stars = screen.findViewById(R.id.cs_stars);
        // Child index 3 is the fourth star, and the next line checks that the fifth star is not
        // selected.
        stars.getChildAt(3).performClick();
        assertTrue(!stars.getChildAt(4).isSelected());
        screen.findViewById(R.id.tv_commit).performClick();
        // Submitting is asynchronous, and the screen finishes once the server answers, so this
        // wait comes before the store is read.
        AppTest.waitFor(screen::isFinishing);
        PlayApi.Rating rating = ratingOf(other);
        assertEquals(me.id, rating.from);
        assertEquals(4, rating.stars);
        assertEquals("125", rating.calltime);
    }

    @Test
    public void withoutTheCallDetailsItClosesAtOnce() {
        AppTest.signIn(AppTest.user("13700900025", "无通话", "2"));
        // No extras at all, so userid and calltime are missing.
        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
    }
}
