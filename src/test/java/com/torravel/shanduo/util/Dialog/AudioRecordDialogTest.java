/*
 * Checks under Robolectric that the dialog's 重录 label, found next to the restart control, starts
 * hidden. It then shows, along with the play control, after two taps on the record button, and a
 * third tap hides it again.
 */
package com.torravel.shanduo.util.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordDialogTest {
    @Test
    public void restartAndPlayShowWithTheirWordsOnlyOnceARecordingStops() {
        // The recording and storage permissions are granted before the dialog exists, so the taps
        // below run as if the user had already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioRecordDialog dialog = new AudioRecordDialog(Robolectric.setupActivity(Activity.class), 1f, Gravity.CENTER);
        dialog.show();
        // The label is taken as child 1 of the restart control's parent, so this lookup breaks if
        // the layout moves it.
        TextView restartWord = (TextView) ((ViewGroup) dialog.findViewById(R.id.restart).getParent()).getChildAt(1);
        View record = dialog.findViewById(R.id.record);
        assertEquals("重录", restartWord.getText().toString());
        assertFalse(restartWord.isShown());

        record.performClick();
        record.performClick();
        assertTrue(restartWord.isShown());
        assertTrue(dialog.findViewById(R.id.play).isShown());
        record.performClick();
        assertFalse(restartWord.isShown());
    }
}
