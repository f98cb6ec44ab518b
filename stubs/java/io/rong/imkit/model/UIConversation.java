/*
 * Stand-in for the RongCloud IM kit's conversation row model (not served by any registry): the
 * conversation with its title and portrait from the user info cache and the latest message's
 * summary from its provider.
 */
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    public enum UnreadRemindType {
        REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation conversation;
    private final String title;
    private final Uri iconUrl;
    private final Spannable content;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation(Context context, Conversation conversation) {
        this.conversation = conversation;
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        // Every conversation type takes its title from the user info cache, group ones included,
        // whereas the kit names group conversations from its group info. With no cached name, the
        // target id is shown.
        title = info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
        iconUrl = info != null ? info.getPortraitUri() : null;
        content = IContainerItemProvider.MessageProvider.summaryOf(context, conversation.getLatestMessage());
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public boolean isTop() {
        return conversation.isTop();
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}
