/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): told the
 * chosen option indexes when the user confirms an options picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
