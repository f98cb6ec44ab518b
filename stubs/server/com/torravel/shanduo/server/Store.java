/*
 * Part of the app's server stand-in: the in-memory state the endpoints share.
 */
package com.torravel.shanduo.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
        /** Ids of the users this user follows. */
        public final Set<String> following = ConcurrentHashMap.newKeySet();
        /** Ids of the users this user has put on the blacklist. */
        public final Set<String> blacklist = ConcurrentHashMap.newKeySet();
        /** Visits to this user's profile, the latest first: Userid and Date (MineApi). */
        public final List<Map<String, String>> footprints = new CopyOnWriteArrayList<>();
        /** The bill, the latest line first: Title, Number, Named and Datetime (MineApi). */
        public final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
        /** Gifts received: how many of each gift id (PersonApi). */
        public final Map<String, Integer> gifts = new ConcurrentHashMap<>();

        User(String id) {
            this.id = id;
            profile.put("Userid", id);
            profile.put("Nickname", "");
            profile.put("Sex", "");
            profile.put("Icon", "");
            profile.put("Status", "0");
            profile.put("Isauth", "0");
            profile.put("Isvip", "0");
            profile.put("Ispush", "1");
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
    /** Orders to pay for a product, by order number (MineApi). */
    public final Map<String, MineApi.Order> orders = new ConcurrentHashMap<>();
    /** Greetings sent with the one-tap greeting: From, To and Message (HomeApi). */
    public final List<Map<String, String>> hellos = new CopyOnWriteArrayList<>();
    /** Posts in the order they were published (DynamicApi). */
    public final List<DynamicApi.Post> posts = new CopyOnWriteArrayList<>();
    /** Album photos in the order they were uploaded (PersonApi). */
    final List<PersonApi.Photo> photos = new CopyOnWriteArrayList<>();
    /** Whether the login response turns the app's content check on. */
    public boolean contentCheck = true;
    /** Published dates by id, with who signed up and who was chosen (PlayApi). */
    public final Map<String, PlayApi.Date> dates = new ConcurrentHashMap<>();
    /** Bumped on every change to the dates; the date list's Last-Modified. */
    public final AtomicInteger datesVersion = new AtomicInteger();
    /** The ratings users gave each other after a call (PlayApi). */
    public final java.util.List<PlayApi.Rating> ratings = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** IM messages not yet fetched, by the receiver's IM id "heihei<id>" (ChatApi). */
    public final Map<String, java.util.List<Map<String, Object>>> inboxes = new ConcurrentHashMap<>();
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
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.imToken = UUID.randomUUID().toString().replace("-", "");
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
