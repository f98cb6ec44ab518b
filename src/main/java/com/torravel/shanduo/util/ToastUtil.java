/*
 * Shows short or custom-length toasts, and skips text that is null, empty or only whitespace, a
 * null context, and an Activity that is finishing.
 */
package com.torravel.shanduo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String content) {
        // 先判断文字不能为空
        if (!TextUtils.isEmpty(content) && !"".equals(content.trim())) {
            // The same text check runs again in showToastWithDuration, so callers that go to it
            // directly are filtered the same way.
            showToastWithDuration(context, content, Toast.LENGTH_SHORT);
        }
    }

    public static void showToastWithDuration(Context context, String content, int duration) {
        if (context == null) {
            return;
        }
        // Activity正在结束时不显示
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(content) && !"".equals(content.trim())) {
            Toast.makeText(context, content, duration).show();
        }
    }
}
