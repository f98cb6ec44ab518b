/*
 * Covers nickname search end to end against the test server. A keyword matching 12 users loads 10,
 * then 12 after a pull-up, and the keyword in each nickname is coloured. A row opens a chat and
 * its avatar opens a profile. A miss shows the empty state below the search bar, and a real tap on
 * the box still lets the search button take the next tap. A signed-out search shows the
 * failed-load message.
 */
package com.torravel.shanduo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.wdiget.StateView.StateView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void nicknameSearchPagesWithItsKeywordOpensChatAndProfileAndAMissShowsEmpty() {
        AppTest.signIn(AppTest.user("13944000201", "搜索的人", "2"));
        List<Store.User> deer = new ArrayList<>();
        // Twelve users named 小鹿0 to 小鹿11, one more page than the first 10, so the pull-up adds
        // exactly two.
        for (int i = 0; i < 12; i++) {
            deer.add(AppTest.user("139442001" + (10 + i), "小鹿" + i, "1"));
        }
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        final RecyclerView list = search.findViewById(R.id.recyclerview);
        ((EditText) search.findViewById(R.id.et_search)).setText("小鹿");
        search.findViewById(R.id.tv_search).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);

        AppTest.pullUp((ViewGroup) search.findViewById(R.id.refreshLayout));
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(11).itemView;
        TextView nickname = row.findViewById(R.id.tv_nickname);
        assertEquals("小鹿11", nickname.getText().toString());
        // Only the first two characters, the matched keyword, are checked, and they must carry
        // exactly one colour span.
        assertEquals(1, ((Spanned) nickname.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);

        row.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        // The row opens a chat whose Uri has targetId "heihei" plus the id, while the avatar opens
        // PersonActivity with the plain id.
        assertEquals("heihei" + deer.get(11).id, chat.getData().getQueryParameter("targetId"));
        row.findViewById(R.id.iv_header).performClick();
        Intent person = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(deer.get(11).id, person.getStringExtra("userid"));

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个人");
        search.findViewById(R.id.tv_search).performClick();
        ViewGroup content = search.findViewById(android.R.id.content);
        // The StateView is taken as the last child added to the content frame.
        final StateView state = (StateView) content.getChildAt(content.getChildCount() - 1);
        // Child 1 of the state view holds the message text, as the next line reads it.
        AppTest.waitFor(() -> state.getVisibility() == View.VISIBLE && state.getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) state.getChildAt(1)).getText().toString());
        // The search box and 取消 stay above the state, to search again.
        assertTrue(state.getTop() >= ((View) search.findViewById(R.id.et_search).getParent()).getBottom());

        // A finger in the box widens it; 搜索 beside it still takes the next tap.
        tap(search.findViewById(R.id.et_search));
        ((EditText) search.findViewById(R.id.et_search)).setText("小鹿1");
        // "小鹿1" matches 小鹿1, 小鹿10 and 小鹿11, hence the expected count of 3 once the empty state is
        // gone.
        tap(search.findViewById(R.id.tv_search));
        AppTest.waitFor(() -> state.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aSearchTheServerRefusesShowsTheFailedLoadMessage() {
        // Nobody is signed in, so the server answers the search with an error.
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("小鹿");
        search.findViewById(R.id.tv_search).performClick();
        // The refusal comes back asynchronously, so the test waits for the toast before checking
        // the state view.
        AppTest.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup content = search.findViewById(android.R.id.content);
        StateView state = (StateView) content.getChildAt(content.getChildCount() - 1);
        // Child 0 must be hidden and child 1 shown with the failure text, so the screen does not
        // keep loading after the error.
        assertEquals(View.GONE, state.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, state.getChildAt(1).getVisibility());
        assertEquals("加载失败，请稍后重试", ((TextView) state.getChildAt(1)).getText().toString());
    }

    /**
     * Sends a down and up pair through the root view at the centre of the given view, in window
     * coordinates. Unlike performClick, this goes through real touch dispatch, so focus and layout
     * changes from the touch take part. It then idles the looper so any posted work runs before
     * the next step.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
