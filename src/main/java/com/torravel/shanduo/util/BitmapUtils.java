/*
 * Converts images between forms: dp sizes to pixels, base64 data to bitmaps, file paths to bitmaps
 * and base64 text, and a decoded image to a new JPEG file. saveUriToFile chains uriToBitmap with
 * ImageFileUtils.getStorageRootPath to choose where the copy goes. Failures in the decoding and
 * saving helpers come back as null rather than as exceptions.
 */
package com.torravel.shanduo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.torravel.shanduo.MyApplication;

import io.rong.common.RLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {


    /**
     * 将dp转化为px
     */
    public static int dpToPx(float dp) {
        // Get the screen's density scale
        final float scale = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only the text after the first comma is decoded, as in a data URI of the form
     * "data:image/png;base64,<payload>"; input without a comma, null input, bad base64 or
     * undecodable bytes all end in null.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes the file at the URI's path component into a full bitmap using fresh default options;
     * an exception is logged together with the URI and gives null.
     */
    public static Bitmap uriToBitmap(Uri uri) {
        BitmapFactory.Options opt = null;
        opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt = new BitmapFactory.Options();
        try {
            return BitmapFactory.decodeFile(uri.getPath(), opt);
        } catch (Exception e) {
            RLog.e("AsyncImageView", "getBitmap Exception : " + uri);
            return null;
        }
    }

    /**
     * 将本地图片文件转换成base64字符串
     *
     * @param imgFile 图片路径
     */
    public static String fileToBase64(String imgFile) {
        // A null or empty path returns null before any file is opened.
        if (TextUtils.isEmpty(imgFile)) return null;
        String str = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imgFile);
            // The buffer is sized from available() and filled with a single read; Base64.DEFAULT
            // output contains line breaks.
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            str = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    /**
     * Saves a JPEG copy of a local image named by a URI string, returning the new file's path, or
     * null if decoding yields nothing or any write step throws.
     */
    public static String saveUriToFile(String urlString) {
        Bitmap bitmap = uriToBitmap(Uri.parse(urlString));
        if (bitmap == null) return null;
        String cachePath = null;
        try {
            // The target is the storage root plus /image/, created together with its parents on
            // first use.
            String exPath = ImageFileUtils.getStorageRootPath() + "/image/";
            File exDir = new File(exPath);
            if (!exDir.exists()) {
                exDir.mkdirs();
            }
            // Files are named by the current milliseconds, so a second save within the same
            // millisecond overwrites the first.
            String name = System.currentTimeMillis() + ".jpg";
            File file = new File(exDir, name);
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 68 on the 0-100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 68, fos);
            fos.flush();
            fos.close();
            cachePath = file.getPath();
        } catch (Exception e) {
            return null;
        }
        return cachePath;
    }
}
