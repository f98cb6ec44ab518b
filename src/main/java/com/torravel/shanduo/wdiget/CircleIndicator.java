/*
 * Shows one non-clickable radio dot per ViewPager page and checks the dot of the selected page.
 * setViewPager builds the dots and follows page changes. The caller registers getDataSetObserver
 * on the pager's adapter so that a change in page count rebuilds the dots.
 */
package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.torravel.shanduo.R;

/**
 * One dot per page of a ViewPager, the current page's dot checked.
 */
public class CircleIndicator extends LinearLayout {
    private ViewPager viewPager;

    /**
     * Rebuilds every dot when the adapter reports a change.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds the dots first, then adds a page listener that moves the check as pages change.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createDots();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                check(position);
            }
        });
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void createDots() {
        // Old dots are removed before the adapter check, so a pager without an adapter leaves no
        // dots.
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            RadioButton dot = new RadioButton(getContext());
            dot.setButtonDrawable(R.drawable.radiobutton_selector);
            // The dots only reflect the pager; taps on them do nothing.
            dot.setClickable(false);
            addView(dot);
        }
        // Checks the current page right away, because no page-selected event arrives for it.
        check(viewPager.getCurrentItem());
    }

    private void check(int position) {
        // A position outside the dots leaves every dot unchecked.
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i)).setChecked(i == position);
        }
    }
}
