/*
 * Stand-in for Android-PickerView's wheel library (com.contrarywind, not served by any registry):
 * an option item that gives the text its wheel shows.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
