/*
 * Full-screen activity that shows a camera preview with a GPU beauty filter and hands that preview
 * to a RecordVideoController, which records to a file named by the caller. launch passes the file
 * name as an intent extra and starts the activity for a result. onCreate must run setupPreview
 * before reading the extra, because previewView is created there and then receives the file path.
 * onDestroy releases the preview view.
 */
package com.torravel.shanduo.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.LogUtil;

import java.util.LinkedList;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class CaptureVideoActivity extends Activity {

    private StreamLiveCameraView previewView;
    private StreamAVOption streamConfig;
    private RecordVideoController recorder;
    private String fileName;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    public Handler handler = new Handler();

    public static void launch(Activity activity, String filename, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureVideoActivity.class);
        // This key must match the one read back in onCreate.
        intent.putExtra("EXTRA_DATA_FILE_NAME", filename);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Hides the status bar so the preview fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nim_capture_video_activity);

        // title
        setTitle("视频录制");
        // init
        setupPreview();

        // Relies on the intent carrying extras, which launch always provides.
        fileName = getIntent().getExtras().getString("EXTRA_DATA_FILE_NAME");
        LogUtil.log("filename:" + fileName);
        previewView.setFilePath(fileName);
        // The controller is built only after the preview has its file path.
        recorder = new RecordVideoController(this, previewView, fileName);
    }

    public void setupPreview() {
        previewView = (StreamLiveCameraView) findViewById(R.id.stream_previewView);
        streamConfig = new StreamAVOption();
        streamConfig.streamUrl = "";
        previewView.init(this, streamConfig);
        // 添加硬件视频滤镜
        LinkedList<BaseHardVideoFilter> list = new LinkedList<>();
        // One filter chain: the beauty filter wrapped for compatibility, then placed inside a
        // group filter.
        list.add(new GPUImageCompatibleFilter(new GPUImageBeautyFilter()));
        previewView.setHardVideoFilter(new HardVideoGroupFilter(list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera preview when the activity is destroyed.
        previewView.destroy();
    }
}
