/*
 * Robolectric tests of the blacklist screen opened from settings. The first blocks two users,
 * removes the first row and checks that the server blacklist then holds only the second id. The
 * second lifts the only block on the server behind the screen's back, pulls to refresh, and
 * expects the empty state with no rows and the list no longer shifted by the refresh header.
 */
package com.torravel.shanduo.ui.mine.setting;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.wdiget.StateView.StateView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {
    @Test
    public void removingAUserTakesThemOffTheList() {
        Store.User me = AppTest.user("13900000701", "拉黑的人", "2");
        Store.User first = AppTest.user("13900000702", "被拉黑一", "1");
        Store.User second = AppTest.user("13900000703", "被拉黑二", "1");
        me.blacklist.add(first.id);
        me.blacklist.add(second.id);
        AppTest.signIn(me);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        BlacklistActivity blacklist = SettingActivityTest.open(settings, R.id.ll_blacklist);
        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rows follow the order in which the ids were added.
        assertEquals("被拉黑一", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The server-side set must equal exactly the remaining id.
        assertEquals(Collections.singleton(second.id), me.blacklist);
    }

    @Test
    public void refreshingAfterTheLastBlockIsLiftedElsewhereEmptiesTheList() {
        Store.User me = AppTest.user("13900000911", "刷新黑名单的人", "2");
        me.blacklist.add(AppTest.user("13900000912", "已解除拉黑", "1").id);
        AppTest.signIn(me);
        BlacklistActivity blacklist = SettingActivityTest.open(Robolectric.setupActivity(SettingActivity.class), R.id.ll_blacklist);
        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The block is cleared on the server only; the screen still shows its one row until
        // refreshed.
        me.blacklist.clear();
        AppTest.pullDown((ViewGroup) blacklist.findViewById(R.id.refreshLayout));
        ViewGroup content = blacklist.findViewById(android.R.id.content);
        // The state view is taken as the content frame's last child, and its second child as the
        // empty view waited for.
        StateView state = (StateView) content.getChildAt(content.getChildCount() - 1);
        AppTest.waitFor(() -> state.getVisibility() == View.VISIBLE && state.getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // The refresh header is put away: the list is back at the top.
        assertEquals(0f, list.getTranslationY(), 0f);
    }
}
