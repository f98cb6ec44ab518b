/*
 * Drives ChatManager through the RongIM client in two cases: a session pushed out by a login of
 * the same user on another device, and a customer-service message that arrives after a private
 * chat screen has been torn down. Both tests sign a user in with AppTest and then call connect,
 * which returns only once the client reports CONNECTED, so every later step runs against a live
 * connection. Results are read from what Robolectric records. The first test reads the next
 * started activity and Prefs, and the second queries the conversation list filtered by the
 * customer-service type.
 */
package com.torravel.shanduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.ChatApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.ui.news.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    @Test
    public void loginOnAnotherDeviceSendsThisOneToLogin() {
        Store.User me = AppTest.signIn(AppTest.user("13900000631", "被挤下线的人", "2"));
        connect(me);
        // Makes the test server's store log the same user in elsewhere. The app reacts
        // asynchronously, which is why the next started activity is polled for below rather than
        // read at once.
        AppTest.server().store.loginElsewhere(me);

        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still returns the same login intent.
        AppTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("kickedByOtherClient", false));
        assertEquals("", Prefs.getString("loginToken"));
    }

    @Test
    public void customerServiceMessagesStillGetTheirConversationAfterAChatCloses() {
        Store.User me = AppTest.signIn(AppTest.user("13900000632", "找客服的人", "2"));
        Store.User other = AppTest.user("13900000633", "聊过的人", "1");
        connect(me);
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, "heihei" + other.id, "聊过的人");
        // Builds the conversation screen from the intent that startPrivateChat started and runs it
        // through pause, stop and destroy. The message sent below therefore arrives after that
        // chat screen has closed.
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();

        // Sent from heihei2 to the signed-in user's id under the same heihei prefix. The test
        // expects it to be filed as a customer-service conversation, not as a private one.
        ChatApi.send(AppTest.server().store, "heihei2", "heihei" + me.id, "1", "RC:TxtMsg", "{\"content\":\"客服回复\"}");
        final List<Conversation> service = new ArrayList<>();
        // getConversationList answers through a callback, so each poll issues a new query and
        // collects any results into service. The condition holds once that list is non-empty.
        // onError does nothing, so a failed query just leads to another poll.
        AppTest.waitFor(() -> {
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    service.addAll(conversations);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            }, Conversation.ConversationType.CUSTOMER_SERVICE);
            return !service.isEmpty();
        });
        assertEquals("heihei2", service.get(0).getTargetId());
    }

    /**
     * Connects with the user's IM token through ChatManager's own connect callback, so the tests
     * exercise ChatManager's handling of the connection. It then waits for the CONNECTED status.
     */
    private static void connect(Store.User user) {
        RongIM.connect(user.imToken, ChatManager.getInstance().getConnectCallback());
        AppTest.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }
}
