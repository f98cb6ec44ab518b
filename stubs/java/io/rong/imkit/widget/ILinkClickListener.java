/*
 * Stand-in for the RongCloud IM kit's link click listener (not served by any registry).
 */
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
