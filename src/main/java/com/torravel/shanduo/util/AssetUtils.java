/*
 * Reads a text file bundled in the app's assets into one string, opening it through the
 * AssetManager, joining its lines, and closing the reader in finally whenever it was opened.
 */
package com.torravel.shanduo.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {
    public String readAssetFile(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager am = context.getAssets();
            reader =
                    new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = null;
            while ((next = reader.readLine()) != null) {
                // readLine strips line terminators and none are put back, so lines run together; a
                // file holding "a" and "b" on two lines yields "ab".
                sb.append(next);
            }
        } catch (IOException e) {
            // A missing asset or read error is only printed; the method then returns whatever was
            // read so far, which is an empty string if opening failed.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
