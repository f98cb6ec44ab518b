/*
 * Checks the conversation list under the news tab against the local server store. A user signs in,
 * the chat client connects, and three text messages are written straight into the store. After the
 * tabs are switched, the test waits until the list's only row shows the other user's nickname, an
 * unread count of two and the later of that user's two messages. The helpers find the fragment
 * among the activity's support fragments and render row zero through the adapter to read its text
 * views.
 */
package com.torravel.shanduo.ui.news;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.ChatManager;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.ChatApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentExTest {
    @Test
    public void showsEachConversationWithItsLastMessageAndUnreadCountButNotCustomerService() {
        Store.User me = AppTest.signIn(AppTest.user("13900000601", "看消息的人", "2"));
        Store.User other = AppTest.user("13900000602", "发消息的人", "1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Blocks until the client reports CONNECTED, so the messages below are sent into a live
        // session.
        connect(me);
        Store store = AppTest.server().store;
        ChatApi.send(store, "heihei" + other.id, "heihei" + me.id, "1", "RC:TxtMsg", "{\"content\":\"在吗\"}");
        ChatApi.send(store, "heihei" + other.id, "heihei" + me.id, "1", "RC:TxtMsg", "{\"content\":\"晚上好\"}");
        // A third message from heihei2 adds a second sender; the list must still hold exactly one
        // row, so this sender has to be left out.
        ChatApi.send(store, "heihei2", "heihei" + me.id, "1", "RC:TxtMsg", "{\"content\":\"客服来信\"}");

        main.findViewById(R.id.rb_news).performClick();
        main.findViewById(R.id.rb_conversation).performClick();
        AppTest.waitFor(() -> fragment(main) != null && fragment(main).getView() != null);
        final ListView list = (ListView) fragment(main).getView();
        // Two messages from one sender make one row with unread count 2, so this check also proves
        // both messages were counted. The row's last message must be the later one.
        AppTest.waitFor(() -> list.getAdapter().getCount() == 1
                && text(list, R.id.tv_nickname).equals("发消息的人") && text(list, R.id.tv_unread).equals("2"));
        assertEquals("晚上好", text(list, R.id.tv_msg));
    }

    static void connect(Store.User user) {
        RongIM.connect(user.imToken, ChatManager.getInstance().getConnectCallback());
        AppTest.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    private static ConversationListFragmentEx fragment(MainActivity main) {
        for (android.support.v4.app.Fragment each : main.getSupportFragmentManager().getFragments()) {
            if (each instanceof ConversationListFragmentEx) {
                return (ConversationListFragmentEx) each;
            }
        }
        return null;
    }

    private static String text(ListView list, int id) {
        // Row 0 is built fresh from the adapter with no recycled view, so the text reflects the
        // adapter's current data even before the ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
