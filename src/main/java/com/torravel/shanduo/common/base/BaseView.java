package com.torravel.shanduo.common.base;

/**
 * Marker for the views that presenters call back.
 */
public interface BaseView {
}
