/*
 * Stand-in for the RongCloud IM kit's message row model (not served by any registry).
 */
package io.rong.imkit.model;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    /** Uploads are not part of this IM: a message is sent whole. */
    public int getProgress() {
        return message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100;
    }

    /** The sender's name and portrait as the kit's cache knows them. */
    public UserInfo getUserInfo() {
        return RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }
}
