package com.torravel.shanduo.util.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.torravel.shanduo.R;

/**
 * A dialog as wide as the screen times the given ratio, placed by gravity over a dimmed window.
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected Context ownerContext;

    public BaseDialog(Context context, float ratio, int gravity) {
        super(context, R.style.dialog);
        this.context = context;
        this.ownerContext = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        Window window = getWindow();
        // The decor first: installing it (in the subclass's setContentView) sets a floating window back to WRAP_CONTENT.
        window.getDecorView();
        // A transparent window background lets the layout's own shape show without the theme's
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width is a fraction of the screen width in pixels. For example, 1080 px at ratio 0.8
        // gives 864 px. The height follows the content.
        window.setLayout((int) (metrics.widthPixels * ratio), WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
    }
}
