/*
 * Checks the ranking boards on the main screen's ranking tab. The dayList helper opens a new main
 * screen, walks the fragment tree from the ranking fragment to a chosen board to that board's
 * child whose "mode" argument is "day", and keeps that child in a field. The tests seed values
 * through the server store or a real gift request. They then check the header card for the top
 * three and the rows below it, the empty-board case, and that only today's takings count on the
 * day board.
 */
package com.torravel.shanduo.ui.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {
    /**
     * Set by each dayList call, so it always refers to the latest screen opened.
     */
    private RankingChildeFragment day;

    /** The day list of one board, after opening the ranking tab of a new main screen. */
    private RecyclerView dayList(Class<? extends Fragment> board) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_ranking).performClick();
        // Idles the main looper so the fragment transactions from the tab click are committed
        // before the managers are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment ranking = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankingFragment).findFirst().get();
        Fragment boardFragment = ranking.getChildFragmentManager().getFragments().stream()
                .filter(board::isInstance).findFirst().get();
        day = (RankingChildeFragment) boardFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getString("mode").equals("day")).findFirst().get();
        return day.getView().findViewById(R.id.recyclerview);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void goddessBoardShowsTheTopThreeAndTheRowsBelow() {
        AppTest.signIn(AppTest.user("13944000301", "看榜的人", "2"));
        for (int i = 0; i < 4; i++) {
            // The values decrease with i, from 900000 down to 899997, so the first user ranks
            // first.
            AppTest.server().store.add(AppTest.user("139443001" + (10 + i), "女神" + (i + 1), "1"), "Charm", BigDecimal.valueOf(900000 - i));
        }
        final RecyclerView list = dayList(RankingGoddessFragment.class);
        // At least two items: the header card holding ranks 1 to 3, and one row for rank 4.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("女神1", text(header, R.id.tv_ranking1_name));
        assertEquals("女神2", text(header, R.id.tv_ranking2_name));
        assertEquals("女神3", text(header, R.id.tv_ranking3_name));
        assertEquals("900000", text(header, R.id.tv_ranking1_value));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("4", text(row, R.id.tv_position));
        assertEquals("女神4", text(row, R.id.tv_nickname));
        // Without real-person auth the auth link shows; the own-rank panel and the board sit above it.
        View board = day.getParentFragment().getParentFragment().getView();
        int link = board.findViewById(R.id.tv_link_auth).getTop();
        // Both the own-rank panel and the pager must end exactly where the auth link begins.
        assertEquals(link, board.findViewById(R.id.rl_myranking).getBottom());
        assertEquals(link, board.findViewById(R.id.viewpager).getBottom());
    }

    @Test
    public void boardOfThreeShowsItsHeaderAndNoBoardLeavesNoRanking() {
        for (Store.User user : AppTest.server().store.users.values()) {
            // Removes every earlier "Reward" change from all users, so rewards from other tests do
            // not reach this board.
            user.changes.removeIf(change -> change[0].equals("Reward"));
        }
        AppTest.signIn(AppTest.user("13944000302", "看打赏榜的人", "2"));
        for (int i = 0; i < 3; i++) {
            AppTest.server().store.add(AppTest.user("139443002" + (10 + i), "土豪" + (i + 1), "2"), "Reward", BigDecimal.valueOf(300 - i));
        }
        final RecyclerView list = dayList(RankingRewardFragment.class);
        // With only three entries, the list is just the header card.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("土豪3", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_ranking3_name));

        // Passing null clears the held ranking instead of failing.
        day.showRanking(null);
        assertNull(day.getRanking());
    }

    @Test
    public void aGiftSentTodayPutsTheReceiverOnTheDayBoardAndAnOlderTotalDoesNot() {
        Store.User me = AppTest.signIn(AppTest.user("13944000303", "送城堡的人", "2"));
        me.profile.put("Wealth", "2000000");
        Store.User her = AppTest.user("13944300310", "收城堡的人", "1");
        // This user has a high Charm total in the profile but no change recorded today, so she
        // must not appear on the day board.
        AppTest.user("13944300311", "老女神", "1").profile.put("Charm", "99999999");
        Map<String, String> gift = new HashMap<>();
        gift.put("touserid", her.id);
        gift.put("giftid", "10");
        gift.put("sceneid", "1");
        // One thousand of gift 10 adds up to 1314000, so each one counts 1314.
        gift.put("number", "1000");
        assertTrue(ApiClient.getApiService().sendGift(gift).blockingFirst().isSuccess());

        final RecyclerView list = dayList(RankingGoddessFragment.class);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("收城堡的人", text(header, R.id.tv_ranking1_name));
        assertEquals("1314000", text(header, R.id.tv_ranking1_value));
        // The sender's Reward grows by the same amount that the receiver's Charm does.
        assertEquals("1314000", me.get("Reward"));
    }
}
