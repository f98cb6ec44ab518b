/*
 * Expects children with ids expandable_text and expand_collapse. setText measures the full text
 * after layout and shows the button only when it runs past four lines. A click flips between four
 * lines and the whole text.
 */
package com.torravel.shanduo.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;

/**
 * A text (child expandable_text) cut to a few lines, with a button (child expand_collapse) that
 * shows it whole or cuts it again; the button shows only when the text is longer.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 4;
    private TextView textView;
    private ImageButton button;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Found after inflation, so setText can be used only once the layout is inflated.
        textView = findViewById(R.id.expandable_text);
        button = findViewById(R.id.expand_collapse);
        button.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        // The limit is lifted first so the line count below covers the whole text.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        // Posted because getLineCount is valid only after the text has been laid out.
        textView.post(new Runnable() {
            @Override
            public void run() {
                boolean longer = textView.getLineCount() > MAX_COLLAPSED_LINES;
                button.setVisibility(longer ? View.VISIBLE : View.GONE);
                // A new text keeps the current collapsed or expanded choice.
                textView.setMaxLines(longer && collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        textView.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        // Turns the arrow 180 degrees while expanded.
        button.setRotation(collapsed ? 0 : 180);
    }
}
