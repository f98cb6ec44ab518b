/*
 * Exercises the play hub: the nearby-date count, the random match card, the publisher's applicant
 * list and the refresh after a publish. The publish helper writes a date straight into the shared
 * server store with fixed parameters, and DateDetailActivityTest and PublishDateActivityTest reuse
 * it. Each test first sets every stored date's enddate to 0, so dates left by earlier tests on the
 * shared server are gone. Every assertion on screen text waits for the hub's asynchronous loads to
 * land.
 */
package com.torravel.shanduo.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.PlayApi;
import com.torravel.shanduo.server.Store;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayMainActivityTest {
    /** A date published on the server for the user, as PublishDateActivity sends it. */
    static PlayApi.Date publish(Store.User user, String explain) {
        // The publisher gets a balance of 1000 before a date costing 100 is published for them.
        user.profile.put("Wealth", "1000");
        Map<String, String> params = new HashMap<>();
        params.put("scene", "voice");
        // Ability ids are sent as a comma list with a trailing comma; the card shows "1,3," as two
        // names each followed by a slash.
        params.put("abilityid", "1,3,");
        params.put("explain", explain);
        params.put("cash", "100");
        // Longitude and latitude are joined by '$', the same form PublishDateActivityTest stores
        // as the location.
        params.put("lnglat", "116.40$39.90");
        params.put("endtime", "5");
        return PlayApi.publish(AppTest.server().store, user, params);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Time runs out for the dates earlier tests left on the shared server. */
    static void endAllDates() {
        for (PlayApi.Date each : AppTest.server().store.dates.values()) {
            each.enddate = 0;
        }
        AppTest.server().store.datesVersion.incrementAndGet();
    }

    @Test
    public void drawsADateAroundMeAndSignsUpToIt() {
        endAllDates();
        PlayApi.Date date = publish(AppTest.user("13700900001", "约会发布者", "1"), "一起唱歌吧");
        Store.User me = AppTest.signIn(AppTest.user("13700900002", "随缘用户", "2"));
        final PlayMainActivity hub = Robolectric.setupActivity(PlayMainActivity.class);
        // The wait also needs cache_ability, because the match card later turns ability ids into
        // names.
        AppTest.waitFor(() -> text(hub, R.id.tv_count).equals("附近有1个约会")
                && CacheManager.get(hub).getString("cache_ability") != null);

        hub.findViewById(R.id.tv_match).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof JoinDateDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("一起唱歌吧", ((TextView) card.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals("唱歌/陪聊/", ((TextView) card.findViewById(R.id.tv_ability)).getText().toString());

        card.findViewById(R.id.tv_join).performClick();
        AppTest.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-up appends the user to the date's applicants, and here it is the only one.
        assertEquals(me.id, date.applicants.get(0));
    }

    @Test
    public void withNoDateAroundItSaysSoAndOffersToPublish() {
        endAllDates();
        AppTest.signIn(AppTest.user("13700900003", "孤单用户", "2"));
        final PlayMainActivity hub = Robolectric.setupActivity(PlayMainActivity.class);
        AppTest.waitFor(() -> text(hub, R.id.tv_count).equals("附近暂无约会"));
        hub.findViewById(R.id.tv_match).performClick();
        // With nothing nearby, tapping match shows the same text as a toast instead of opening a
        // card.
        assertEquals("附近暂无约会", ShadowToast.getTextOfLatestToast());

        hub.findViewById(R.id.tv_publish).performClick();
        assertEquals(PublishDateActivity.class.getName(),
                shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void publisherSeesTheApplicantsAndChoosesOne() {
        endAllDates();
        Store.User me = AppTest.user("13700900004", "发布者", "2");
        PlayApi.Date date = publish(me, "来聊天");
        Store.User first = AppTest.user("13700900005", "报名一", "1");
        // This applicant's Ability "2" shows as "讲故事/" once they are chosen.
        first.profile.put("Ability", "2");
        date.applicants.add(first.id);
        date.applicants.add(AppTest.user("13700900006", "报名二", "1").id);
        AppTest.signIn(me);
        final PlayMainActivity hub = Robolectric.setupActivity(PlayMainActivity.class);
        AppTest.waitFor(() -> text(hub, R.id.tv_apply).equals("2人报名了你的约会"));
        final RecyclerView list = hub.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("报名一", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The index reads as position/total over the two applicants.
        assertEquals("1/2", ((TextView) card.findViewById(R.id.tv_index)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_ok).getVisibility());

        card.findViewById(R.id.tv_ok).performClick();
        AppTest.waitFor(() -> text(hub, R.id.tv_apply).equals("你选择了TA"));
        assertEquals(first.id, date.chosen);
        // Choosing an applicant pays the date's cash of 100 into their Incom.
        assertEquals("100", first.get("Incom"));
        shadowOf(Looper.getMainLooper()).idle();
        card = list.findViewHolderForAdapterPosition(0).itemView;
        // After the choice, the list holds only the chosen applicant, and the accept button is
        // gone.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, card.findViewById(R.id.tv_ok).getVisibility());
        assertEquals("讲故事/", ((TextView) card.findViewById(R.id.tv_ability)).getText().toString());
        card.findViewById(R.id.tv_call_msg).performClick();
        // The message button opens a conversation whose targetId is the fixed prefix followed by
        // the chosen user's id.
        assertEquals("heihei" + first.id, shadowOf(hub).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void afterPublishingTheListIsLoadedAfreshAndMyDateShows() {
        endAllDates();
        publish(AppTest.user("13700900007", "先发布的", "1"), "先来");
        Store.User me = AppTest.signIn(AppTest.user("13700900008", "后发布的", "2"));
        final PlayMainActivity hub = Robolectric.setupActivity(PlayMainActivity.class);
        AppTest.waitFor(() -> text(hub, R.id.tv_count).equals("附近有1个约会"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_publish).getVisibility());

        publish(me, "我的约会");
        // Calls the result handler directly, with the "issend" extra that PublishDateActivity sets
        // on success, to trigger the reload.
        hub.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("issend", true));
        AppTest.waitFor(() -> text(hub, R.id.tv_apply).equals("暂无人报名"));
        // The nearby count is still one even though the user's own date now exists too.
        assertEquals("附近有1个约会", text(hub, R.id.tv_count));
        assertEquals(View.GONE, hub.findViewById(R.id.tv_publish).getVisibility());
        assertTrue(Prefs.getString("dateid").length() > 0);
    }
}
