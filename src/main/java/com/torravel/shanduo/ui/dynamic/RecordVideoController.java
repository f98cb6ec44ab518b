/*
 * Drives a video-capture screen built on a streaming camera view. It wires the record,
 * beauty-filter and camera-swap buttons, and runs a once-a-second timer that updates the
 * elapsed-time label and the blinking indicator. A take ends on a second press of the record
 * button or automatically at 180 seconds. The file at videoPath is then checked: files over 10 MB
 * or under 10 KB are refused, and any other take gets a send prompt. Confirming returns the
 * measured duration to the activity and finishes it; every other choice deletes the file and
 * resets the label. The recording flag, the timer runnable and the handler are state shared by the
 * click handling and the timer.
 */
package com.torravel.shanduo.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.FileUtils;
import com.torravel.shanduo.util.TimeUtil;

import java.io.File;
import java.util.Date;

import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class RecordVideoController implements View.OnClickListener {
    private CaptureVideoActivity activity;
    private StreamLiveCameraView cameraView;
    private ImageView recordButton;
    private TextView recordTimeText;
    private ImageView recordingIcon;
    private ImageView filterButton;
    private ImageView swapCameraButton;
    private String videoPath;

    private String placeholder = "";
    boolean beautyEnabled = false;

    private boolean recording = false;
    private long recordStartTime;
    private long currentTime;
    /**
     * Milliseconds from recordStartTime to the latest timer tick. Only the timer updates it, so a
     * manual stop reports the value from the last tick, up to about a second earlier. If a take
     * stops before its first tick, the field keeps its previous value, which is 0 for the first
     * take.
     */
    private long elapsedTime = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this controller. The timer runnable is both scheduled and cancelled through this handler.
     */
    public Handler handler = new Handler();

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            currentTime = new Date().getTime();
            elapsedTime = currentTime - recordStartTime;
            // Truncates to whole seconds. For example, 3,750 ms gives 3, which is odd, so the
            // indicator shows record_video on that tick.
            int elapsedSeconds = (int) (elapsedTime / 1000L);

            recordTimeText.setText(TimeUtil.formatDuration(elapsedSeconds));

            // Blink the recording indicator every second
            if (elapsedSeconds % 2 == 0) {
                recordingIcon.setBackgroundResource(R.drawable.record_start);
            } else {
                recordingIcon.setBackgroundResource(R.drawable.record_video);
            }

            // Recording stops on its own after 180 seconds
            if (elapsedSeconds >= 180) {
                // Once the limit is hit the timer is not re-posted, so this is the last tick; the
                // recording flag is cleared here, as in the manual stop path.
                recording = false;
                cameraView.stopRecord();
                updateRecordButton();
                showSendDialog();
            } else {
                // Re-posting itself keeps one tick per second. The duration is recomputed from the
                // clock on each tick, so late ticks do not add up to drift.
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Views are looked up and wired immediately, so the activity's layout must already be set when
     * this controller is created. Otherwise findViewById returns null and setting the listeners
     * fails.
     */
    public RecordVideoController(CaptureVideoActivity activity, StreamLiveCameraView cameraView, String videoPath) {
        this.activity = activity;
        this.cameraView = cameraView;
        this.videoPath = videoPath;
        initViews();
    }

    private void initViews() {
        recordTimeText = (TextView) activity.findViewById(R.id.record_times);
        recordingIcon = (ImageView) activity.findViewById(R.id.recording_id);
        recordButton = (ImageView) activity.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);

        filterButton = (ImageView) activity.findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this);

        swapCameraButton = (ImageView) activity.findViewById(R.id.btn_swapCamera);
        swapCameraButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.btn_swapCamera:
                cameraView.swapCamera();
                break;
            case R.id.btn_filter:
                // The flag is read before it flips. A true value installs the beauty filter and
                // shows beauty_open; a false value removes the filter and shows beauty_close.
                if (beautyEnabled) {
                    filterButton.setBackgroundResource(R.drawable.beauty_open);
                    GPUImageCompatibleFilter videoFilter = new GPUImageCompatibleFilter(new GPUImageBeautyFilter());
                    cameraView.setHardVideoFilter(videoFilter);
                } else {
                    filterButton.setBackgroundResource(R.drawable.beauty_close);
                    cameraView.setHardVideoFilter(null);
                }
                beautyEnabled = !beautyEnabled;
                break;
            case R.id.record_btn:
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                // Runs after the flag changes, so the button shows the stop image while recording
                // and the start image once it stops.
                updateRecordButton();
                break;
        }
    }

    public void updateRecordButton() {
        if (recording) {
            recordButton.setBackgroundResource(R.drawable.video_capture_stop_btn);
        } else {
            recordButton.setBackgroundResource(R.drawable.video_capture_start_btn);
        }
    }

    /**
     * Does nothing unless the camera view reports an active recording, and in that case the
     * recording flag is also left as it was. Removing the pending tick stops the timer, and the
     * indicator is reset before the send prompt opens.
     */
    private void stopRecording() {
        if (cameraView.isRecord()) {
            recording = false;
            cameraView.stopRecord();
            handler.removeCallbacks(timerRunnable);
            recordingIcon.setBackgroundResource(R.drawable.record_start);
            showSendDialog();
        }
    }

    private void startRecording() {
        // Ignored while the camera view is already recording. The first tick only comes a second
        // later, so the label is set to 00:00 here to show at once.
        if (!cameraView.isRecord()) {
            recording = true;
            Toast.makeText(activity, "开始录制视频", Toast.LENGTH_SHORT).show();
            cameraView.startRecord();
            recordStartTime = new Date().getTime();
            handler.postDelayed(timerRunnable, 1000L);
            recordTimeText.setText("00:00");
        }
    }

    private void showSendDialog() {
        CommonDialog dialog;
        File videoFile = new File(videoPath);
        String sizeText = "";

        // If no file exists at videoPath, both size checks are skipped and the prompt opens with
        // an empty message.
        if (videoFile.exists()) {
            // Videos are limited to 10 MB
            if (videoFile.length() > (10 * 1024 * 1024)) {
                showSizeLimitDialog();
                return;
            }

            // The cast applies to the byte length before the division, and files over 10 MB have
            // already returned, so it cannot overflow. For example, 2,621,440 bytes gives 2560 KB
            // and 2.5 MB, shown in MB. 512,000 bytes gives 500 KB and about 0.49 MB, shown in KB.
            int sizeInKb = (int) videoFile.length() / 1024;
            float sizeInMb = sizeInKb / 1024.0f;
            sizeText = "" + (sizeInMb > 1.0f
                    ? activity.getString(R.string.capture_video_size_in_mb, sizeInMb)
                    : activity.getString(R.string.capture_video_size_in_kb, sizeInKb))
                    + activity.getString(R.string.is_send_video);

            // Files under 10 KB count as too short
            if (sizeInMb <= 1.0f && sizeInKb < 10) {
                // For example, 8,000 bytes gives 7 KB, so the take is refused and its file is
                // deleted whichever button is pressed.
                showTooShortDialog();
                return;
            }
        }

        dialog = new CommonDialog(activity, 1.0f, Gravity.CENTER);
        dialog.setOkText("确认");
        dialog.setCancelText("取消");
        dialog.setMessage(sizeText);
        dialog.setTitleImage(R.drawable.prompt_icon3);
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void cancel() {
                // Declining discards the take, and the user stays on the capture screen.
                deleteVideoAndReset();
                dialog.dismiss();
            }

            @Override
            public void ok() {
                dialog.dismiss();
                Intent result = new Intent();
                // Sent in milliseconds, taken from elapsedTime as of the last timer tick.
                result.putExtra("duration", elapsedTime);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        });

        // The dialog is not shown once the activity is finishing, so in that case neither listener
        // runs and the file is kept.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Both buttons call deleteVideoAndReset, so an oversize file is deleted whichever one is
     * pressed.
     */
    private void showSizeLimitDialog() {
        CommonDialog dialog = new CommonDialog(activity, 1.0f, Gravity.CENTER);
        dialog.setOkText("确认");
        dialog.setCancelText("取消");
        dialog.setMessage("视频文件过大，系统限制为10MB");
        dialog.setTitleImage(R.drawable.prompt_icon3);
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void cancel() {
                deleteVideoAndReset();
                dialog.dismiss();
            }

            @Override
            public void ok() {
                deleteVideoAndReset();
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Works like the size-limit dialog: either button deletes the take and resets the label.
     */
    private void showTooShortDialog() {
        CommonDialog dialog = new CommonDialog(activity, 1.0f, Gravity.CENTER);
        dialog.setOkText("确认");
        dialog.setCancelText("取消");
        dialog.setMessage(activity.getString(R.string.video_record_short));
        dialog.setTitleImage(R.drawable.prompt_icon3);
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void cancel() {
                deleteVideoAndReset();
                dialog.dismiss();
            }

            @Override
            public void ok() {
                deleteVideoAndReset();
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Calls stopRecord again even after a take has ended, and leaves the recording flag alone.
     * That flag is already false on every path that reaches this method.
     */
    private void deleteVideoAndReset() {
        FileUtils.deleteFile(videoPath);
        cameraView.stopRecord();
        recordTimeText.setText("00:00");
    }
}
