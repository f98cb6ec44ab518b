/*
 * Sets Typeface.DEFAULT_BOLD. The one-argument constructor chains to the two-argument one, so both
 * get it.
 */
package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A bold text view for numbers.
 */
public class DinProBoldTextView extends AppCompatTextView {
    public DinProBoldTextView(Context context) {
        this(context, null);
    }

    public DinProBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
