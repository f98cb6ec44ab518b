/*
 * A text view on a red background with rounded ends. Its horizontal padding is 4 dp; at density 3
 * that is 12 px.
 */
package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 未读消息数的红色圆点
 */
public class DragPointView extends TextView {

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable point = new GradientDrawable();
        point.setColor(Color.RED);
        // A 100 px radius rounds the ends fully for any height up to 200 px.
        point.setCornerRadius(100);
        setBackground(point);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }
}
