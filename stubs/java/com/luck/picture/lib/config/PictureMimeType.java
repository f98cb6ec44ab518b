/*
 * Stand-in for PictureSelector v2.1-2.2 (com.github.LuckSiege:PictureSelector, served only by
 * JitPack): the kinds of media the picker offers.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    private PictureMimeType() {
    }
}
