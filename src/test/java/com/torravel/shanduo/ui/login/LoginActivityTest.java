/*
 * Covers phone login, WeChat sign-in, input errors and a silent re-login. Successful logins must
 * route to MainActivity or CompleteActivity and save tokens and profile values in Prefs. A wrong
 * password or a short phone number only shows a toast. An expired token must make the client log
 * in again and retry the request without disconnecting chat or starting any activity.
 */
package com.torravel.shanduo.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.ChatManager;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.CompleteActivity;
import com.torravel.shanduo.ui.entrance.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        AppTest.server();
    }

    /**
     * Opens a fresh login screen, fills both fields and clicks login. It returns at once, so
     * callers wait for the outcome themselves.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void logsInConnectsAndOpensMainThenPrefillsThePhone() {
        Store.User user = AppTest.user("13800000011", "小红", "1");
        // Two private messages on the server are expected to come back as the imchat value "2".
        user.privateMessages.set(2);
        LoginActivity activity = login("13800000011", "123456");
        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.token, Prefs.getString("Token"));
        assertEquals(user.imToken, Prefs.getString("loginToken"));
        assertEquals("小红", Prefs.getString("login_nickname"));
        assertEquals("2", Prefs.getString("imchat"));

        // A new login screen prefills the phone from the previous successful login.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800000011", ((EditText) again.findViewById(R.id.et_login_phone)).getText().toString());
    }

    @Test
    public void incompleteProfileGoesToComplete() {
        Store.User user = AppTest.server().store.createUser();
        user.phone = "13800000012";
        // Set by hand in the same stored form the server checks, so logging in with "123456"
        // matches this incomplete account.
        user.password = "MTIzNDU2";
        LoginActivity activity = login("13800000012", "123456");
        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CompleteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatSignInLogsInByOpenIdAndGoesToComplete() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name makes the app see WeChat as present, so the
        // button takes the WeChat sign-in path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.iv_login_wechat).performClick();
        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CompleteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("weixin", Prefs.getString("login_opentype"));
        // httpid holds the new user's key in store.users, and that user's openid and type come
        // from the WeChat sign-in.
        assertTrue(AppTest.server().store.users.get(Prefs.getString("httpid")).openid.startsWith("weixin-"));
        assertEquals("weixin", AppTest.server().store.users.get(Prefs.getString("httpid")).openidType);
    }

    @Test
    public void wrongPasswordOrPhoneOnlyTellsTheUser() {
        AppTest.user("13800000013", "小刚", "2");
        LoginActivity activity = login("13800000013", "654321");
        AppTest.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "1380000001" has only ten digits, so the screen refuses it itself and the toast is
        // readable without waiting.
        login("1380000001", "123456");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenLogsInAgainAndRetriesWithChatStillConnected() throws Exception {
        Store.User user = AppTest.signIn(AppTest.user("13800000014", "小李", "1"));
        Prefs.putString("login_password", "MTIzNDU2");
        // Chat is connected first, so the end of the test can show that the re-login left the
        // connection in place.
        RongIM.connect(user.imToken, ChatManager.getInstance().getConnectCallback());
        AppTest.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        // Issuing a new token makes the one the app holds stale, so the next API call must log in
        // again with the saved login_password and then retry.
        AppTest.server().store.issueToken(user);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("userid", user.id);
        params.put("category", "userinfo");
        // The call returning the nickname shows that the retry after the re-login succeeded.
        assertEquals("小李", com.torravel.shanduo.network.ApiClient.getApiService().getUserInfo(params)
                .blockingFirst().getValues().getUserinfo().getNickname());
        // Prefs now holds the freshly issued token.
        assertEquals(user.token, Prefs.getString("Token"));
        // The IM stand-in fetches every 200 ms: the silent re-login must not look like a login elsewhere.
        long later = System.currentTimeMillis() + 1000;
        // Waits one second of real time so several chat fetches happen after the re-login.
        AppTest.waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        // No activity was started on the application, so no signed-out or login-elsewhere screen
        // was shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
