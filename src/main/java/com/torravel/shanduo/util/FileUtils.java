/*
 * Deletes a file by first renaming it to a timestamped temporary name in the same directory and
 * deleting that; if the rename fails the original is deleted instead.
 */
package com.torravel.shanduo.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件
     * @param filePath 文件路径
     * @return {@code true} ： 删除成功<br>{@code false} ： 删除失败
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()){
            return renameToTemp(file).delete();
        }
        // Empty paths and non-existent files both report false.
        return false;
    }

    private static File renameToTemp(File file) {
        // 删除前先重命名为临时文件，重命名失败则返回原文件
        String src = file.getParent()+ "/" + System.currentTimeMillis() + "_tmp";
        File tmp = new File(src);
        boolean result = file.renameTo(tmp);
        if (result) {
            return tmp;
        } else {
            return file;
        }
    }

}
