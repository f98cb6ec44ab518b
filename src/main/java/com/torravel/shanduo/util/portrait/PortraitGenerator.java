package com.torravel.shanduo.util.portrait;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.torravel.shanduo.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a default portrait for a user without one: the first character of the name on a round
 * colour chosen by the user id, saved once in the cache folder; returns its file uri.
 */
public class PortraitGenerator {
    private static final int[] COLORS = {0xFFE97FFF, 0xFF7FB2FF, 0xFF7FE0C0, 0xFFFFB27F, 0xFFFF7F9F};

    public static String generate(String name, String userId) {
        // One file per user id, so a later change of name keeps the first portrait while the file
        // exists.
        File file = new File(MyApplication.getAppContext().getCacheDir(), "portrait_" + userId + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The same user id always gets the same one of the five colours.
            paint.setColor(COLORS[Math.abs(userId.hashCode()) % COLORS.length]);
            canvas.drawCircle(60, 60, 60, paint);
            if (!TextUtils.isEmpty(name)) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(56);
                paint.setTextAlign(Paint.Align.CENTER);
                // On the 120-pixel square, a baseline at 80 puts the 56-pixel letter near the
                // centre.
                canvas.drawText(name.substring(0, 1), 60, 80, paint);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // An empty string means the portrait could not be written.
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }
}
