/*
 * Stand-in for the RongCloud IM kit's input-bar plugin (not served by any registry): one button
 * of the plugin panel.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * The kit's interface also declares onActivityResult, which this stub leaves out.
 */
public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);
}
