/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a dialog at
 * the bottom of the screen with a title bar (取消, the title, 确定) over the wheels a picker adds.
 * 确定 hands the choice to the picker's listener and closes it; 取消 only closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {
    protected final PickerOptions options;
    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout wheels;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        // This stub always shows the picker in a Dialog, while the library by default adds it to
        // the activity's decor view and uses a dialog only when asked.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = barText("取消", options.textColorCancel);
        cancel.setTag("cancel");
        TextView title = barText(options.textContentTitle, options.textColorTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", options.textColorConfirm);
        submit.setTag("submit");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setBackgroundColor(options.bgColorWheel);
        root.addView(wheels);

        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dismiss();
            }
        });
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    /** Adds a wheel, followed by its label when there is one. */
    protected NumberPicker addWheel(String label) {
        // Wheels here are Android NumberPickers, not the library's own wheel view, so
        // textSizeContent reaches only the labels and not the wheel items as it does in the
        // library.
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(options.textColorCenter);
        wheels.addView(wheel);
        TextView labelView = new TextView(context);
        labelView.setText(label == null ? "" : label);
        labelView.setTextColor(options.textColorCenter);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
        wheels.addView(labelView);
        return wheel;
    }

    /** Shows or hides a wheel together with its label. */
    protected void setWheelShown(NumberPicker wheel, boolean shown) {
        int index = wheels.indexOfChild(wheel);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        wheels.getChildAt(index + 1).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void onSubmit(View v) {
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
