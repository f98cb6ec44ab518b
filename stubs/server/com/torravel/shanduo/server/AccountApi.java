/*
 * Part of the app's server stand-in: accounts, SMS codes, login tokens and IM tokens, and the
 * signed-in user's profile.
 */
package com.torravel.shanduo.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {
    /** The fields the app's screens send to /users/update/set/. */
    private static final List<String> EDITABLE = Arrays.asList("nickname", "sex", "birthday", "height", "chest",
            "hobby", "job", "city", "txtsign", "maritalstatus", "datestatus", "ability", "vostatus", "vorates",
            "vistatus", "virates", "sephoto", "sevideo", "hideshow", "hidetop", "pustatus");

    static void register(final AppServer server) {
        final Store store = server.store;
        for (final String category : new String[]{"regcode", "findcode", "bindcode"}) {
            server.postOpen("/users/" + category + "/info/", new AppServer.Endpoint() {
                @Override
                public Object handle(Request request) {
                    String phone = request.param("user");
                    boolean registered = store.findByPhone(phone) != null;
                    if (!phone.matches("1\\d{10}")) {
                        throw new AppServer.ApiError("手机号格式不正确");
                    } else if (category.equals("findcode") && !registered) {
                        throw new AppServer.ApiError("该手机号未注册");
                    } else if (!category.equals("findcode") && registered) {
                        throw new AppServer.ApiError("该手机号已注册");
                    }
                    System.out.println("SMS code for " + phone + ": " + store.newSmsCode(phone));
                    return "";
                }
            });
        }
        server.postOpen("/users/register/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String phone = request.param("user");
                checkCode(store, phone, request.param("code"));
                if (store.findByPhone(phone) != null) {
                    throw new AppServer.ApiError("该手机号已注册");
                }
                Store.User user = store.createUser();
                user.phone = phone;
                user.password = request.param("upwd");
                user.profile.put("City", request.param("location"));
                return login(store, user);
            }
        });
        server.postOpen("/users/login/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = store.findByPhone(request.param("user"));
                if (user == null || !user.password.equals(request.param("upwd"))) {
                    throw new AppServer.ApiError("账号或密码错误");
                }
                return login(store, user);
            }
        });
        server.postOpen("/users/openidlogin/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String openid = request.param("openid");
                String type = request.param("openidtype");
                if (openid.isEmpty()) {
                    throw new AppServer.ApiError("授权失败");
                }
                Store.User user = null;
                for (Store.User each : store.users.values()) {
                    if (each.openid.equals(openid) && each.openidType.equals(type)) {
                        user = each;
                    }
                }
                if (user == null) {
                    user = store.createUser();
                    user.openid = openid;
                    user.openidType = type;
                    user.profile.put("Nickname", request.param("nickname"));
                    user.profile.put("City", request.param("location"));
                }
                return login(store, user);
            }
        });
        server.postOpen("/users/find/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String phone = request.param("user");
                checkCode(store, phone, request.param("code"));
                Store.User user = store.findByPhone(phone);
                if (user == null) {
                    throw new AppServer.ApiError("该手机号未注册");
                }
                user.password = request.param("upwd");
                return "";
            }
        });
        server.post("/users/get/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User viewer = request.user();
                Store.User user = store.users.get(request.param("userid"));
                if (user == null) {
                    throw new AppServer.ApiError("用户不存在");
                }
                if (request.param("category").equals("all")) {
                    MineApi.visit(viewer, user);
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Giftinfo", PersonApi.giftinfo(store, user));
                values.put("Userinfo", PersonApi.userinfo(store, viewer, user));
                return values;
            }
        });
        server.post("/users/update/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                for (Map.Entry<String, String> field : request.params.entrySet()) {
                    // Only what the app's screens edit; coins, VIP and the real-person check change elsewhere.
                    if (!EDITABLE.contains(field.getKey())) {
                        continue;
                    }
                    String key = PersonApi.FIELDS.containsKey(field.getKey()) ? PersonApi.FIELDS.get(field.getKey()) : capitalize(field.getKey());
                    user.profile.put(key, field.getValue());
                }
                if (request.params.containsKey("birthday")) {
                    user.profile.put("Age", PersonApi.age(request.param("birthday")));
                }
                List<String> voice = request.files.get("voice");
                if (voice != null) {
                    user.profile.put("Voicesign", voice.get(0));
                }
                // The no-disturb switch sends pustatus and reads it back as Ispush.
                if (request.params.containsKey("pustatus")) {
                    user.profile.put("Ispush", request.param("pustatus"));
                }
                List<String> icon = request.files.get("ico");
                if (icon != null) {
                    user.profile.put("Icon", icon.get(0));
                }
                // The app takes a reply as its new avatar's URL.
                return icon != null ? icon.get(0) : "";
            }
        });
        // The IM server's side: which user an IM token belongs to.
        server.postOpen("/im/connect/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = store.findByImToken(request.param("token"));
                if (user == null) {
                    throw new AppServer.ApiError("token incorrect");
                }
                return "heihei" + user.id;
            }
        });
    }

    static void checkCode(Store store, String phone, String code) {
        if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
            throw new AppServer.ApiError("验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    static String capitalize(String key) {
        return key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }

    /** A new HTTP token and the LoginResponse the app stores. */
    static Map<String, Object> login(Store store, Store.User user) {
        store.issueToken(user);
        Map<String, Object> checkkey = new LinkedHashMap<>();
        checkkey.put("status", store.contentCheck ? "0" : "1");
        checkkey.put("secretid", "stand-in");
        checkkey.put("secretkey", "stand-in");
        checkkey.put("textid", "text");
        checkkey.put("imageid", "image");
        Map<String, Object> system = new LinkedHashMap<>();
        system.put("brokerage", 50);
        system.put("moneyrate", 10);
        system.put("freechat", 3);
        system.put("chatrate", 1.0);
        system.put("chattips", "");
        system.put("letitbe", "0");
        system.put("checkkey", checkkey);
        system.put("kucool", "0");
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("Isfull", user.isFull() ? "1" : "0");
        values.put("Isbind", user.phone.isEmpty() ? "0" : "1");
        values.put("Users", user.id);
        values.put("Token", user.token);
        values.put("Imuserid", "heihei" + user.id);
        values.put("Imtoken", user.imToken);
        values.put("ImChat", String.valueOf(user.privateMessages.get()));
        values.put("System", system);
        return values;
    }
}
