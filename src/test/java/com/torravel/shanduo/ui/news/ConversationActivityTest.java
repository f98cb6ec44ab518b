/*
 * Robolectric tests of the chat screen, reached through RongIM's conversation links and run
 * against a test server whose Store keeps an inbox per user. chatter signs a man in and sets his
 * used and allowed free chat counts, open connects and sets up the activity the kit launched, and
 * from places another user's message on the server. received reads the server's inbox, while
 * texts, content, find and click walk the drawn views by text. The tests cover sending text, bans,
 * used-up free chats, gifts, recharge invitations, how each message kind is drawn, system notices,
 * paid photos, and missing or refused IM tokens.
 */
package com.torravel.shanduo.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.server.ChatApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.ui.person.ShowPhotoActivity;
import com.torravel.shanduo.util.Dialog.EarnDialog.EarnDialog;
import com.torravel.shanduo.util.Dialog.GiftPicker.GiftDialog;
import com.torravel.shanduo.util.Dialog.LoadingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * One store from the test server, shared by from and received.
     */
    private final Store store = AppTest.server().store;

    @Test
    public void sentTextReachesThePeerAndIsCountedAgainstTheFreeChats() {
        // "0" used of "3" free chats, so sending is allowed.
        Store.User me = chatter("13900000611", "0", "3");
        Store.User other = AppTest.user("13900000612", "聊天对象", "1");
        ConversationActivity chat = open(me, other);

        send(chat, "你好呀");
        // The peer's inbox must get exactly one text message holding the words, and the words must
        // be drawn here too.
        AppTest.waitFor(() -> received(other, "RC:TxtMsg").size() == 1);
        assertTrue(received(other, "RC:TxtMsg").get(0).contains("你好呀"));
        AppTest.waitFor(() -> texts(chat).contains("你好呀"));
        // The used count goes from "0" to "1".
        assertEquals("1", Prefs.getString("imchat"));

        // Logging in again brings back the same count: the typing status sent too is not a chat.
        AppTest.waitFor(() -> !received(other, "RC:TypSts").isEmpty());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(me.phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen starts the next screen once signed in; peeking leaves that intent in
        // place.
        AppTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("1", Prefs.getString("imchat"));
    }

    @Test
    public void bannedUserKeepsTheMessageHereAsFailed() {
        Store.User me = chatter("13900000613", "0", "3");
        Store.User other = AppTest.user("13900000614", "聊天对象", "1");
        // A chatstatus of "1" with a stored notice text: the message stays here, marked with "!",
        // the toast shows that text and nothing reaches the server.
        Prefs.putString("chatstatus", "1");
        Prefs.putString("chatforbid", "你已被禁言");
        ConversationActivity chat = open(me, other);

        send(chat, "还在吗");
        AppTest.waitFor(() -> texts(chat).contains("还在吗") && texts(chat).contains("!"));
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        assertTrue(received(other, "RC:TxtMsg").isEmpty());
    }

    @Test
    public void usedUpFreeChatsShowTheFreeChatNoticeInsteadOfSending() {
        // "1" used of "0" allowed: no free chats are left.
        Store.User me = chatter("13900000615", "1", "0");
        Store.User other = AppTest.user("13900000616", "聊天对象", "1");
        ConversationActivity chat = open(me, other);

        send(chat, "再聊一句");
        // The notice is drawn instead, the message is marked failed, a freechat_msg_id is stored
        // and nothing is sent.
        AppTest.waitFor(() -> texts(chat).contains("免费体验时间到，开通蓝钻特权立享免费畅聊等增值服务，可尝试视频或语音聊天"));
        assertTrue(texts(chat).contains("!"));
        assertFalse(Prefs.getString("freechat_msg_id").isEmpty());
        assertTrue(received(other, "RC:TxtMsg").isEmpty());
    }

    @Test
    public void giftFromTheInputBarIsPaidByTheServerAndShownAtBothEnds() {
        Store.User me = chatter("13900000617", "0", "3");
        me.profile.put("Wealth", "100");
        Store.User other = AppTest.user("13900000618", "收礼的人", "1");
        GiftBean rose = new GiftBean();
        rose.setGiftid("1");
        rose.setTitle("玫瑰");
        rose.setPrice("1");
        // The gift list is put in the cache before opening, so the dialog has the rose to offer.
        CacheManager.get(RuntimeEnvironment.getApplication()).putList("cache_giftlist", new ArrayList<>(Collections.singletonList(rose)));
        ConversationActivity chat = open(me, other);

        // The "+" button and the menu entry are found by their text.
        click(chat.getWindow().getDecorView(), "+");
        click(chat.getWindow().getDecorView(), "礼物");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
        // sendGift is called directly with a count of "2" rather than through the dialog's
        // controls.
        chat.sendGift(rose, "2");
        AppTest.waitFor(() -> received(other, "app:GiftMsg").size() == 1);
        // 100 minus a price of 1 times 2 leaves "98".
        assertEquals("98", me.get("Wealth"));
        AppTest.waitFor(() -> texts(chat).contains("玫瑰") && texts(chat).contains("X2"));
    }

    @Test
    public void rechargeInvitationFromTheInputBarSendsTheChosenProduct() {
        Store.User me = chatter("13900000619", "0", "3");
        Store.User other = AppTest.user("13900000620", "没钱的人", "2");
        Prefs.putInt("BROKERAGE", 50);
        ConversationActivity chat = open(me, other);
        // The title shows the peer's nickname before the input bar is used.
        AppTest.waitFor(() -> ((TextView) chat.findViewById(R.id.tv_title)).getText().toString().equals("没钱的人"));

        click(chat.getWindow().getDecorView(), "+");
        click(chat.getWindow().getDecorView(), "邀请充值");
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EarnDialog);
        EarnDialog dialog = (EarnDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView products = dialog.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        // Measuring and laying the list out by hand at 1000 by 1000 gives it row views to tap.
        products.measure(0, 0);
        products.layout(0, 0, 1000, 1000);
        products.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_send).performClick();
        AppTest.waitFor(() -> received(other, "app:EarnMsg").size() == 1);
    }

    @Test
    public void eachMessageKindShowsThroughItsProvider() {
        Store.User me = chatter("13900000621", "0", "3");
        Store.User other = AppTest.user("13900000622", "发消息的人", "1");
        ConversationActivity chat = open(me, other);
        // Four custom kinds arrive from the peer, each checked by the text its provider draws.
        from(other, me, "app:CallTipsMsg", "{\"status\":\"3\"}");
        from(other, me, "app:GiftMsg", "{\"giftName\":\"蛋糕\",\"giftNum\":\"3\",\"giftUrl\":\"\"}");
        from(other, me, "app:EarnMsg", "{\"porid\":\"7\",\"cash\":\"300聊币\",\"money\":\"30\",\"subtitle\":\"原价\",\"label\":\"\"}");
        from(other, me, "app:TestMsg", "{\"content\":\"欢迎来聊\"}");

        // The gift count is drawn as "X3", and the invitation shows its cash and its money as
        // "¥30".
        AppTest.waitFor(() -> texts(chat).containsAll(java.util.Arrays.asList(
                "对方余额不足，电话挂断", "蛋糕", "X3", "300聊币", "¥30", "欢迎来聊")));
    }

    @Test
    public void payingAReceivedRechargeInvitationTellsItIsUnpaid() {
        Store.User me = chatter("13900000629", "0", "3");
        Store.User other = AppTest.user("13900000630", "邀请充值的人", "1");
        Robolectric.setupActivity(MainActivity.class);
        ConversationActivity chat = open(me, other);
        from(other, me, "app:EarnMsg", "{\"porid\":\"101\",\"cash\":\"60聊币\",\"money\":\"6\",\"subtitle\":\"原价\",\"label\":\"\"}");
        AppTest.waitFor(() -> texts(chat).contains("¥6"));

        // Tapping the received invitation's Alipay part with no prepared payment answer shows the
        // failure toast.
        content(chat, 0).findViewById(R.id.rl_alipay).performClick();
        AppTest.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void systemNoticeOpensTheProfileItNames() {
        Store.User me = chatter("13900000623", "0", "3");
        Store.User fan = AppTest.user("13900000624", "小美", "1");
        // The notice's data is a JSON string nested inside the content JSON, hence the double
        // escaping; fromid names the fan.
        ConversationListFragmentExTest.connect(me);
        ChatApi.send(store, "heihei1", "heihei" + me.id, "6", "app:NoticeMsg", "{\"type\":\"txt\",\"data\":\"{\\\"name\\\":\\\"小美\\\","
                + "\\\"msg\\\":\\\"小美关注了你\\\",\\\"fromid\\\":\\\"" + fan.id + "\\\",\\\"target\\\":\\\"\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The system conversation is opened through the kit, and the activity is built from the
        // intent it launched.
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.SYSTEM, "heihei1", "系统消息");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        AppTest.waitFor(() -> texts(chat).contains("小美关注了你"));
        // The input bar is hidden in the system conversation.
        assertEquals(View.GONE, ((ConversationFragmentEx) fragment(chat)).getRongExtension().getVisibility());
        // Tapping the notice opens PersonActivity with the fan's id as userid.
        content(chat, 0).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.id, profile.getStringExtra("userid"));
    }

    @Test
    public void paidPrivatePhotoOpensWithoutAskingToPayAgain() {
        Store.User me = chatter("13900000625", "0", "3");
        Prefs.putString("sex", "1");
        Prefs.putString("Isauth", "0");
        Store.User other = AppTest.user("13900000626", "发照片的人", "2");
        // The pref key is the thumbnail's path, the same path the message's thumbUri points to.
        Prefs.putBoolean("/files/thumb-paid.jpg", true);
        ConversationActivity chat = open(me, other);
        from(other, me, "RC:ImgMsg", "{\"imageUri\":\"" + AppTest.server().url() + "files/paid.jpg\",\"thumbUri\":\""
                + AppTest.server().url() + "files/thumb-paid.jpg\",\"extra\":\"5\"}");

        // One image message is drawn, and tapping it opens ShowPhotoActivity directly.
        AppTest.waitFor(() -> list(chat).getAdapter().getCount() == 1);
        content(chat, 0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void chatWithoutAStoredImTokenGoesToLogin() {
        Store.User me = chatter("13900000627", "0", "3");
        Store.User other = AppTest.user("13900000628", "聊天对象", "1");
        // With loginToken removed, the screen moves to login within 300 ms of main looper time.
        Prefs.getPrefs().edit().remove("loginToken").commit();
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, "heihei" + other.id, "聊天对象");
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatWithARefusedImTokenGoesToLogin() {
        chatter("13900000690", "0", "3");
        Store.User other = AppTest.user("13900000691", "聊天对象", "1");
        // A token the server refuses: a loading dialog shows, then login starts, the token is
        // cleared to "" and the dialog is closed.
        Prefs.putString("loginToken", "refused");
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, "heihei" + other.id, "聊天对象");
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        AppTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Prefs.getString("loginToken"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A signed-in man with freechat free chats of which imchat are used. */
    private Store.User chatter(String phone, String imchat, String freechat) {
        Store.User me = AppTest.signIn(AppTest.user(phone, "我", "2"));
        Prefs.putString("imchat", imchat);
        Prefs.putString("freechat", freechat);
        return me;
    }

    /** Opens the chat the way the app does: through the kit's conversation link. */
    private ConversationActivity open(Store.User me, Store.User other) {
        // Connects first, then lets the kit launch the chat intent from the application and waits
        // until the rong_content fragment has a view.
        ConversationListFragmentExTest.connect(me);
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, "heihei" + other.id, other.get("Nickname"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppTest.waitFor(() -> fragment(chat) != null && fragment(chat).getView() != null);
        return chat;
    }

    private void from(Store.User sender, Store.User to, String objectName, String content) {
        // Puts the message in the recipient's server inbox as sent by the sender, with the same
        // "heihei" id prefix open uses for targets.
        ChatApi.send(store, "heihei" + sender.id, "heihei" + to.id, "1", objectName, content);
    }

    /** What the server holds for the user of the given kind, not yet fetched. */
    private List<String> received(Store.User user, String objectName) {
        List<String> contents = new ArrayList<>();
        // Copies the matching contents while holding store.inboxes; a user with no inbox yields an
        // empty list rather than null.
        synchronized (store.inboxes) {
            List<Map<String, Object>> inbox = store.inboxes.get("heihei" + user.id);
            for (Map<String, Object> record : inbox == null ? Collections.<Map<String, Object>>emptyList() : inbox) {
                if (record.get("ObjectName").equals(objectName)) {
                    contents.add((String) record.get("Content"));
                }
            }
        }
        return contents;
    }

    private static void send(ConversationActivity chat, String text) {
        // The test takes the extension's first child as the input bar and that bar's first child
        // as the text field.
        ViewGroup bar = (ViewGroup) ((ConversationFragmentEx) fragment(chat)).getRongExtension().getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(text);
        click(chat.getWindow().getDecorView(), "发送");
    }

    private static android.support.v4.app.Fragment fragment(ConversationActivity chat) {
        return chat.getSupportFragmentManager().findFragmentById(R.id.rong_content);
    }

    private static ListView list(ConversationActivity chat) {
        // The message list is the fragment root's first child.
        return (ListView) ((ViewGroup) fragment(chat).getView()).getChildAt(0);
    }

    /** The view the message's provider made, which takes the taps. */
    private static View content(ConversationActivity chat, int position) {
        // With a null convertView the adapter builds a fresh row, and its last child is the
        // provider's content view that gets tapped.
        ViewGroup row = (ViewGroup) list(chat).getAdapter().getView(position, null, list(chat));
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** The texts of the conversation's messages as drawn. */
    private static List<String> texts(ConversationActivity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = list(chat);
        // Each row is built fresh and searched depth first for texts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only a TextView's own visibility is checked, so texts inside a hidden container are
        // still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void click(View root, String text) {
        // find returns null when no view matches, so this throws a NullPointerException.
        find(root, text).performClick();
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly, and the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
