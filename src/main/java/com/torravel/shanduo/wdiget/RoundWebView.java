package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view for the H5 panels embedded in screens.
 */
public class RoundWebView extends WebView {
    /**
     * Only these two constructors are declared, so no style attribute can be passed through them.
     */
    public RoundWebView(Context context) {
        super(context);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
