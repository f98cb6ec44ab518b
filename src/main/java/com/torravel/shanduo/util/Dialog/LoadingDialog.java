/*
 * Shows an app-wide loading dialog through static show and dismiss methods, which keep at most one
 * instance in a static field. show builds a new dialog only when none is showing and the given
 * Activity isn't finishing. dismiss closes it and drops the reference, or only drops the reference
 * when either Activity is finishing. An optional message labels the dialog, and blockBack makes
 * the back key show that message instead of closing.
 */
package com.torravel.shanduo.util.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.ToastUtil;

public class LoadingDialog extends Dialog {
	/**
	 * Shared by all callers; showWithMessage sets it and dismiss clears it, so a second show while
	 * one is visible keeps the visible dialog.
	 */
	private static LoadingDialog instance;
	private boolean blockBack;
	private String message;
	private TextView messageText;

	public LoadingDialog(Context context, boolean blockBack, String message) {
		super(context);
		this.blockBack = blockBack;
		this.message = message;
		getContext().setTheme(android.R.style.Theme_InputMethod);
		setContentView(R.layout.dialog_loading);
		// The message view is only looked up when there is text; otherwise the layout's own text
		// stays.
		if(!TextUtils.isEmpty(this.message)) {
			messageText = findViewById(R.id.show_message);
			messageText.setText(this.message);
		}
		Window window = getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		// Assigning flags replaces all window flags with FLAG_DIM_BEHIND alone; dimAmount 0.5
		// darkens the screen behind by half.
		wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.dimAmount = 0.5f;
		window.setAttributes(wmlp);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the dialog stays open; the public show always passes false, so
		// this only applies when blockBack comes from the constructor.
		if(keyCode == KeyEvent.KEYCODE_BACK && blockBack) {
			ToastUtil.showToast(getContext(), message);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void show(Context context) {
		showWithMessage(context, null, false);
	}

	private static void showWithMessage(Context context, String message, boolean blockBack) {
		if(context instanceof Activity && ((Activity) context).isFinishing()) return;
		if(instance != null && instance.isShowing()) return;
		instance = new LoadingDialog(context, blockBack, message);
		instance.show();
	}

	public static void dismiss(Context context) {
		try {
			// When the caller's Activity is finishing, the window is left alone and only the
			// reference is dropped.
			if(context instanceof Activity && ((Activity) context).isFinishing()) {
				instance = null;
				return;
			}
			if(instance != null && instance.isShowing()) {
				Context dialogContext = instance.getContext();
				if (dialogContext != null) {
					if (dialogContext instanceof Activity && ((Activity) dialogContext).isFinishing()) {
						instance = null;
						return;
					}
				}
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
			// Any failure while dismissing still drops the reference, so the next show can create
			// a new dialog.
			e.printStackTrace();
			instance = null;
		}
	}
}
