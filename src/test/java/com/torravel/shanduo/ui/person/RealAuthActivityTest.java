/*
 * Drives the real-person check from the edit-profile screen through to a confirmed submit, all
 * against the in-process test server. The test follows the auth screen's order: it requests an SMS
 * code for a phone, types back the code the server stored, and returns a face picture from the
 * face screen. It then submits and checks that the server's user record now holds the phone and an
 * Isauth of "2". The user starts with an empty phone, and both stored flags are set to "0" before
 * any screen is created.
 */
package com.torravel.shanduo.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealAuthActivityTest {
    @Test
    public void aPhoneIsBoundAndTheFacePhotoSentForReview() {
        Store.User me = AppTest.user("", "没绑手机的人", "1");
        AppTest.signIn(me);
        Prefs.putString("isbind", "0");
        Prefs.putString("Isauth", "0");
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        edit.findViewById(R.id.rl_real).performClick();
        // The auth screen is built from the intent that the edit screen fired on the click, so it
        // gets whatever extras EditInfoActivity put on it.
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();

        ((EditText) auth.findViewById(R.id.et_real_phone)).setText("13900007501");
        auth.findViewById(R.id.tv_get_code).performClick();
        // The code request runs in the background; until the toast shows, smsCodes may hold no
        // entry for this number.
        AppTest.waitFor(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) auth.findViewById(R.id.et_real_code)).setText(AppTest.server().store.smsCodes.get("13900007501"));
        auth.findViewById(R.id.iv_header).performClick();
        ShadowActivity.IntentForResult face = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(FaceVerifyActivity.class.getName(), face.intent.getComponent().getClassName());
        // Robolectric finds the request code from the face intent; 188 is passed as the result
        // code, and the "Url" extra points at a test picture.
        shadowOf(auth).receiveResult(face.intent, 188, new Intent().putExtra("Url", MyPhotoActivityTest.picture("face.png")));

        auth.findViewById(R.id.tv_commit).performClick();
        // Submitting is asynchronous, so the test waits for the success layout before it reads the
        // server record.
        AppTest.waitFor(() -> auth.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertEquals("13900007501", me.phone);
        assertEquals("2", me.get("Isauth"));
    }
}
