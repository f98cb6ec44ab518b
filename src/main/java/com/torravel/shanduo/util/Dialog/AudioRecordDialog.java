/*
 * Records one voice clip from the microphone into a fixed file on external storage and lets the
 * user replay it before confirming or discarding it. Clicks all pass through onClick, which uses
 * the recording flag as a small state machine. The record button toggles between starting and
 * stopping, and restart stops and begins again over the same file. Cancel and ok stop any live
 * recording before calling the RecordListener, so setListener must be called before either is
 * tapped. startTimer and stopTimer keep the Chronometer, the play button's enabled state and a
 * one-minute cap in step with recording or playback, and dismiss stops both recorder and player.
 */
package com.torravel.shanduo.util.Dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;

import java.io.File;

/**
 * 录音dialog
 */

public class AudioRecordDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;
    private Chronometer timer;          // 小时钟
    private ImageButton restartButton;  // 重新录制的按钮
    private ImageButton recordButton;   // 录制/停止的按钮
    private ImageButton playButton;     // 播放录音的按钮
    private TextView cancelText;        // 取消控件
    private TextView okText;            // ok按钮
    /**
     * Called from the cancel and ok branches without a null check, so it has to be set before the
     * dialog is used.
     */
    private RecordListener listener;

    /**
     * Both are taken from the library's getInstance calls rather than created here.
     */
    private AudioRecorder recorder;
    private RxAudioPlayer player;
    /**
     * Every recording overwrites this one path. Play reads it, cancel deletes it, and ok leaves it
     * in place for the listener to pick up.
     */
    private File audioFile;
    /**
     * True from startRecord until the next stop. Cancel, ok, dismiss and the one-minute cap read
     * it to decide whether the recorder still needs stopping.
     */
    private boolean recording = false;


    /**
     * ratio and gravity go to BaseDialog. The views are built here, so the dialog is ready as soon
     * as it is constructed.
     */
    public AudioRecordDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initViews(context);
    }

    public void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_audio_recorder, null);
        setContentView(rootView);

        timer = (Chronometer) rootView.findViewById(R.id.timer);
        restartButton = (ImageButton) rootView.findViewById(R.id.restart);
        recordButton = (ImageButton) rootView.findViewById(R.id.record);
        playButton = (ImageButton) rootView.findViewById(R.id.play);
        cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
        okText = (TextView) rootView.findViewById(R.id.tv_ok);

        ((View) restartButton.getParent()).setVisibility(View.GONE);
        ((View) playButton.getParent()).setVisibility(View.GONE);
        // Initially only the record button is offered. The restart and play containers appear only
        // after a recording has been stopped.
        recordButton.setVisibility(View.VISIBLE);

        recordButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);

        recorder = AudioRecorder.getInstance();
        player = RxAudioPlayer.getInstance();
        // The path is under the external storage root, which is why the record branch asks for the
        // storage permissions alongside RECORD_AUDIO.
        audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".heiheiaudio.m4a");

        PlayConfig.file(audioFile).looping(true).leftVolume(1.0F).rightVolume(1.0F).build();
        restartButton.setImageResource(R.drawable.aar_ic_restart);
        recordButton.setImageResource(R.drawable.aar_ic_rec);
        playButton.setImageResource(R.drawable.aar_ic_play);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play:
                // Before anything has been recorded the file does not exist, so tapping play does
                // nothing.
                if (audioFile.exists()){
                    // Plays through the voice-call stream. Work is subscribed on the io scheduler
                    // and observed on the main thread, so the timer calls below touch views on the
                    // UI thread.
                    player.play(PlayConfig
                            .file(audioFile)
                            .streamType(AudioManager.STREAM_VOICE_CALL)
                            .build())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    // The emitted value is cast to Boolean but not inspected; any
                                    // emission restarts the timer.
                                    onStart((Boolean) o);
                                }

                                public void onStart(Boolean bool) {
                                    startTimer();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {
                                    // Finishing playback stops the timer, which also re-enables
                                    // the play button.
                                    stopTimer();
                                }

                            });
                }
                break;
            case R.id.record:
                // If the IM library reports that media operations are not permitted, the tap is
                // ignored entirely.
                if (RongOperationPermissionUtils.isMediaOperationPermit(getOwnerActivity())) {
                    String[] permissions = {
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    // When a permission is missing, the flag is not flipped; the user must tap
                    // again after granting.
                    if (PermissionCheckUtil.checkPermissions(context, permissions)) {
                        // XOR with true flips the flag: false becomes true and starts recording,
                        // true becomes false and stops it.
                        recording^=true;
                        if (recording){
                            recordButton.setImageResource(R.drawable.aar_ic_stop);
                            // MPEG-4 container with AAC audio matches the .m4a name. prepareRecord
                            // has to come before startRecord.
                            recorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                                    MediaRecorder.OutputFormat.MPEG_4,
                                    MediaRecorder.AudioEncoder.AAC, audioFile);
                            recorder.startRecord();
                            // startTimer also disables play, so a clip cannot be played while it
                            // is being written.
                            startTimer();
                            ((View) restartButton.getParent()).setVisibility(View.GONE);
                            ((View) playButton.getParent()).setVisibility(View.GONE);
                        }else {
                            recordButton.setImageResource(R.drawable.aar_ic_rec);
                            // Once stopped, the restart and play containers are shown so the user
                            // can review or redo the clip.
                            recorder.stopRecord();
                            stopTimer();
                            ((View) restartButton.getParent()).setVisibility(View.VISIBLE);
                            ((View) playButton.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        requestPermissions(permissions, 100, (Activity) context);
                    }
                }
                break;
            case R.id.restart:
                // Forces the flag to true whatever its previous value, and stops the recorder
                // first so the file can be prepared again. The previous clip is overwritten.
                recording = true;
                recorder.stopRecord();
                recordButton.setImageResource(R.drawable.aar_ic_stop);
                recorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                        MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.AudioEncoder.AAC, audioFile);
                recorder.startRecord();
                startTimer();
                break;
            case R.id.tv_cancel:
                // The recorder is only stopped when a recording is live.
                if (recording) {
                    recorder.stopRecord();
                    stopTimer();
                }
                // Deleting the file on cancel means a discarded clip is not left on storage.
                if (audioFile.exists()){
                    audioFile.delete();
                }
                // The dialog does not dismiss itself here; closing it is left to the listener.
                listener.onCancel();
                break;
            case R.id.tv_ok:
                if (recording) {
                    recorder.stopRecord();
                    stopTimer();
                }
                // Unlike cancel, the file is kept so the listener can use the finished clip.
                listener.ok();
                break;
        }
    }

    /**
     * Hands the permission list to PermissionCheckUtil with the given activity. The caller casts
     * context to Activity, so the dialog must be built with an Activity context.
     */
    private void requestPermissions(String[] permissions, int requestCode, Activity activity) {
        PermissionCheckUtil.requestPermissions(activity, (permissions));
    }

    public void startTimer() {
        // Setting the base to now makes the display start from zero on every start.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        // Play stays disabled while the timer runs; stopTimer turns it back on.
        playButton.setEnabled(false);

        // Each call replaces the previous tick listener, so only one cap check is ever registered.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // 1000 * 60 = 60000 ms, so recording ends after one minute, as a tap on stop
                // would end it.
                if (SystemClock.elapsedRealtime() - timer.getBase() > 1000 * 60) {
                    // The flag is cleared first so a later cancel, ok or dismiss does not stop the
                    // recorder a second time.
                    recording = false;
                    stopTimer();
                    recordButton.setImageResource(R.drawable.aar_ic_rec);
                    recorder.stopRecord();
                    ((View) restartButton.getParent()).setVisibility(View.VISIBLE);
                    ((View) playButton.getParent()).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void stopTimer() {
        timer.stop();
        // Resetting the base after stopping leaves the display at zero for the next start.
        timer.setBase(SystemClock.elapsedRealtime());
        playButton.setEnabled(true);
    }

    @Override
    public void dismiss() {
        // The parent dismiss runs first. The cleanup below then stops a live recording and any
        // playback and resets the record icon.
        super.dismiss();
        if (recording) {
            recording = false;
            recorder.stopRecord();
            stopTimer();
            recordButton.setImageResource(R.drawable.aar_ic_rec);
        }
        // Playback is stopped as well, so it does not continue after the dialog closes.
        if (player != null){
            player.stopPlay();
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two ways out: discard (the file is already deleted) or accept (the file at
     * audioFile is kept).
     */
    public interface RecordListener{
        void onCancel();
        void ok();
    }
}
