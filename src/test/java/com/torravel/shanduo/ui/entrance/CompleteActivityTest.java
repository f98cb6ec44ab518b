/*
 * Drives the profile-completion screen against the in-process test server. It signs in a fresh
 * user, answers the photo picker's intent with a cropped avatar, picks a sex and submits twice.
 * The first nickname is refused with a sensitive-content toast and nothing is stored. The second
 * opens MainActivity and stores the nickname, sex, an uploaded icon URL and the isfull flag.
 */
package com.torravel.shanduo.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompleteActivityTest {
    @Test
    public void checksUploadsTheProfileAndGoesToMain() throws Exception {
        // createUser gives an account with no profile, so Nickname starts empty; the assertion
        // after the refused submit depends on that.
        Store.User user = AppTest.signIn(AppTest.server().store.createUser());
        CompleteActivity activity = Robolectric.setupActivity(CompleteActivity.class);
        activity.findViewById(R.id.iv_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_local).performClick();
        // The picker is never really shown: the captured intent is answered below with
        // receiveResult, as if a photo had been chosen and cropped.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File photo = new File(activity.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The result carries one item whose path and cut path are both the file just written, so
        // whichever of them the activity reads points at real bytes.
        LocalMedia media = new LocalMedia(photo.getPath(), 0, 1, "image/jpeg");
        media.setCut(true);
        media.setCutPath(photo.getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));
        activity.findViewById(R.id.rb_women).performClick();

        ((EditText) activity.findViewById(R.id.et_nickname)).setText("赌博");
        activity.findViewById(R.id.tv_ok).performClick();
        // The refusal arrives asynchronously, so the test polls for the toast instead of reading
        // it right after the click.
        AppTest.waitFor(() -> "包含敏感信息，请检查后重发".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user.get("Nickname"));

        Thread.sleep(1100);
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("小美");
        activity.findViewById(R.id.tv_ok).performClick();
        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The second submit ends by starting MainActivity, so a non-null next intent means the
        // whole save has finished.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小美", user.get("Nickname"));
        // The women radio button clicked earlier is stored as Sex "1".
        assertEquals("1", user.get("Sex"));
        // The icon must point under the server's files/ path, which shows the avatar was uploaded
        // and not kept as a local path.
        assertTrue(user.get("Icon").startsWith(AppTest.server().url() + "files/"));
        assertEquals("1", Prefs.getString("isfull"));
    }
}
