/*
 * Shows or hides its content with VISIBLE or GONE, and remembers which.
 */
package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A block that folds away its content and unfolds it again.
 */
public class ExpandLayout extends FrameLayout {
    private boolean expanded;

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initExpand(boolean expanded) {
        this.expanded = expanded;
        // GONE rather than INVISIBLE, so the folded block takes no space.
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void toggleExpand() {
        // Flips the state stored by the last initExpand call.
        initExpand(!expanded);
    }
}
