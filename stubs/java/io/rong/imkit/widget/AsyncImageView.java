/*
 * Stand-in for the RongCloud IM kit's async image view (not served by any registry): loads the
 * picture through Glide.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Uri uri) {
        Glide.with(this).load(uri).into(this);
    }
}
