/*
 * Bottom dialog that lets the user take a photo or pick one from the gallery, in both cases
 * cropped to a square behind a circular mask. It asks for storage and camera permission when
 * created, and both options launch the picker with request code 188. The picked result comes back
 * through handlePickResult, or through the ImageUploader callback. Either path hands the image Uri
 * to the registered OnUriSelectedListener and then closes the dialog with an exit animation.
 */
package com.torravel.shanduo.util.Dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.util.ViewUtils;
import com.torravel.shanduo.util.image.ImageUploader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.List;

public class HeaderUploadDialog extends BaseDialog implements View.OnClickListener {
    private View contentView;
    private TextView takePhotoView;
    private TextView localPickView;

    private Context context;
    public ImageUploader imageUploader;
    private Uri imageUri;
    /**
     * True while the exit animation runs, so repeated dismiss calls do not start a second
     * animation.
     */
    private boolean dismissing = false;
    /**
     * Request code used only for the permission request, separate from the picker's 188.
     */
    private int requestCode = 101;
    private OnUriSelectedListener uriListener;

    public HeaderUploadDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        // ask for storage and camera access if not granted yet
        String[] types = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!PermissionCheckUtil.checkPermissions(getContext(), types)) {
            // The cast requires that the dialog was created with an Activity context. The
            // permission answer is delivered to that Activity.
            PermissionCheckUtil.requestPermissions((Activity) context, types, requestCode);
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_uploadheader, null);
        setContentView(contentView);
        ViewUtils.applyWindowInsets(contentView);
        takePhotoView = contentView.findViewById(R.id.tv_takephoto);
        localPickView = contentView.findViewById(R.id.tv_choose_local);
        takePhotoView.setOnClickListener(this);
        localPickView.setOnClickListener(this);
        // For this one build channel the camera option is hidden and only the gallery remains.
        if (MyApplication.channel.equals("vivo")) {
            takePhotoView.setVisibility(View.GONE);
        }
        initUploader();
    }

    private void initUploader() {
        imageUploader = new ImageUploader(new ImageUploader.UploadCallback() {
            @Override
            public void onUriSelected(Uri uri) {
                // Results with a null Uri or an empty path are ignored and leave the dialog open.
                if (uri == null || TextUtils.isEmpty(uri.getPath())) return;
                imageUri = uri;
                // Unlike handlePickResult, this path calls the listener without a null check, so
                // the listener must be set first.
                uriListener.onUriSelected(imageUri);
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }
    @Override
    public void dismiss() {
        // Calls made during the animation return at once. The dialog closes once, when the
        // animation ends.
        if (dismissing) return;
        dismissing = true;
        
        ViewUtils.animateDismiss(contentView, new ViewUtils.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                dismissing = false;
                // The flag is reset before the real dismiss, so the dialog can be dismissed again
                // if it is shown again later.
                HeaderUploadDialog.super.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_takephoto:
                // Opens the camera, crops the photo to 1:1, dims the area outside a circle, and
                // hides the crop grid and frame. The result is tagged with request code 188.
                PictureSelector.create((Activity) context)
                        .openCamera(PictureMimeType.ofImage())
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .circleDimmedLayer(true)
                        .showCropGrid(false)
                        .showCropFrame(false)
                        .forResult(188);
                break;
            // Same crop settings as the camera option, but picks a single image from the gallery
            // with no preview.
            case R.id.tv_choose_local://选择本地
                PictureSelector.create((Activity) context)
                        .openGallery(PictureMimeType.ofImage()) //设置获取的文件的格式
                        .maxSelectNum(1)
                        .previewImage(false)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .circleDimmedLayer(true)
                        .showCropGrid(false)
                        .showCropFrame(false)
                        .forResult(188); //结果标识
                break;
        }
    }

    /**
     * Reads the picker's result Intent and uses only the first item. It forwards the item only
     * when it was cropped; an uncropped item leaves the dialog open and notifies no one.
     */
    public void handlePickResult(Intent data) {
        //相册返回
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList != null && selectList.size() > 0) {
            if (selectList.get(0) != null) {
                LocalMedia localMedia = selectList.get(0);
                if (localMedia.isCut()) {
                    String cutPath = localMedia.getCutPath();
                    // The cropped file's path becomes the Uri passed to the listener.
                    imageUri = Uri.parse(cutPath);
                    if (uriListener != null)
                        uriListener.onUriSelected(imageUri);
                    dismiss();
                }
            }
        } else {
            // An empty or missing result counts as a cancel and closes the dialog.
            dismiss();
        }
    }

    public void setOnUriSelectedListener(OnUriSelectedListener uriListener) {
        this.uriListener = uriListener;
    }

    public interface OnUriSelectedListener {
        void onUriSelected(Uri uri);
    }
}
