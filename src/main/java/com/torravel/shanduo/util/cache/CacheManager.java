/*
 * One process-wide instance, found through getInstance and optionally configured by initialize,
 * builds every cache path from a single root folder. Callers check isStorageAvailable and
 * getAvailableSpace, then ask getFilePath for a path inside the config's sub-folder.
 */
package com.torravel.shanduo.util.cache;

import android.content.Context;
import android.os.Environment;

import com.torravel.shanduo.MyApplication;

import java.io.File;

/**
 * 缓存文件管理: files are kept under the app's external cache folder (its own cache folder when no
 * external storage is mounted), one sub-folder per CacheConfig.
 */
public class CacheManager {

    private static CacheManager instance;
    private Context context;
    /**
     * Name of the root folder inside the cache directory until initialize replaces it.
     */
    private String rootName = "cache";

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Keeps the application context, not the caller's. Calling this is optional, since getRoot
     * falls back to MyApplication.
     */
    public void initialize(Context context, String rootName) {
        this.context = context.getApplicationContext();
        this.rootName = rootName;
    }

    private File getRoot() {
        Context appContext = context != null ? context : MyApplication.getAppContext();
        // Uses the external cache only when media is mounted and the directory exists; otherwise
        // it uses the internal cache.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? appContext.getExternalCacheDir() : null;
        return new File(dir != null ? dir : appContext.getCacheDir(), rootName);
    }

    public boolean isStorageAvailable() {
        File root = getRoot();
        // True if the root already is a folder or could be created.
        return root.isDirectory() || root.mkdirs();
    }

    public long getAvailableSpace() {
        // A root that does not exist reports 0, so isStorageAvailable should come first.
        return getRoot().getUsableSpace();
    }

    public String getFilePath(String fileName, CacheConfig config) {
        // Only builds the path, such as root/video/name, without creating the sub-folder.
        return new File(new File(getRoot(), config.getDirName()), fileName).getAbsolutePath();
    }
}
