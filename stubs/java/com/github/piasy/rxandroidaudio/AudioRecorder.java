/*
 * Stand-in for RxAndroidAudio (com.github.piasy:rxandroidaudio, served by no registry): records
 * from the microphone into a file with Android's MediaRecorder.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

public class AudioRecorder {
    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private long startTime;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File file) {
        stopRecord();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            return true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public synchronized boolean startRecord() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            return false;
        }
    }

    /** Stops and releases the recorder; gives the seconds recorded, or -1 if nothing was. */
    public synchronized int stopRecord() {
        if (recorder == null) {
            return -1;
        }
        int seconds = -1;
        try {
            recorder.stop();
            seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        } catch (RuntimeException e) {
            // stopped before any sound was written
        }
        recorder.release();
        recorder = null;
        return seconds;
    }
}
