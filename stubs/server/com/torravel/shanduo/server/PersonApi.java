/*
 * Part of the app's server stand-in: a user's profile as others see it, albums (upload, private
 * photos with a price, delete, likes), the gift list (each gift with a plain placeholder picture of
 * its own colour) and sending gifts with coins ("Wealth"; the giver's "Reward" and the receiver's
 * "Charm" grow, and the gift is kept for the banner), the share links of a profile and the invitations, and binding a phone with the real-person
 * check (a face photo sets "Isauth" to "2", waiting for review).
 */
package com.torravel.shanduo.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PersonApi {
    static class Photo {
        final String id;
        final String userId;
        final String url;
        final String datetime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final Set<String> likers = ConcurrentHashMap.newKeySet();
        volatile boolean secret;
        volatile String price = "0";

        Photo(String id, String userId, String url) {
            this.id = id;
            this.userId = userId;
            this.url = url;
        }
    }

    /** Profile fields the app sends under another name than UserinfoBean reads. */
    static final Map<String, String> FIELDS = new LinkedHashMap<>();

    static {
        FIELDS.put("maritalstatus", "Ismarital");
        FIELDS.put("datestatus", "Isdate");
        FIELDS.put("sephoto", "Secretphoto");
        FIELDS.put("sevideo", "Secretvideo");
    }

    /** The gifts on offer: title, price and the colour of its placeholder picture. */
    private static final String[][] GIFTS = {{"玫瑰", "1", "e53935"}, {"棒棒糖", "2", "f06292"}, {"咖啡", "5", "795548"},
            {"香吻", "10", "d81b60"}, {"抱抱熊", "20", "ffb300"}, {"蛋糕", "52", "fdd835"}, {"钻戒", "99", "00acc1"},
            {"跑车", "188", "3949ab"}, {"游艇", "520", "1e88e5"}, {"城堡", "1314", "8e24aa"}};

    private static final List<String> UNSET_ZERO = Arrays.asList("Charm", "Incom", "Wealth", "Point", "Vorates",
            "Vostatus", "Voicecalltime", "Virates", "Vistatus", "Videocalltime", "Chatstatus", "Isauth", "Isdate",
            "Ismarital", "Isvip", "Ispay", "Ispush", "Callpraise", "Secretphoto", "Secretvideo");
    private static final List<String> UNSET_EMPTY = Arrays.asList("Icon", "Nickname", "Sex", "Age", "Height", "Chest",
            "Hobby", "Job", "Ability", "Txtsign", "Voicesign", "City", "Birthday", "Chatforbid", "Vipexpired");

    static void register(final AppServer server) {
        final Store store = server.store;
        final List<Photo> photos = store.photos;
        final AtomicInteger nextId = new AtomicInteger(1);
        for (int i = 0; i < GIFTS.length; i++) {
            Map<String, String> gift = new LinkedHashMap<>();
            gift.put("Giftid", String.valueOf(i + 1));
            gift.put("Title", GIFTS[i][0]);
            gift.put("Picurl", store.placeholder("gift" + (i + 1) + ".png", 96, 96, Integer.parseInt(GIFTS[i][2], 16)));
            gift.put("Price", GIFTS[i][1]);
            store.giftList.add(gift);
        }
        // In this stub the Last-Modified stamp is the gift list's hash code, not a date as HTTP
        // defines it. It works only because the handler compares If-Modified-Since as an exact
        // string.
        final String giftStamp = String.valueOf(store.giftList.hashCode());

        server.post("/photo/list/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User viewer = request.user();
                String owner = other(store, request.param("userid")).id;
                String category = request.param("category");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Photo photo : photos) {
                    if (photo.userId.equals(owner) && (category.equals("all")
                            || photo.secret == category.equals("private"))) {
                        list.add(0, values(photo, viewer));
                    }
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Photolist", list);
                return values;
            }
        });
        server.post("/photo/upload/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                List<String> files = request.files.get("pic[]");
                if (files == null) {
                    throw new AppServer.ApiError("请选择图片");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (String url : files) {
                    Photo photo = new Photo(String.valueOf(nextId.getAndIncrement()), user.id, url);
                    photo.secret = request.param("category").equals("private");
                    if (photo.secret && !user.get("Secretphoto").isEmpty()) {
                        photo.price = user.get("Secretphoto");
                    }
                    photos.add(photo);
                    list.add(values(photo, user));
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Photolist", list);
                return values;
            }
        });
        server.post("/photo/private/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                String price = request.param("cost");
                for (String id : request.param("picid").split(",")) {
                    Photo photo = own(photos, user, id);
                    photo.secret = true;
                    photo.price = price.isEmpty() ? "0" : price;
                }
                return "";
            }
        });
        server.post("/photo/del/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                for (String id : request.param("picid").split(",")) {
                    photos.remove(own(photos, user, id));
                }
                return "";
            }
        });
        server.post("/photo/like/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                for (Photo photo : photos) {
                    if (photo.id.equals(request.param("picid"))) {
                        if (request.param("category").equals("like")) {
                            photo.likers.add(user.id);
                        } else {
                            photo.likers.remove(user.id);
                        }
                        return "";
                    }
                }
                throw new AppServer.ApiError("照片不存在");
            }
        });
        server.post("/gift/list/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user();
                if (giftStamp.equals(request.header("If-Modified-Since"))) {
                    return AppServer.NOT_MODIFIED;
                }
                request.setHeader("Last-Modified", giftStamp);
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Giftlist", store.giftList);
                return values;
            }
        });
        server.post("/gift/send/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User sender = request.user();
                Store.User receiver = other(store, request.param("touserid"));
                Map<String, String> gift = null;
                for (Map<String, String> each : store.giftList) {
                    if (each.get("Giftid").equals(request.param("giftid"))) {
                        gift = each;
                    }
                }
                if (gift == null) {
                    throw new AppServer.ApiError("礼物不存在");
                }
                int number = Integer.parseInt(request.param("number"));
                BigDecimal cost = new BigDecimal(gift.get("Price")).multiply(BigDecimal.valueOf(number));
                synchronized (store) {
                    if (Store.amount(sender.get("Wealth")).compareTo(cost) < 0) {
                        throw new AppServer.ApiError("聊币不足");
                    }
                    store.add(sender, "Wealth", cost.negate());
                    store.add(sender, "Reward", cost);
                    store.add(receiver, "Charm", cost);
                    Integer had = receiver.gifts.get(gift.get("Giftid"));
                    receiver.gifts.put(gift.get("Giftid"), (had == null ? 0 : had) + number);
                }
                Map<String, String> sent = new LinkedHashMap<>();
                sent.put("From", sender.id);
                sent.put("To", receiver.id);
                sent.put("Giftid", gift.get("Giftid"));
                sent.put("Number", String.valueOf(number));
                sent.put("Day", Store.today());
                store.sentGifts.add(0, sent);
                return "";
            }
        });
        server.page("share/", "个人主页");
        server.post("/users/share/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user();
                Store.User user = other(store, request.param("userid"));
                if (request.param("category").equals("invite")) {
                    // The invitation to men (usersex 2) earns from their recharges, to women (1) from their income.
                    boolean men = request.param("usersex").equals("2");
                    Map<String, Object> values = new LinkedHashMap<>();
                    values.put("Shareurl", store.baseUrl + "yaoqing/?userid=" + user.id + "&usersex=" + request.param("usersex"));
                    values.put("Sharetitle", men ? "邀请男生有奖" : "邀请女生有奖");
                    values.put("Sharepic", user.get("Icon"));
                    values.put("Sharecontent", men ? "好友注册并充值，你得奖励" : "好友注册并赚钱，你得奖励");
                    return values;
                }
                return store.baseUrl + "share/?userid=" + user.id;
            }
        });
        server.post("/users/binding/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                String mobile = request.param("mobile");
                if (request.params.containsKey("code")) {
                    Store.User owner = store.findByPhone(mobile);
                    if (owner != null && owner != user) {
                        throw new AppServer.ApiError("该手机号已注册");
                    }
                    AccountApi.checkCode(store, mobile, request.param("code"));
                    user.phone = mobile;
                }
                List<String> auth = request.files.get("auth");
                if (auth == null) {
                    throw new AppServer.ApiError("请上传认证照片");
                }
                user.profile.put("Authpic", auth.get(0));
                user.profile.put("Isauth", "2");
                return "";
            }
        });
    }

    /** The profile as the viewer sees it: every field UserinfoBean reads, with the counts. */
    static Map<String, String> userinfo(Store store, Store.User viewer, Store.User user) {
        Map<String, String> info = new LinkedHashMap<>(user.profile);
        for (String field : UNSET_ZERO) {
            if (user.get(field).isEmpty()) {
                info.put(field, "0");
            }
        }
        for (String field : UNSET_EMPTY) {
            info.put(field, user.get(field));
        }
        int fans = 0;
        for (Store.User each : store.users.values()) {
            if (each.following.contains(user.id)) {
                fans++;
            }
        }
        info.put("Follow", String.valueOf(user.following.size()));
        info.put("Fans", String.valueOf(fans));
        info.put("Isfollow", viewer.following.contains(user.id) ? "1" : "0");
        if (user.get("Callsuccesrate").isEmpty()) {
            info.put("Callsuccesrate", "暂无通话");
        }
        return info;
    }

    /** The gifts the user received, one entry per gift with how many: Title, Pic and Amount. */
    static List<Map<String, String>> giftinfo(Store store, Store.User user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> gift : store.giftList) {
            Integer amount = user.gifts.get(gift.get("Giftid"));
            if (amount != null) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("Title", gift.get("Title"));
                item.put("Pic", gift.get("Picurl"));
                item.put("Amount", String.valueOf(amount));
                list.add(item);
            }
        }
        return list;
    }

    /** Age in full years on a "yyyy-MM-dd" birthday. */
    static String age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return String.valueOf(age);
        } catch (java.text.ParseException e) {
            throw new AppServer.ApiError("生日格式不正确");
        }
    }

    private static Map<String, Object> values(Photo photo, Store.User viewer) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("Picid", photo.id);
        values.put("Small", photo.url);
        values.put("Large", photo.url);
        values.put("Like", String.valueOf(photo.likers.size()));
        values.put("Gift", "0");
        values.put("Private", photo.secret ? "1" : "0");
        values.put("Price", photo.price);
        values.put("Islike", photo.likers.contains(viewer.id));
        values.put("Datetime", photo.datetime);
        return values;
    }

    private static Photo own(List<Photo> photos, Store.User user, String id) {
        for (Photo photo : photos) {
            if (photo.id.equals(id) && photo.userId.equals(user.id)) {
                return photo;
            }
        }
        throw new AppServer.ApiError("照片不存在");
    }

    private static Store.User other(Store store, String id) {
        Store.User user = store.users.get(id);
        if (user == null) {
            throw new AppServer.ApiError("用户不存在");
        }
        return user;
    }
}
