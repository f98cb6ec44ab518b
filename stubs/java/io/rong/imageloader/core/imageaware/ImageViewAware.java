/*
 * Stand-in for the image loader's view wrapper that ships inside the RongCloud IM kit (not served
 * by any registry): the size an image shown in the view should have.
 */
package io.rong.imageloader.core.imageaware;

import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewAware {
    private final ImageView imageView;

    public ImageViewAware(ImageView imageView) {
        this.imageView = imageView;
    }

    /** The view's width once laid out, else its layout width, else the screen's. */
    public int getWidth() {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (imageView.getWidth() > 0) {
            return imageView.getWidth();
        }
        if (params != null && params.width > 0) {
            return params.width;
        }
        return imageView.getResources().getDisplayMetrics().widthPixels;
    }

    /** The view's height once laid out, else its layout height, else the screen's. */
    public int getHeight() {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (imageView.getHeight() > 0) {
            return imageView.getHeight();
        }
        if (params != null && params.height > 0) {
            return params.height;
        }
        return imageView.getResources().getDisplayMetrics().heightPixels;
    }
}
