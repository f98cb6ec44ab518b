/*
 * Turns an album photo into a list cell. It adds only the flag for whether the cell is a date
 * header, and reads every other value through to the wrapped photo.
 */
package com.torravel.shanduo.data;

import com.torravel.shanduo.data.response.PhotoResponse;

/**
 * One cell of another user's album: a date header (isTitle) or the photo itself.
 */
public class PhotoBean {
    /**
     * Each getter reads through this field with no null check. A title cell therefore still needs
     * a photo if any getter is called on it.
     */
    private PhotoResponse.PhotolistBean photo;
    private boolean isTitle;

    public PhotoBean(PhotoResponse.PhotolistBean photo, boolean isTitle) {
        this.photo = photo;
        this.isTitle = isTitle;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public String getPicid() {
        return photo.getPicid();
    }

    public String getSmall() {
        return photo.getSmall();
    }

    public String getLarge() {
        return photo.getLarge();
    }

    public String getLike() {
        return photo.getLike();
    }

    public String getGift() {
        return photo.getGift();
    }

    public String getPrivate() {
        return photo.getPrivate();
    }

    public String getPrice() {
        return photo.getPrice();
    }

    public boolean isIslike() {
        return photo.isIslike();
    }

    public String getDatetime() {
        return photo.getDatetime();
    }
}
