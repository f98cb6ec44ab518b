package com.torravel.shanduo.wdiget.FaceVerify;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Shows the camera's preview on the given SurfaceView and asks it to focus; the camera itself is
 * opened and released by the screen.
 */
public class CustomCameraPreview extends View {
    private final SurfaceHolder holder;
    private Camera camera;

    public CustomCameraPreview(Context context, SurfaceView surfaceView) {
        super(context);
        holder = surfaceView.getHolder();
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null) {
            try {
                // This only binds the surface; starting the preview is left to the caller. A
                // failure is printed and the camera is still kept.
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reAutoFocus() {
        if (camera != null) {
            camera.autoFocus(null);
        }
    }

    public void pointFocus(MotionEvent event) {
        // The touch position is not used; any tap refocuses the whole frame.
        reAutoFocus();
    }

    /**
     * Drops the reference only; the camera is not released here.
     */
    public void setNull() {
        camera = null;
    }
}
