/*
 * Resets a password through the SMS flow and then logs in with it. It requests a code for an
 * existing user, reads the code from the store, submits a new password, checks the stored value
 * and the success toast, and finally logs in with the new password.
 */
package com.torravel.shanduo.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    @Test
    public void resetsThePasswordWithTheSmsCode() {
        Store.User user = AppTest.user("13700000031", "小王", "2");
        FindPasswordActivity activity = Robolectric.setupActivity(FindPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.et_find_phone)).setText("13700000031");
        activity.findViewById(R.id.tv_get_code).performClick();
        // The store records each code sent under its phone number, so the test waits for the entry
        // and then types that code back.
        AppTest.waitFor(() -> AppTest.server().store.smsCodes.containsKey("13700000031"));
        ((EditText) activity.findViewById(R.id.et_find_code)).setText(AppTest.server().store.smsCodes.get("13700000031"));
        ((EditText) activity.findViewById(R.id.et_find_password)).setText("abcdef");
        activity.findViewById(R.id.bt_find).performClick();
        AppTest.waitFor(() -> "设置成功，请前往登录".equals(ShadowToast.getTextOfLatestToast()));
        // The store keeps this form of the password, not the typed text.
        assertEquals("YWJjZGVm", user.password);

        // Only the password is typed, so the login succeeds only if the screen prefills the phone
        // number used for the reset.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abcdef");
        login.findViewById(R.id.bt_login).performClick();
        AppTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }
}
