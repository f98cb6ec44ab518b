/*
 * Stand-in for the image loader that ships inside the RongCloud IM kit (not served by any
 * registry). It hands the work on to Glide, which the app already uses.
 */
package io.rong.imageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            requestOptions = requestOptions.placeholder(options.imageOnLoading).error(options.imageOnFail);
        }
        Glide.with(imageView).load(uri).apply(requestOptions).into(imageView);
    }
}
