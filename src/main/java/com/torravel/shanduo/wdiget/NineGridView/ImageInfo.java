package com.torravel.shanduo.wdiget.NineGridView;

import java.io.Serializable;

/**
 * One picture of a grid: the thumbnail shown in the grid and the big image shown in the preview.
 */
public class ImageInfo implements Serializable {
    /**
     * Serializable so a whole list of these can travel in the preview Intent as a single extra.
     */
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
