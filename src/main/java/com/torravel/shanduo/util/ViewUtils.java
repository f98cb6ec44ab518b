/*
 * Helpers that pad a view above the system's bottom inset and that slide a view down before
 * reporting the end of the animation.
 */
package com.torravel.shanduo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

/**
 * View helpers for the bottom dialogs.
 */
public class ViewUtils {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * Keeps the view's content above the navigation bar.
     */
    public static void applyWindowInsets(View view) {
        // Captured once, so each inset dispatch starts from the original padding instead of adding
        // up. With padding 16 and an inset of 48, every pass gives 64.
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                        bottom + insets.getSystemWindowInsetBottom());
                // Returns the insets unconsumed, so children still receive them.
                return insets;
            }
        });
    }

    /**
     * Slides the view down out of sight, then tells the listener.
     */
    public static void animateDismiss(final View view, final OnAnimationEndListener listener) {
        // Moving down by the view's own height takes it just out of its bounds, over 200 ms.
        view.animate().translationY(view.getHeight()).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The animator belongs to the view, so the listener is cleared to keep it
                        // from firing on later animations.
                        view.animate().setListener(null);
                        // Resets the offset so a reused view appears back in place.
                        view.setTranslationY(0);
                        listener.onAnimationEnd();
                    }
                });
    }
}
