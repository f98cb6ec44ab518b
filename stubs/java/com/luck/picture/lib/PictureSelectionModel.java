/*
 * Stand-in for PictureSelector v2.1-2.2 (com.github.LuckSiege:PictureSelector, served only by
 * JitPack): the picker's settings, handed to PictureSelectorActivity by forResult.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra("mimeType", mimeType)
                .putExtra("camera", camera);
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra("maxSelectNum", maxSelectNum);
        return this;
    }

    /** 1 single (the first pick returns), 2 multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra("selectionMode", selectionMode);
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        // A null list throws here; the library takes null as no selection.
        intent.putExtra("selectionMedia", new ArrayList<>(selectionMedia));
        return this;
    }

    /** A picked picture is cut to the aspect ratio and handed back as its cut path. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        intent.putExtra("enableCrop", enableCrop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        intent.putExtra("aspectRatioX", aspectRatioX).putExtra("aspectRatioY", aspectRatioY);
        return this;
    }

    /** Offers the camera beside the device's media. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra("isCamera", isCamera);
        return this;
    }

    // The stand-in cuts without a crop screen and its list shows each picture itself, so these
    // settings of the crop screen and of the preview have nothing to change.
    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public void forResult(int requestCode) {
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }
}
