/*
 * Stand-in for the CountdownView widget library (cn.iwgang, not served by any registry): shows the
 * time left, ticking each second, and tells its listener when it reaches zero.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private OnCountdownEndListener onCountdownEndListener;
    private CountDownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    public void start(long millisecond) {
        stop();
        show(millisecond);
        timer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(seconds >= 3600
                ? String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : seconds + "s");
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
