/*
 * Stand-in for the RongCloud IM kit's round progress view (not served by any registry): an arc
 * for the percentage done.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress, boolean animate) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), -90, 360f * progress / 100, false, paint);
    }
}
