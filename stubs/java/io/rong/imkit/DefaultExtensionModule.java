/*
 * Stand-in for the RongCloud IM kit's default extension module (not served by any registry).
 * The real one offers the kit's picture, file and location pickers; they need the device's
 * gallery, files and location, so this one offers none.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
