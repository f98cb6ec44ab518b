/*
 * Stand-in for the RongCloud IM kit's extension module (not served by any registry): what a
 * module adds to the chat input bar.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    /** The buttons this module adds to the input bar's plugin panel. */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
