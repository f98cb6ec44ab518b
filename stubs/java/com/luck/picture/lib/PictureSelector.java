/*
 * Stand-in for PictureSelector v2.1-2.2 (com.github.LuckSiege:PictureSelector, served only by
 * JitPack): opens PictureSelectorActivity, which picks from the device's media (MediaStore) or
 * takes a picture with the device's camera app, and reads back what was picked.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(data));
    }
}
