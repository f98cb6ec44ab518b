/*
 * Part of the app's server stand-in: the in-memory state the endpoints share.
 */
package com.torravel.shanduo.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
        /** Dated changes of the totals the boards rank by: field, amount and China day (HomeApi). */
        public final List<String[]> changes = new CopyOnWriteArrayList<>();
        /** Private messages the IM relay carried from this user, as the free-chat rule counts them (ChatApi). */
        public final AtomicInteger privateMessages = new AtomicInteger();
        /** The platform of the open id ("qq", "sina", "weixin"). */
        public String openidType = "";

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
            profile.put("Charm", "0");
            profile.put("Voicecalltime", "0");
            profile.put("Videocalltime", "0");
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
    /** Gifts sent, the latest first: From, To, Giftid, Number and Day (PersonApi). */
    public final List<Map<String, String>> sentGifts = new CopyOnWriteArrayList<>();
    /** The gifts on offer, as GiftBean reads them, each with its picture (PersonApi). */
    final List<Map<String, String>> giftList = new CopyOnWriteArrayList<>();
    /** Picture banners: Picurl and the Target the app routes to (HomeApi). */
    public final List<Map<String, String>> banners = new CopyOnWriteArrayList<>();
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

    /** A new HTTP token, as a login gives; the IM token is issued once and kept. */
    public void issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        if (user.imToken.isEmpty()) {
            user.imToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** A login on another device: new HTTP and IM tokens, so this client's stop working. */
    public void loginElsewhere(User user) {
        user.imToken = "";
        issueToken(user);
    }

    /** Adds the amount to one of the user's totals (Charm, Incom, Wealth, Reward), dated for the boards. */
    public synchronized void add(User user, String field, BigDecimal amount) {
        user.profile.put(field, plain(amount(user.get(field)).add(amount)));
        user.changes.add(new String[]{field, amount.toPlainString(), today()});
    }

    /** Today in China time, "yyyy-MM-dd", as posts and the boards date things. */
    public static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date());
    }

    public static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A number as the app shows it: "100000", "2.5". */
    public static String plain(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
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

    /** A picture banner: a plain placeholder of the colour, opening the target through the app's UrlRouter. */
    public void addBanner(int rgb, String target) {
        Map<String, String> banner = new LinkedHashMap<>();
        banner.put("Picurl", placeholder("banner" + banners.size() + ".png", 640, 200, rgb));
        banner.put("Target", target);
        banners.add(banner);
    }

    /** Serves a plain placeholder picture, one solid colour, and gives its URL. */
    public String placeholder(String name, int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(0);
                    for (int x = 0; x < width; x++) {
                        deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(header);
            out.writeInt(width);
            out.writeInt(height);
            out.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return saveFile(name, png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
