/*
 * Runs a camera capture screen that opens camera 1 on resume, shows its preview, lets the user tap
 * to focus, and takes one picture when the commit view is clicked. The JPEG bytes from the capture
 * callback go to a background task. That task reads the image size, decodes the whole frame,
 * rotates and flips it, and hands the bitmap to ImageFileUtils for saving. On success, the saved
 * path and the last orientation seen by the orientation listener go back to the caller with result
 * code 188 and the activity finishes; on failure a toast is shown. The camera is opened in
 * onResume and released in onPause, so it is only usable between them.
 */
package com.torravel.shanduo.ui.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.util.ImageFileUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.wdiget.FaceVerify.CustomCameraPreview;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FaceVerifyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private CustomCameraPreview cameraPreview;

    private SurfaceView surfaceView;
    private TextView commitView;

    private Camera camera;
    /**
     * Reset to 1 on every resume and never changed elsewhere, so decodeRotatedRegion always takes
     * its flip branch.
     */
    private int cameraId = 1;
    private OrientationEventListener orientationListener;
    /**
     * Written by the orientation listener and sent back with the result; it keeps its last value
     * when the sensor reports an angle outside both ranges.
     */
    private Boolean isPortrait = true;//横竖屏
    private View focusIndexView;

    /**
     * Overwritten with the captured JPEG's real size in saveImage, before decodeRotatedRegion
     * reads them as rotation pivot and bitmap extent.
     */
    private int imageWidth = 2000;
    private int imageHeight = 2000;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_verify;
    }

    @Override
    protected void initData() {
        // Views must be found before the preview wraps surfaceView and before listeners are
        // attached to them.
        findViews();
        setupCameraPreview();
        setListeners();
    }

    private void setListeners() {
        commitView.setOnClickListener(this);
        surfaceView.setOnTouchListener(this);
    }

    private void setupCameraPreview() {
        // The preview is added on top of the layout's FrameLayout; it only gets its camera later,
        // in onResume.
        cameraPreview = new CustomCameraPreview(this, surfaceView);
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout);
        frameLayout.addView(cameraPreview);
    }

    private void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        commitView = (TextView) findViewById(R.id.tv_commit);
        focusIndexView = findViewById(R.id.focus_index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                takePhoto();
                break;
        }
    }

    private void takePhoto() {
        try {
            // Capture is asynchronous and only the JPEG callback does work. If opening the camera
            // failed, camera is null, so this call throws and takes the same toast path.
            camera.takePicture(shutterCallback,
                    rawPictureCallback,
                    jpegPictureCallback);
        } catch (Throwable e) {
            Toast.makeText(getApplication(), "拍照失败，请重试！", Toast.LENGTH_LONG).show();
            // Tries to bring the preview back after a failed capture; a second failure is ignored.
            try {
                camera.startPreview();
            } catch (Throwable ignored) {
            }
        }

    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Saving runs off the UI thread; the result comes back on the UI thread in
            // onPostExecute.
            new FaceVerifyActivity.SaveImageTask(data).execute();
        }
    };

    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        private byte[] imageData;

        SaveImageTask(byte[] data) {
            imageData = data;
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = "";
            try {
                // An IOException leaves data as the empty string, which onPostExecute treats as
                // failure.
                data = saveImage(imageData);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // A null path (decoding failed) and an empty path (saving failed) both fall into the
            // failure branch.
            if (!TextUtils.isEmpty(path)) {
                Log.d("DemoLog", "path=" + path);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("Url", path);
                bundle.putBoolean("mCurrentOrientation", isPortrait);
                intent.putExtras(bundle);
                // Callers read result code 188 together with the Url and mCurrentOrientation
                // extras.
                setResult(188, intent);
                finish();

            } else {
                handler.sendEmptyMessage(2);
            }

        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(FaceVerifyActivity.this, "没有检测到内存卡!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(FaceVerifyActivity.this, "拍照失败,请稍后重试！",
                            Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(FaceVerifyActivity.this, "图片保存失败,请重试！",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // With no camera reported, nothing is opened and takePhoto will fail with a toast.
        if (Camera.getNumberOfCameras() > 0) {
            try {
                // A new listener is created on each resume; onPause disables the current one.
                startOrientationListener();
                cameraId = 1;
                camera = Camera.open(cameraId);
                camera.startPreview();
                cameraPreview.setCamera(camera);
                // Cancels any pending focus, then asks the preview to autofocus again 200 ms
                // later, once the preview is running.
                camera.cancelAutoFocus();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraPreview.reAutoFocus();
                    }
                }, 200);
            } catch (RuntimeException e) {
                Toast.makeText(this, "未发现相机，请检查权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown mirrors onResume: stop sensor updates, stop the preview, detach the camera from
        // the preview, then release and null it so the next onResume opens it again.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
            cameraPreview.setNull();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // pointFocus is only tried on API 14 and newer; any failure is logged and the
            // indicator is still shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cameraPreview.pointFocus(event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(focusIndexView.getLayoutParams());
        // Offsets the indicator 60 px up and left of the touch point; a touch at (300, 500) puts
        // its top-left corner at (240, 440).
        params.setMargins((int) event.getX() - 60, (int) event.getY() - 60, 0, 0);
        focusIndexView.setLayoutParams(params);
        focusIndexView.setVisibility(View.VISIBLE);
        // Shrinks the indicator from three times to normal size around its own center over 800 ms.
        ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(800);
        focusIndexView.startAnimation(sa);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                focusIndexView.setVisibility(View.INVISIBLE);
            }
        }, 800);
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    /**
     * 解码拍摄的图片并保存，返回保存路径；解码出错时返回 null。
     *
     * @param data 拍摄图片数据
     * @throws IOException
     */
    public String saveImage(byte[] data) throws IOException {

        // The first pass decodes only the bounds, so learning the size allocates no pixels; a
        // 4000x3000 JPEG sets imageWidth to 4000 and imageHeight to 3000.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        options.inJustDecodeBounds = false;

        // The crop rectangle covers the whole frame, (0, 0, 4000, 3000) in that example.
        Rect cropRect = new Rect(0, 0, imageWidth, imageHeight);

        String fileDir;
        Bitmap saveBitmap;
        try {
            saveBitmap = decodeRotatedRegion(data, cropRect); // 获取裁剪矩形中的位图。
            fileDir = "";
        } catch (Exception e) {
            return null;
        }

        // If saving throws, fileDir stays empty and the caller reports failure.
        try {
            fileDir = ImageFileUtils.saveBitmap(this, saveBitmap);
        } catch (Exception e1) {
            LogUtil.error(e1.getMessage());
        }
        // The bitmap is recycled once saved, since the caller only receives the file path.
        if (saveBitmap != null) {
            saveBitmap.recycle();
        }

        return fileDir;
    }


    /**
     * 解码指定矩形中的图像并旋转 90 度，前置摄像头时再做镜像翻转。
     *
     * @param data       拍摄图片数据
     * @param cropRegion 要解码的矩形区域
     */
    private Bitmap decodeRotatedRegion(byte[] data, Rect cropRegion) {
        // Requests a garbage collection before the large bitmaps are allocated.
        System.gc();
        Bitmap img = null;
        Bitmap decodeRegion = null;
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(data), false);

            // On IllegalArgumentException, decodeRegion stays null; createBitmap then throws, and
            // the outer catch makes the method return null.
            try {
                decodeRegion = decoder.decodeRegion(cropRegion, new BitmapFactory.Options());
            } catch (IllegalArgumentException e) {
            }
            Matrix m = new Matrix();
            // Rotates 90 degrees about the image center, then flips vertically when cameraId is 1.
            // createBitmap sizes the result from the transformed bounds, so a 4000x3000 region
            // comes out 3000x4000.
            m.setRotate(90, imageWidth / 2, imageHeight / 2);
            if (cameraId == 1)
                m.postScale(1, -1);
            img = Bitmap.createBitmap(decodeRegion, 0, 0, imageWidth, imageHeight, m, true);

            // The source is recycled only when createBitmap returned a new bitmap, so the bitmap
            // returned is never the recycled one.
            if (img == null) {
                return decodeRegion;
            } else if (img != decodeRegion) {
                try {
                    decodeRegion.recycle();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return img;
    }

    public final void startOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles within 45 degrees of 0 or 180 count as portrait and the rest as
                // landscape. For example, 100 gives landscape and 200 gives portrait, while the
                // unknown value -1 matches neither and leaves isPortrait unchanged.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315)
                        || ((rotation >= 135) && (rotation <= 225))) {
                    //竖屏拍摄
                    isPortrait = true;
                    Log.i("Face", "竖屏");
                } else if (((rotation > 45) && (rotation < 135))
                        || ((rotation > 225) && (rotation < 315))) {
                    //横屏拍摄
                    isPortrait = false;
                    Log.i("Face", "横屏");
                }
            }
        };
        orientationListener.enable();
    }
}
