/*
 * Shows strings as a vertical column of centered text rows in a scroll view. The selected row is
 * coloured with the primary colour and the rest with a secondary text colour. setItems rebuilds
 * the rows and reapplies the stored selection. A tap on a row selects it and then reports its
 * index and text to the listener, while a direct setSelection call only recolours.
 */
package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torravel.shanduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of choices; tapping one selects it and tells the listener.
 */
public class WheelView extends ScrollView {
    private final LinearLayout container;
    /**
     * setItems keeps the caller's list rather than a copy, and the click handler reads from it.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Kept across setItems, so the same index is highlighted in the new list; an index past its
     * end highlights nothing.
     */
    private int selection;
    private OnWheelViewListener listener;

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        items = list;
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView itemView = new TextView(getContext());
            itemView.setText(list.get(i));
            itemView.setGravity(Gravity.CENTER);
            // 20 raw pixels above and below each row, not scaled by density.
            itemView.setPadding(0, 20, 0, 20);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(index);
                    if (listener != null) {
                        listener.onSelected(index, items.get(index));
                    }
                }
            });
            container.addView(itemView);
        }
        // Reapplies the kept index to the new rows.
        setSelection(selection);
    }

    public void setSelection(int index) {
        selection = index;
        // Recolours every row, so the previous selection loses its highlight.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.colorPrimary : R.color.text_h3));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }
}
