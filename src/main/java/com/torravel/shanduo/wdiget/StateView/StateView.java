/*
 * A full-size frame holding a centered spinner and a centered message. inject adds one on top of
 * an activity's content and keeps its top edge in step with the layout through layout-change
 * listeners. showLoading, showEmpty and showContent then switch what it shows. Loading uses a
 * transparent background, while the empty and failed states use white, so they hide the content
 * underneath.
 */
package com.torravel.shanduo.wdiget.StateView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torravel.shanduo.R;

/**
 * Covers the list area with a loading spinner or an empty/failed message; hidden while the content
 * shows.
 */
public class StateView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView emptyText;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        // Both children share the centre; the show methods keep only one of them visible.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyText = new TextView(context);
        addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until a show method is called.
        setVisibility(GONE);
    }

    /**
     * Adds a state view over the activity's content below its title bar, the layout's first view,
     * or from the top of its refresh layout where it has one: what the layout puts above the list
     * stays in sight.
     */
    public static StateView inject(Activity activity) {
        final StateView stateView = new StateView(activity);
        // The frame holding the activity's layout; a frame draws later children over earlier ones,
        // so the state view covers the layout.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The layout root must be a ViewGroup with at least one child, which is taken as the title
        // bar.
        final View title = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // First guess before any layout is the title's fixed height from its params; a
        // MATCH_PARENT or WRAP_CONTENT height is negative, so 0 is used instead.
        params.topMargin = Math.max(title.getLayoutParams().height, 0);
        content.addView(stateView, params);
        // Looked up across the whole activity; when found, the overlay tracks the top of this view
        // instead of the title's bottom.
        View list = activity.findViewById(R.id.refreshLayout);
        if (list != null) {
            list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int listTop = 0;
                    // Adds getTop of the view and of each parent up to the content frame, giving
                    // the top in the frame's coordinates: a list at 20 inside a parent at 100
                    // gives 120.
                    for (View view = v; view != content; view = (View) view.getParent()) {
                        listTop += view.getTop();
                    }
                    // Only a changed offset resets the params, as setLayoutParams requests a new
                    // layout.
                    if (params.topMargin != listTop) {
                        params.topMargin = listTop;
                        stateView.setLayoutParams(params);
                    }
                }
            });
        } else {
            title.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Starts from the title's height so the sum gives its bottom edge: height 150
                    // at top 0 gives 150.
                    int titleBottom = v.getHeight();
                    for (View view = v; view != content; view = (View) view.getParent()) {
                        titleBottom += view.getTop();
                    }
                    if (params.topMargin != titleBottom) {
                        params.topMargin = titleBottom;
                        stateView.setLayoutParams(params);
                    }
                }
            });
        }
        return stateView;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // Transparent while loading, so the content beneath stays visible around the spinner.
        setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
    }

    public void showContent() {
        // Gone, so the content beneath shows in full.
        setVisibility(GONE);
    }

    /** Code 1 is a failed load; every other code means there is nothing to show. */
    public void showEmpty(int code) {
        setVisibility(VISIBLE);
        // White hides the content underneath while the message shows.
        setBackgroundColor(Color.WHITE);
        progressBar.setVisibility(GONE);
        emptyText.setVisibility(VISIBLE);
        emptyText.setText(code == 1 ? "加载失败，请稍后重试" : "暂无数据");
    }
}
