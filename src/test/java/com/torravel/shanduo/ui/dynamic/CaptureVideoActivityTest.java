/*
 * Follows a video from recording to upload. The publish screen is opened from the feed's video
 * button, and the record option in its dialog starts CaptureVideoActivity. The capture result is
 * handed back to the publish screen by hand. The record button toggles between start and stop on
 * each click. A stop right after a start brings up the too-short dialog, while a stop after three
 * seconds of main-looper time brings up a confirm dialog that finishes the capture screen.
 * Publishing then stores one post whose video ends in .mp4 and whose picture list is empty.
 */
package com.torravel.shanduo.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.DynamicApi;
import com.torravel.shanduo.server.Store;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptureVideoActivityTest {
    @Test
    public void aRecordedVideoGoesToThePublishScreenAndIsUploaded() {
        AppTest.server().store.posts.clear();
        Store.User me = AppTest.signIn(AppTest.user("13900000821", "录视频的人", "2"));
        // Verification is set both on the server profile and in the local Prefs copy, so neither
        // the screen nor the server refuses the post.
        me.profile.put("Isauth", "1");
        Prefs.putString("Isauth", "1");
        DynamicPublishActivity publish = DynamicPublishActivityTest.open(R.id.iv_video);
        ((EditText) publish.findViewById(R.id.et_content)).setText("录一段");
        DynamicPublishActivityTest.cell(publish, 0).findViewById(R.id.iv_show).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_record).performClick();
        Intent record = shadowOf(publish).getNextStartedActivity();
        CaptureVideoActivity capture = Robolectric.buildActivity(CaptureVideoActivity.class, record).setup().get();

        View button = capture.findViewById(R.id.record_btn);
        // Stopped at once, the recording is too short: its dialog closes on 确认.
        button.performClick();
        button.performClick();
        Dialog tooShort = ShadowDialog.getLatestDialog();
        tooShort.findViewById(R.id.tv_ok).performClick();
        assertFalse(tooShort.isShowing());

        button.performClick();
        assertEquals(R.drawable.video_capture_stop_btn, shadowOf(button.getBackground()).getCreatedFromResId());
        // Moves the main looper's clock forward three seconds while the stop drawable is showing,
        // so this second recording is long enough to be kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        button.performClick();
        assertEquals(R.drawable.video_capture_start_btn, shadowOf(button.getBackground()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(capture.isFinishing());
        // The capture screen's result code and intent are passed to the publish screen with
        // receiveResult. Afterwards the video badge is expected on cell 1, after the add cell at
        // position 0.
        shadowOf(publish).receiveResult(record, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(View.VISIBLE, DynamicPublishActivityTest.cell(publish, 1).findViewById(R.id.iv_video).getVisibility());

        publish.findViewById(R.id.tv_publish).performClick();
        AppTest.waitFor(publish::isFinishing);
        DynamicApi.Post post = AppTest.server().store.posts.get(0);
        assertTrue(post.video.endsWith(".mp4"));
        assertTrue(post.pictures.isEmpty());
    }
}
