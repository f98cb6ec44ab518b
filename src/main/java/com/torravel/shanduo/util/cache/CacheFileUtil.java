/*
 * Thin static front over the CacheManager singleton: initialization is forwarded to it, file paths
 * come from its getFilePath with any missing parent directories created on disk, and the space
 * check compares its free space with the config's minimum size.
 */
package com.torravel.shanduo.util.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 缓存文件工具类
 */

public class CacheFileUtil {

    public static void initialize(Context context, String assetCacheFileName) {
        CacheManager.getInstance().initialize(context, assetCacheFileName);
    }

    private static String resolveFilePath(Context context, String fileUrl, CacheConfig config, boolean throwIfSpaceNotEnough) {
        String filePath = CacheManager.getInstance().getFilePath(fileUrl, config);
        // A null or empty path from CacheManager yields null with no directory touched, so callers
        // of getFilePath must handle null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return filePath;
    }

    public static boolean hasEnoughSpace(Context context, CacheConfig config, boolean throwIfError) {
        // Unavailable storage returns false before the free space is read.
        if (!CacheManager.getInstance().isStorageAvailable()) {
            return false;
        }
        long availableSpace = CacheManager.getInstance().getAvailableSpace();
        return availableSpace >= config.getStorageMinSize();
    }

    public static String getFilePath(Context context, String fileUrl, CacheConfig config) {
        return resolveFilePath(context, fileUrl, config, true);
    }
}
