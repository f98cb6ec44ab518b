/*
 * Stand-in for the RongCloud IM kit's text view for message text (not served by any registry):
 * web links in the text become clickable.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {
    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS);
    }
}
