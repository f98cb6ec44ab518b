/*
 * Tests registration with an SMS code against the test server. A helper requests a code and waits
 * for the store to record it; another fills in the code and password and submits. The right code
 * creates the account and opens CompleteActivity. A wrong code only shows a toast and creates no
 * account.
 */
package com.torravel.shanduo.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.CompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The test server's store, read in each test for the sent codes and the created accounts.
     */
    private Store store;

    @Before
    public void setUp() {
        store = AppTest.server().store;
    }

    /**
     * Fills in the phone, asks for a code and waits until the store holds a code for that phone.
     * Only then can submit find a code to type.
     */
    private RegisterActivity requestCode(String phone) {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.et_rigster_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        AppTest.waitFor(() -> store.smsCodes.containsKey(phone));
        return activity;
    }

    /**
     * Types the given code and the password "abcdef" and clicks register, without waiting for the
     * result.
     */
    private void submit(RegisterActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_rigster_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_rigster_password)).setText("abcdef");
        activity.findViewById(R.id.bt_rigster).performClick();
    }

    @Test
    public void registersWithTheSmsCodeAndGoesOnToComplete() {
        RegisterActivity activity = requestCode("13900000021");
        submit(activity, store.smsCodes.get("13900000021"));
        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CompleteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored password is the form the server keeps for the "abcdef" that submit typed.
        assertEquals("YWJjZGVm", store.findByPhone("13900000021").password);
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterActivity activity = requestCode("13900000022");
        // Prefixing "x" makes the code certainly differ from the one sent.
        submit(activity, "x" + store.smsCodes.get("13900000022"));
        AppTest.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused code must leave no account behind for the phone.
        assertNull(store.findByPhone("13900000022"));
    }
}
