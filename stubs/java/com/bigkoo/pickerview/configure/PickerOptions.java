/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): what a
 * builder collects for the picker it builds.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textContentTitle = "";
    /** Labels after the option wheels, or after year, month, day, hours, minutes, seconds. */
    public String[] labels = new String[0];
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar startDate;
    public Calendar endDate;
    public int textColorTitle = 0xff000000;
    public int bgColorTitle = 0xfff5f5f5;
    public int bgColorWheel = 0xffffffff;
    public int textColorConfirm = 0xff057dff;
    public int textColorCancel = 0xff057dff;
    public int dividerColor = 0xffd5d5d5;
    public int textColorCenter = 0xff2a2a2a;
    public int textSizeContent = 18;
}
