/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. The view shows no picture; while recording it leaves a
 * plain file at the app's path, growing by a second of recording (about 800 kbit/s) each second. It
 * keeps the recording state, the file path, the camera side and the filter the app sets.
 */
package me.lake.librestreaming.ws;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    private static final int BYTES_PER_SECOND = 100 * 1024;
    private StreamAVOption option;
    private String filePath;
    private BaseHardVideoFilter filter;
    private boolean recording;
    private boolean frontCamera = true;
    private final Runnable writer = new Runnable() {
        @Override
        public void run() {
            try (FileOutputStream out = new FileOutputStream(filePath, true)) {
                // Each tick appends zero bytes, not the encoded video the library writes.
                out.write(new byte[BYTES_PER_SECOND]);
            } catch (IOException e) {
                Log.w("StreamLiveCameraView", "record: " + e);
            }
            postDelayed(this, 1000);
        }
    };

    public StreamLiveCameraView(Context context) {
        this(context, null);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void init(Context context, StreamAVOption option) {
        this.option = option;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        this.filter = filter;
    }

    public void startRecord() {
        recording = true;
        try {
            new FileOutputStream(filePath).close();
        } catch (IOException e) {
            Log.w("StreamLiveCameraView", "record: " + e);
        }
        postDelayed(writer, 1000);
    }

    public void stopRecord() {
        recording = false;
        removeCallbacks(writer);
    }

    public boolean isRecord() {
        return recording;
    }

    /**
     * In this stub only the flag flips, while the library switches the live camera between front
     * and back.
     */
    public void swapCamera() {
        frontCamera = !frontCamera;
    }

    public void destroy() {
        stopRecord();
    }
}
