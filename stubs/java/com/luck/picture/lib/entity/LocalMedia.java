/*
 * Stand-in for PictureSelector v2.1-2.2 (com.github.LuckSiege:PictureSelector, served only by
 * JitPack): one picked picture or video on the device.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean isCut;
    private long duration;
    private int mimeType;
    private String pictureType;

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public int getMimeType() {
        return mimeType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalMedia && path != null && path.equals(((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
