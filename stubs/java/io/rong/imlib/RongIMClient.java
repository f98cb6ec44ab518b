/*
 * Stand-in for the RongCloud IM library client (not served by any registry): a small working IM.
 * connect(token) asks the IM server (the app server stand-in, set with setServerInfo) which user
 * the token belongs to; conversations and messages are kept in memory, fresh at each init; a sent
 * message goes to the server for the peer and a connected client fetches what was sent to it.
 * Callbacks come back on the main looper.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.rongcloud.contactcard.message.ContactMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final String TYPING = "RC:TypSts";
    private static final String RECALL = "RC:RcCmd";

    /**
     * Only five codes exist in this stub; the library's ErrorCode enum has many more, so any other
     * constant is missing here.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error."),
        RC_NET_CHANNEL_INVALID(30001, "Not connected."),
        RC_NET_UNAVAILABLE(30002, "Network is unavailable."),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "Token is incorrect."),
        PARAMETER_ERROR(33003, "The parameter is error.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same fetch are still to come. */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** How the kit's screens follow the store: told after each change, on the main looper. */
    public interface StoreListener {
        void onStoreChanged(Message message);
    }

    private static String naviServer;
    private static RongIMClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rong-send");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<StoreListener> storeListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Long> typingTimes = new HashMap<>();
    private int lastMessageId;
    private String token;
    private String currentUserId;
    private volatile boolean connected;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener connectionStatusListener;
    private TypingStatusListener typingStatusListener;

    /** Starts a fresh client with an empty store; a previous client stops fetching. */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.connected = false;
            instance.sender.shutdown();
        }
        instance = new RongIMClient();
        for (Class<? extends MessageContent> type : new Class[]{TextMessage.class, ImageMessage.class, SightMessage.class,
                VoiceMessage.class, ContactMessage.class, ContactNotificationMessage.class, GroupNotificationMessage.class,
                RecallNotificationMessage.class}) {
            registerMessageType(type);
        }
    }

    /**
     * In this stub the instance is null until init has run; the library's getInstance returns its
     * singleton without needing init first.
     */
    public static RongIMClient getInstance() {
        return instance;
    }

    /** The IM server: the navigation server's base URL answers connect, send and fetch. */
    public static void setServerInfo(String naviServer, String fileServer) {
        // The file server argument is ignored here, and the navigation server is used as the base
        // URL of this stub's own JSON endpoints; in the library the pair points the SDK at a
        // private deployment's navigation and upload servers.
        RongIMClient.naviServer = naviServer;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        // A type without a MessageTag is skipped silently in this stub; the library throws
        // AnnotationNotFoundException for it.
        if (tag != null) {
            instance.messageTypes.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.connectionStatusListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        instance.typingStatusListener = listener;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        client.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        client.sender.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                JSONObject result;
                try {
                    body.put("token", token);
                    result = post("im/connect/", body);
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "connect: " + e);
                    client.post(new Runnable() {
                        @Override
                        public void run() {
                            client.status = ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        }
                    });
                    return;
                }
                final boolean accepted = result.optInt("Code") == 200;
                final String userId = result.optString("Values");
                client.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!accepted) {
                            if (callback != null) {
                                callback.onTokenIncorrect();
                            }
                            client.changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                            return;
                        }
                        client.token = token;
                        client.currentUserId = userId;
                        client.connected = true;
                        client.changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        client.startFetching(token);
                        if (callback != null) {
                            callback.onSuccess(userId);
                        }
                    }
                });
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Leaves the server: no more messages are fetched until the next connect. */
    public void logout() {
        connected = false;
        token = null;
        currentUserId = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public void addStoreListener(StoreListener listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(StoreListener listener) {
        storeListeners.remove(listener);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub; the library hands them on as the
        // remote notification text and extra data for an offline peer.
        final Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId == null ? "" : currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        if (targetId == null || targetId.isEmpty() || type == null || content == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
            return;
        }
        store(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }
        });
        if (!connected) {
            message.setSentStatus(Message.SentStatus.FAILED);
            fail(message, ErrorCode.RC_NET_CHANNEL_INVALID, callback);
            return;
        }
        final String sendToken = token;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = relay(sendToken, message.getConversationType(), message.getTargetId(),
                        message.getObjectName(), message.getContent().encode());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            message.setSentStatus(Message.SentStatus.FAILED);
                            fail(message, ErrorCode.RC_NET_UNAVAILABLE, callback);
                            return;
                        }
                        message.setUId(result.optString("UId"));
                        message.setSentStatus(Message.SentStatus.SENT);
                        notifyStore(message);
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }
                });
            }
        });
    }

    /** Tells the peer what kind of message the user is typing; nothing is stored. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        if (!connected) {
            return;
        }
        final JSONObject content = new JSONObject();
        try {
            content.put("typingContentType", typingContentType);
        } catch (JSONException e) {
            return;
        }
        relayLater(type, targetId, TYPING, content);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId == null ? "" : currentUserId);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        store(message);
        succeed(callback, message);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderId);
        message.setReceivedStatus(receivedStatus);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(sentTime);
        store(message);
        succeed(callback, message);
    }

    /** Conversations of the given types (all when none given), the latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        Map<String, List<Message>> byConversation = new LinkedHashMap<>();
        synchronized (messages) {
            for (Message message : messages) {
                if (types != null && types.length > 0 && !contains(types, message.getConversationType())) {
                    continue;
                }
                String key = key(message.getConversationType(), message.getTargetId());
                if (!byConversation.containsKey(key)) {
                    byConversation.put(key, new ArrayList<Message>());
                }
                byConversation.get(key).add(message);
            }
        }
        List<Conversation> conversations = new ArrayList<>();
        for (List<Message> list : byConversation.values()) {
            Message latest = list.get(list.size() - 1);
            conversations.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest, unread(list)));
        }
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        succeed(callback, conversations);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        succeed(callback, unread(conversationMessages(type, targetId)));
    }

    /** The conversation's latest messages, oldest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        List<Message> list = conversationMessages(type, targetId);
        succeed(callback, new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size())));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        List<Message> list = conversationMessages(type, targetId);
        for (Message message : list) {
            message.getReceivedStatus().setRead();
        }
        if (!list.isEmpty()) {
            notifyStore(list.get(list.size() - 1));
        }
        succeed(callback, true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Message removed = null;
        synchronized (messages) {
            for (int id : messageIds) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getMessageId() == id) {
                        removed = messages.remove(i);
                        break;
                    }
                }
            }
        }
        if (removed != null) {
            notifyStore(removed);
        }
        succeed(callback, removed != null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        List<Message> list = conversationMessages(type, targetId);
        synchronized (messages) {
            messages.removeAll(list);
        }
        if (!list.isEmpty()) {
            notifyStore(list.get(list.size() - 1));
        }
        succeed(callback, true);
    }

    /** Replaces the sent message by a recall notice here and at the peer. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored here, as in sendMessage; the library uses it for the peer's
        // notification.
        if (!connected || message.getUId() == null) {
            if (callback != null) {
                callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            }
            return;
        }
        RecallNotificationMessage notice = new RecallNotificationMessage(currentUserId, System.currentTimeMillis(), message.getObjectName());
        JSONObject content = new JSONObject();
        try {
            content.put("messageUId", message.getUId());
        } catch (JSONException e) {
            return;
        }
        relayLater(message.getConversationType(), message.getTargetId(), RECALL, content);
        replaceContent(message.getUId(), notice);
        succeed(callback, notice);
    }

    private void changeStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    /** Fetches what was sent to this user while connected with this token; a refused token means another login took it. */
    private void startFetching(final String fetchToken) {
        Thread fetcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (connected && fetchToken.equals(token)) {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("token", fetchToken);
                        JSONObject result = post("im/receive/", body);
                        if (result.optInt("Code") != 200) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (connected && fetchToken.equals(token)) {
                                        logout();
                                        changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                                    }
                                }
                            });
                            return;
                        }
                        final JSONArray records = result.optJSONArray("Values");
                        if (records != null && records.length() > 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (connected && fetchToken.equals(token)) {
                                        for (int i = 0; i < records.length(); i++) {
                                            receive(records.optJSONObject(i), records.length() - 1 - i);
                                        }
                                    }
                                }
                            });
                        }
                        Thread.sleep(200);
                    } catch (IOException | JSONException e) {
                        Log.w(TAG, "fetch: " + e);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException interrupted) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "rong-fetch");
        fetcher.setDaemon(true);
        fetcher.start();
    }

    private void receive(JSONObject record, int left) {
        final Conversation.ConversationType type = Conversation.ConversationType.setValue(record.optInt("Type"));
        final String senderId = record.optString("Sender");
        String objectName = record.optString("ObjectName");
        byte[] data = record.optString("Content").getBytes(StandardCharsets.UTF_8);
        if (TYPING.equals(objectName)) {
            final String key = key(type, senderId);
            final long time = System.currentTimeMillis();
            typingTimes.put(key, time);
            String contentType = new String(data, StandardCharsets.UTF_8);
            try {
                contentType = new JSONObject(contentType).optString("typingContentType");
            } catch (JSONException e) {
                return;
            }
            if (typingStatusListener != null) {
                typingStatusListener.onTypingStatusChanged(type, senderId,
                        Collections.singletonList(new TypingStatus(contentType)));
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Long last = typingTimes.get(key);
                    if (last != null && last == time && typingStatusListener != null && instance == RongIMClient.this) {
                        typingStatusListener.onTypingStatusChanged(type, senderId, Collections.<TypingStatus>emptyList());
                    }
                }
            }, 6000);
            return;
        }
        if (RECALL.equals(objectName)) {
            try {
                replaceContent(new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("messageUId"),
                        new RecallNotificationMessage(senderId, System.currentTimeMillis(), null));
            } catch (JSONException e) {
                Log.w(TAG, "recall: " + e);
            }
            return;
        }
        Class<? extends MessageContent> contentClass = messageTypes.get(objectName);
        // A message of an unregistered object name is dropped in this stub; the library keeps it
        // with UnknownMessage content.
        if (contentClass == null) {
            Log.w(TAG, "unregistered message type " + objectName);
            return;
        }
        MessageContent content;
        try {
            content = contentClass.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot decode " + objectName + ": " + e);
            return;
        }
        Message message = Message.obtain(senderId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderId);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(record.optLong("SentTime"));
        message.setUId(record.optString("UId"));
        store(message);
        if (receiveListener != null) {
            receiveListener.onReceived(copy(message), left);
        }
    }

    private void store(Message message) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0) {
            synchronized (messages) {
                message.setMessageId(++lastMessageId);
                messages.add(message);
            }
        }
        notifyStore(message);
    }

    private void replaceContent(String uId, MessageContent content) {
        synchronized (messages) {
            for (Message message : messages) {
                if (uId != null && uId.equals(message.getUId())) {
                    message.setContent(content);
                    notifyStore(message);
                }
            }
        }
    }

    private void notifyStore(final Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                for (StoreListener listener : storeListeners) {
                    listener.onStoreChanged(message);
                }
            }
        });
    }

    private List<Message> conversationMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        synchronized (messages) {
            for (Message message : messages) {
                if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    private static int unread(List<Message> list) {
        int count = 0;
        for (Message message : list) {
            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isRead()
                    && tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
                count++;
            }
        }
        return count;
    }

    private void relayLater(final Conversation.ConversationType type, final String targetId, final String objectName, final JSONObject content) {
        final String sendToken = token;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                relay(sendToken, type, targetId, objectName, content.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Hands a message to the IM server for the peer; null when it was not taken. */
    private static JSONObject relay(String token, Conversation.ConversationType type, String targetId, String objectName, byte[] content) {
        try {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("type", String.valueOf(type.getValue()));
            body.put("target", targetId);
            body.put("objectName", objectName);
            body.put("content", new String(content, StandardCharsets.UTF_8));
            JSONObject result = post("im/send/", body);
            return result.optInt("Code") == 200 ? result.optJSONObject("Values") : null;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "send: " + e);
            return null;
        }
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // With no server set, every request fails here, so connect reports RC_NET_UNAVAILABLE; the
        // library falls back to RongCloud's public navigation server.
        if (naviServer == null) {
            throw new IOException("no IM server set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(naviServer + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private void fail(final Message message, final ErrorCode code, final IRongCallback.ISendMessageCallback callback) {
        notifyStore(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }
        });
    }

    private <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static Message copy(Message message) {
        Message copy = Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent());
        copy.setMessageId(message.getMessageId());
        copy.setMessageDirection(message.getMessageDirection());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setReceivedStatus(message.getReceivedStatus());
        copy.setSentStatus(message.getSentStatus());
        copy.setSentTime(message.getSentTime());
        copy.setUId(message.getUId());
        return copy;
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType each : types) {
            if (each == type) {
                return true;
            }
        }
        return false;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }
}
