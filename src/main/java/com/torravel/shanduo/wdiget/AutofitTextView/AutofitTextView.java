/*
 * Keeps the text on one line and, on every measure, lowers the text size from the starting size
 * until the text fits inside the padding or reaches half that size.
 */
package com.torravel.shanduo.wdiget.AutofitTextView;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A one-line text view that shrinks its text until it fits its width.
 */
public class AutofitTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // The size set at construction, from attributes or the default, is the largest size ever
        // used.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Measures with a copy, so the view's own paint is not changed while searching.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down 1 px at a time. With a maximum of 40 the size never drops below 20, and a
        // width of 0 or less skips the search.
        while (width > 0 && size > maxTextSize / 2 && paint.measureText(getText().toString()) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Only sets the size when it changed, since setting it requests a new layout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
