/*
 * Fills the flow layout with one view per adapter item and keeps the positions of tapped views in
 * the order they were chosen. Each view's selected state is switched to match. setAdapter starts a
 * fresh selection, and getSelectedList returns a copy.
 */
package com.torravel.shanduo.wdiget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of tags; a tap selects or unselects a tag, up to the maximum count.
 */
public class TagFlowLayout extends FlowLayout {
    private final Set<Integer> selected = new LinkedHashSet<>();
    /**
     * A negative value means no limit; 0 blocks every selection.
     */
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position)) {
                        // position is boxed to an Integer here, so this removes by value from the
                        // set.
                        selected.remove(position);
                        tag.setSelected(false);
                    } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
                        selected.add(position);
                        tag.setSelected(true);
                    }
                }
            });
            addView(tag);
        }
    }

    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(selected);
    }
}
