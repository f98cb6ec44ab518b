/*
 * Stand-in for the RongCloud IM library's conversation (not served by any registry): one
 * conversation of the in-memory store, with its latest message and unread count.
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private int unreadMessageCount;
    private boolean isTop;
    private Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, Message latestMessage, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * Nothing in this stub sets isTop, so it always reads false, unlike the library's
     * Conversation, which can be marked as top.
     */
    public boolean isTop() {
        return isTop;
    }

    public MessageContent getLatestMessage() {
        return latestMessage.getContent();
    }

    public String getSenderUserId() {
        return latestMessage.getSenderUserId();
    }

    public long getSentTime() {
        return latestMessage.getSentTime();
    }
}
