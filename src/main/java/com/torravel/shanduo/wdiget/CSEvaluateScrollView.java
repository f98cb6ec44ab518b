package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the service evaluation; its input box asks it not to intercept while the
 * finger is down.
 */
public class CSEvaluateScrollView extends ScrollView {
    /**
     * Behaves as a plain ScrollView; the type only names it in layouts.
     */
    public CSEvaluateScrollView(Context context) {
        super(context);
    }

    public CSEvaluateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
