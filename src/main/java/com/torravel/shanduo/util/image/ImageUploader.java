/*
 * Passes a picked image's uri from onActivityResult to its UploadCallback, for request codes 2 to
 * 4 only.
 */
package com.torravel.shanduo.util.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the image picked by the camera (2), the gallery (3) or the cropper (4) to its callback.
 */
public class ImageUploader {
    private final UploadCallback callback;

    public interface UploadCallback {
        void onUriSelected(Uri uri);

        void onCancel();
    }

    public ImageUploader(UploadCallback callback) {
        this.callback = callback;
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored without any callback.
        if (requestCode < 2 || requestCode > 4) {
            return;
        }
        // A result that is not OK, or has no data uri, is reported as a cancel.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.onUriSelected(data.getData());
        } else {
            callback.onCancel();
        }
    }
}
