/*
 * Part of the app's server stand-in: the IM server's relay (a sent message waits in the
 * receiver's inbox until the receiver's client fetches it; a token that is no longer the user's
 * is refused, which the client reads as a login elsewhere), and the follow and fans lists (304
 * while unchanged).
 */
package com.torravel.shanduo.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatApi {
    private static final List<String> INPUT_KINDS = Arrays.asList("RC:TxtMsg", "RC:VcMsg", "RC:ImgMsg", "RC:SightMsg");

    static void register(final AppServer server) {
        final Store store = server.store;
        server.post("/im/send/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User sender = imUser(store, request.param("token"));
                // The free-chat rule counts the private messages that the chat's input sends through
                // the kit (what the app's onSend counts), the customer service's aside: not typing
                // statuses, nor the gifts, cards and call tips the app sends directly.
                if (request.param("type").equals("1") && !request.param("target").equals("heihei2")
                        && INPUT_KINDS.contains(request.param("objectName"))) {
                    sender.privateMessages.incrementAndGet();
                }
                return send(store, "heihei" + sender.id, request.param("target"), request.param("type"),
                        request.param("objectName"), request.param("content"));
            }
        });
        server.post("/im/receive/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = imUser(store, request.param("token"));
                synchronized (store.inboxes) {
                    List<Map<String, Object>> inbox = store.inboxes.remove("heihei" + user.id);
                    return inbox == null ? new ArrayList<Object>() : inbox;
                }
            }
        });
        server.post("/users/friend/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User viewer = request.user();
                String followedId = request.param("followedid");
                List<Store.User> users = new ArrayList<>();
                for (Store.User each : store.users.values()) {
                    if (followedId.isEmpty() ? viewer.following.contains(each.id) : each.following.contains(followedId)) {
                        users.add(each);
                    }
                }
                Collections.sort(users, (a, b) -> Integer.valueOf(a.id).compareTo(Integer.valueOf(b.id)));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.User each : users) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("Userid", each.id);
                    item.put("Nickname", each.get("Nickname"));
                    item.put("Txtsign", each.get("Txtsign"));
                    item.put("Icon", each.get("Icon"));
                    list.add(item);
                }
                int offset = Math.min(number(request.param("offset")), list.size());
                int limit = number(request.param("limit"));
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Total", list.size());
                values.put("List", list.subList(offset, Math.min(list.size(), offset + (limit > 0 ? limit : list.size()))));
                // The page answered is what may be unchanged since the client's copy.
                String stamp = Integer.toHexString(values.toString().hashCode());
                if (stamp.equals(request.header("If-Modified-Since"))) {
                    return AppServer.NOT_MODIFIED;
                }
                request.setHeader("Last-Modified", stamp);
                return values;
            }
        });
    }

    /**
     * Puts a message into the receiver's inbox, as sent by senderImId in a conversation of the
     * given type value ("1" private, "5" customer service, "6" system).
     */
    public static Map<String, Object> send(Store store, String senderImId, String targetImId, String type, String objectName, String content) {
        if (targetImId.isEmpty() || objectName.isEmpty()) {
            throw new AppServer.ApiError("参数错误");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("UId", UUID.randomUUID().toString());
        record.put("Sender", senderImId);
        record.put("Type", type);
        record.put("ObjectName", objectName);
        record.put("Content", content);
        record.put("SentTime", System.currentTimeMillis());
        synchronized (store.inboxes) {
            if (!store.inboxes.containsKey(targetImId)) {
                store.inboxes.put(targetImId, new ArrayList<Map<String, Object>>());
            }
            store.inboxes.get(targetImId).add(record);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("UId", record.get("UId"));
        values.put("SentTime", record.get("SentTime"));
        return values;
    }

    private static Store.User imUser(Store store, String token) {
        Store.User user = store.findByImToken(token);
        if (user == null) {
            throw new AppServer.ApiError("token incorrect");
        }
        return user;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
