/*
 * Saves bitmaps as JPEG files in the app's private files directory under timestamp names that
 * avoid existing files, copies files through NIO channels, and picks a media root on external
 * storage or in the cache. saveBitmap takes its name from generateImageFileName, which probes the
 * files directory for names already taken. The static appFilesDir and savedImageFile fields are
 * overwritten by each save and shared by every caller.
 */
package com.torravel.shanduo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.torravel.shanduo.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class ImageFileUtils {
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "shanduo/Image";

    private static File appFilesDir;
    private static File savedImageFile;

    /**
     * Transfers the whole source into dst, overwriting it; both channels are closed in finally,
     * and outChannel stays null if opening dst fails.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = null;
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * 生成图片文件名称
     */
    private static String generateImageFileName() {
        // Builds IMG followed by a four-digit year and two-digit month, day, hour, minute and
        // second, i.e. IMG plus the yyyyMMddHHmmss digits.
        StringBuilder imageFileBuffer = new StringBuilder();
        Calendar c = Calendar.getInstance();
        imageFileBuffer.append("IMG");
        imageFileBuffer.append(c.get(Calendar.YEAR));
        // Calendar months are zero-based, hence the +1.
        int temp = c.get(Calendar.MONTH) + 1;
        imageFileBuffer.append(temp < 10 ? "0" + temp : temp);
        temp = c.get(Calendar.DATE);
        imageFileBuffer.append(temp < 10 ? "0" + temp : temp);
        temp = c.get(Calendar.HOUR_OF_DAY);
        imageFileBuffer.append(temp < 10 ? "0" + temp : temp);
        temp = c.get(Calendar.MINUTE);
        imageFileBuffer.append(temp < 10 ? "0" + temp : temp);
        temp = c.get(Calendar.SECOND);
        imageFileBuffer.append(temp < 10 ? "0" + temp : temp);

        File jpgFile = new File(MyApplication.appContext.getFilesDir(), imageFileBuffer.toString() + ".jpg");
        // Collision checks use the application context's files directory, the same one saveBitmap
        // writes to when it is given this app's context.
        if (!jpgFile.exists()) {
            return imageFileBuffer.toString() + ".jpg";
        }
        StringBuilder filenameBuff = new StringBuilder(imageFileBuffer);
        int originLength = imageFileBuffer.length();

        // Appends (1), (2) and so on before .jpg until a free name appears, so a second image
        // within the same second becomes IMG...(1).jpg.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            filenameBuff.append('(');
            filenameBuff.append(i);
            filenameBuff.append(')');
            filenameBuff.append(".jpg");

            File f = new File(MyApplication.appContext.getFilesDir(), filenameBuff.toString());
            if (!f.exists()) {
                break;
            }
            // Truncating back to the base name stops each attempt from stacking onto the previous
            // suffix.
            filenameBuff.delete(originLength, filenameBuff.length());
        }
        return filenameBuff.toString();
    }


    /**
     * 将图片以JPEG格式保存到应用文件目录，返回文件路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        // The name is generated before the directory check.
        String imageFileName = generateImageFileName();
        try {
            //应用程序的私有文件目录
            appFilesDir = new File(context.getFilesDir().getAbsolutePath());
            if (!appFilesDir.exists()) {
                appFilesDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        savedImageFile = new File(context.getFilesDir().getAbsolutePath(), imageFileName);
        LogUtil.debug(savedImageFile.getAbsolutePath());
        FileOutputStream outputStream = new FileOutputStream(savedImageFile);
        // JPEG quality 70; an IOException from opening or writing the stream propagates to the
        // caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        outputStream.flush();
        outputStream.close();
        return savedImageFile.getAbsolutePath();
    }

    /**
     * Returns the path only, without creating the directory: mounted external storage gives its
     * root plus /shanduo, otherwise the internal cache directory plus /heihei.
     */
    public static String getStorageRootPath() {
        boolean storage = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        String mediaPath = null;
        if (storage) {
            mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shanduo";
        } else {
            mediaPath = MyApplication.appContext.getCacheDir().getPath() + "/heihei";
        }
        return mediaPath;
    }
}
