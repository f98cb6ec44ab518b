/*
 * Part of the app's server stand-in: the in-memory state the endpoints share.
 */
package com.torravel.shanduo.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    public static class User {
        public final String id;
        public String phone = "";
        /** Base64 of the password, as the app sends it. */
        public String password = "";
        public String openid = "";
        public String token = "";
        public String imToken = "";
        /** The profile as UserInfoResponse.UserinfoBean reads it. */
        public final Map<String, String> profile = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
            profile.put("Userid", id);
            profile.put("Nickname", "");
            profile.put("Sex", "");
            profile.put("Icon", "");
            profile.put("Status", "1");
            profile.put("Isauth", "0");
            profile.put("Isvip", "0");
        }

        public String get(String field) {
            String value = profile.get(field);
            return value == null ? "" : value;
        }

        public boolean isFull() {
            return !get("Nickname").isEmpty() && !get("Sex").isEmpty();
        }
    }

    /** Users by id; ids 1 and 2 stand for the system and customer-service accounts. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    String baseUrl = "";
    private final AtomicInteger nextId = new AtomicInteger(10001);
    private final Random random = new Random();

    public User createUser() {
        User user = new User(String.valueOf(nextId.getAndIncrement()));
        users.put(user.id, user);
        return user;
    }

    public User findByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User findByImToken(String imToken) {
        for (User user : users.values()) {
            if (!imToken.isEmpty() && user.imToken.equals(imToken)) {
                return user;
            }
        }
        return null;
    }

    /** New HTTP and IM tokens; the old ones stop working. */
    public void issueTokens(User user) {
        user.token = UUID.randomUUID().toString();
        user.imToken = UUID.randomUUID().toString();
    }

    public String newSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Keeps an uploaded file and gives the URL it is served from. */
    public String saveFile(String name, byte[] bytes) {
        String path = "/files/" + files.size() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return baseUrl + path.substring(1);
    }
}
