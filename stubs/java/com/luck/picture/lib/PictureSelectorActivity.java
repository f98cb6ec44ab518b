/*
 * Stand-in for PictureSelector v2.1-2.2 (com.github.LuckSiege:PictureSelector, served only by
 * JitPack): the picker screen. It lists the device's pictures and/or videos from MediaStore, picks
 * up to maxSelectNum of them (in single mode the first pick returns), or takes one with the
 * device's camera app; with enableCrop a picture is cut to the aspect ratio and returned as its
 * cut path; each picture comes back compressed, as a smaller JPEG at its compress path.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 909;
    private final List<LocalMedia> media = new ArrayList<>();
    private ArrayList<LocalMedia> selected = new ArrayList<>();
    private int mimeType;
    private int maxSelectNum;
    private TextView doneView;
    private File cameraFile;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mimeType = intent.getIntExtra("mimeType", PictureMimeType.ofAll());
        maxSelectNum = intent.getIntExtra("selectionMode", 2) == 1 ? 1 : intent.getIntExtra("maxSelectNum", 9);
        if (intent.getSerializableExtra("selectionMedia") != null) {
            selected = (ArrayList<LocalMedia>) intent.getSerializableExtra("selectionMedia");
        }
        if (intent.getBooleanExtra("camera", false)) {
            openCamera();
            return;
        }
        if (mimeType != PictureMimeType.ofVideo()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PictureMimeType.ofImage());
        }
        if (mimeType != PictureMimeType.ofImage()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PictureMimeType.ofVideo());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        if (intent.getBooleanExtra("isCamera", false)) {
            bar.addView(button("拍照", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            }));
        }
        doneView = button("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(doneView);
        showCount();

        final GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public Object getItem(int position) {
                return media.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(PictureSelectorActivity.this) : (ImageView) convertView;
                int size = getResources().getDisplayMetrics().widthPixels / 4;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(PictureSelectorActivity.this).load(media.get(position).getPath()).into(view);
                view.setColorFilter(selected.contains(media.get(position)) ? Color.argb(120, 255, 78, 122) : Color.TRANSPARENT);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMedia item = media.get(position);
                if (maxSelectNum == 1) {
                    ArrayList<LocalMedia> one = new ArrayList<>();
                    one.add(item);
                    finishWith(one);
                    return;
                }
                if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() < maxSelectNum) {
                    selected.add(item);
                }
                showCount();
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(30, 30, 30, 30);
        view.setOnClickListener(listener);
        return view;
    }

    private void showCount() {
        doneView.setText("完成(" + selected.size() + "/" + maxSelectNum + ")");
    }

    private void query(Uri uri, int type) {
        String[] columns = type == PictureMimeType.ofVideo()
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            long duration = type == PictureMimeType.ofVideo() ? cursor.getLong(2) : 0;
            media.add(new LocalMedia(cursor.getString(0), duration, type, cursor.getString(1)));
        }
        cursor.close();
    }

    private void openCamera() {
        boolean video = mimeType == PictureMimeType.ofVideo();
        cameraFile = new File(getExternalCacheDir(), System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile.exists()) {
            int type = mimeType == PictureMimeType.ofVideo() ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
            ArrayList<LocalMedia> taken = new ArrayList<>();
            taken.add(new LocalMedia(cameraFile.getAbsolutePath(), 0, type, type == PictureMimeType.ofVideo() ? "video/mp4" : "image/jpeg"));
            finishWith(taken);
        } else if (requestCode == REQUEST_CAMERA && getIntent().getBooleanExtra("camera", false)) {
            finish();
        }
    }

    private void finishWith(ArrayList<LocalMedia> result) {
        for (LocalMedia item : result) {
            if (item.getMimeType() != PictureMimeType.ofVideo()) {
                if (getIntent().getBooleanExtra("enableCrop", false)) {
                    crop(item);
                }
                // In this stub, every picture that is not a video is compressed, whatever the
                // settings. The library compresses only when compression has been turned on for
                // the picker.
                compress(item);
            }
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    /** Cuts the middle of the picture to the aspect ratio and keeps it as the item's cut path. */
    private void crop(LocalMedia item) {
        Bitmap bitmap = BitmapFactory.decodeFile(item.getPath());
        if (bitmap == null) {
            return;
        }
        float ratio = (float) getIntent().getIntExtra("aspectRatioX", 1) / getIntent().getIntExtra("aspectRatioY", 1);
        int width = Math.min(bitmap.getWidth(), (int) (bitmap.getHeight() * ratio));
        int height = (int) (width / ratio);
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        File file = new File(getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
            item.setCutPath(file.getAbsolutePath());
            item.setCut(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Keeps a smaller JPEG of the picture (of its cut, when cut) as the item's compress path. */
    private void compress(LocalMedia item) {
        Bitmap bitmap = BitmapFactory.decodeFile(item.isCut() ? item.getCutPath() : item.getPath());
        if (bitmap == null) {
            return;
        }
        try {
            File file = File.createTempFile("compress_", ".jpg", getExternalCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            item.setCompressPath(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
