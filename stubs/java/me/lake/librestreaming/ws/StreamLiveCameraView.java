/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. The view shows no picture and records nothing: it keeps
 * the recording state, the file path, the camera side and the filter the app sets.
 */
package me.lake.librestreaming.ws;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    private StreamAVOption option;
    private String filePath;
    private BaseHardVideoFilter filter;
    private boolean recording;
    private boolean frontCamera = true;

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
    }

    public void stopRecord() {
        recording = false;
    }

    public boolean isRecord() {
        return recording;
    }

    public void swapCamera() {
        frontCamera = !frontCamera;
    }

    public void destroy() {
        recording = false;
    }
}
