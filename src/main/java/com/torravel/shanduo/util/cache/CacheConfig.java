package com.torravel.shanduo.util.cache;

/**
 * A kind of cached file: the folder it is kept in and the free space it needs.
 */
public class CacheConfig {

    /**
     * Videos need 10 * 1024 * 1024 = 10485760 bytes of free space; temp files need none.
     */
    public static final CacheConfig TYPE_VIDEO = new CacheConfig("video", 10 * 1024 * 1024);
    public static final CacheConfig TYPE_TEMP = new CacheConfig("temp", 0);

    private final String dirName;
    private final long storageMinSize;

    private CacheConfig(String dirName, long storageMinSize) {
        this.dirName = dirName;
        this.storageMinSize = storageMinSize;
    }

    public String getDirName() {
        return dirName;
    }

    public long getStorageMinSize() {
        return storageMinSize;
    }
}
