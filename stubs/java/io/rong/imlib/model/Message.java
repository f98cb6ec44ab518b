/*
 * Stand-in for the RongCloud IM library's message (not served by any registry): one message of
 * the in-memory store.
 */
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum SentStatus {
        SENDING, FAILED, SENT, RECEIVED, READ, CANCELED
    }

    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        /** Bit 1 marks a message as read. */
        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag = flag | 1;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String uId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    /** Also records the content's object name from its @MessageTag. */
    public void setContent(MessageContent content) {
        this.content = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        objectName = tag == null ? null : tag.value();
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }
}
