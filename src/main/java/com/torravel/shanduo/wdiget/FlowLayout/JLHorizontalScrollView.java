/*
 * Lays out string tags in horizontally scrolled pages, each as wide as the view (or the screen
 * before the view has a width), with two rows of four equal cells. setData rebuilds every page,
 * clears the selection and then reports the page count through the callback. Taps on the tag views
 * add or remove their text in the shared selected list, and onScrollChanged reports the nearest
 * page through the same callback. getData returns a copy of that list.
 */
package com.torravel.shanduo.wdiget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in pages of two rows of four; a tap selects a tag or clears it. Reports the page count and
 * the page scrolled to; getData gives the selected tags in the order they were chosen.
 */
public class JLHorizontalScrollView extends HorizontalScrollView {
    private static final int ROWS = 2;
    private static final int COLUMNS = 4;
    private final LinearLayout container;
    /**
     * Holds tag texts in the order first tapped; entries are matched with equals, so tags with the
     * same text share one entry.
     */
    private final List<String> selected = new ArrayList<>();
    /**
     * Set by setData and read by onScrollChanged; until setData runs, scrolls report nothing.
     */
    private OnCompleteCallback callback;

    public interface OnCompleteCallback {
        void onComplete(int pages);

        void onScroll(int index);
    }

    public JLHorizontalScrollView(Context context) {
        this(context, null);
    }

    public JLHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll bar is hidden; position reaches the caller through onScroll instead.
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setData(List<String> tags, OnCompleteCallback callback) {
        this.callback = callback;
        container.removeAllViews();
        selected.clear();
        // Before the first layout getWidth() is 0, so the screen width is used as the page width.
        int pageWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // A 4dp margin in pixels goes on every side of a cell, so a cell is pageWidth/4 minus two
        // margins: 1080px at density 3 gives margin 12 and cells 270-24=246px.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        int pageSize = ROWS * COLUMNS;
        // Each pass builds one page from up to eight tags starting at index start: 0, 8, 16 and so
        // on.
        for (int start = 0; start < tags.size(); start += pageSize) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            for (int row = 0; row < ROWS; row++) {
                LinearLayout line = new LinearLayout(getContext());
                // Stops early on the last page: with 10 tags, the second page's first row holds
                // tags 8 and 9, and its second row is added empty.
                for (int column = 0; column < COLUMNS && start + row * COLUMNS + column < tags.size(); column++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageWidth / COLUMNS - 2 * margin,
                            LayoutParams.WRAP_CONTENT);
                    params.setMargins(margin, margin, margin, margin);
                    line.addView(tagView(tags.get(start + row * COLUMNS + column)), params);
                }
                page.addView(line);
            }
            // Every page takes exactly pageWidth, so page n begins at scroll offset n*pageWidth,
            // which onScrollChanged relies on.
            container.addView(page, new LinearLayout.LayoutParams(pageWidth, LayoutParams.WRAP_CONTENT));
        }
        // Ceiling division: 10 tags give (10+7)/8 = 2 pages, and 0 tags give 0.
        callback.onComplete((tags.size() + pageSize - 1) / pageSize);
    }

    private TextView tagView(final String tag) {
        TextView view = new TextView(getContext());
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setText(tag);
        view.setBackgroundResource(R.drawable.btn_border_gray);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true only when the tag was selected, so the one call both tests
                // the state and clears it.
                if (selected.remove(tag)) {
                    v.setBackgroundResource(R.drawable.btn_border_gray);
                } else {
                    selected.add(tag);
                    v.setBackgroundResource(R.drawable.btn_border_pink);
                }
            }
        });
        return view;
    }

    public List<String> getData() {
        return new ArrayList<>(selected);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null && getWidth() > 0) {
            // Rounds to the nearest page: with width 1080, offset 539 gives (539+540)/1080 = 0 and
            // offset 540 gives 1.
            callback.onScroll((l + getWidth() / 2) / getWidth());
        }
    }
}
