/*
 * Stand-in for the RongCloud IM kit's context (not served by any registry): the application
 * context plus what the kit's screens need: the behavior listeners the app sets and the message
 * providers it registers.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;
    private RongIM.ConversationListBehaviorListener conversationListBehaviorListener;
    /**
     * Only stored in this stub: nothing reads it back, so the app's provider is never asked for a
     * location, unlike the kit, whose location plugin calls onStartLocation on it.
     */
    private RongIM.LocationProvider locationProvider;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    void setConversationListBehaviorListener(RongIM.ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    void setLocationProvider(RongIM.LocationProvider provider) {
        locationProvider = provider;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        io.rong.imkit.model.ProviderTag tag = provider.getClass().getAnnotation(io.rong.imkit.model.ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("ProviderTag missing on " + provider.getClass());
        }
        templates.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content's class, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }
}
