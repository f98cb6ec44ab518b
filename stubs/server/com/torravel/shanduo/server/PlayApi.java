/*
 * Part of the app's server stand-in: dates (随缘). The ability list, publishing a date paid from the
 * balance (profile Wealth), the open dates around a user, one date with its applicants, signing up
 * and choosing an applicant (who is paid the commission as income), the dates a user signed up
 * to, and the rating given after a call.
 */
package com.torravel.shanduo.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayApi {
    /** The abilities a date can ask for, by id. */
    static final Map<String, String> ABILITIES = new LinkedHashMap<>();

    static {
        String[] names = {"唱歌", "讲故事", "陪聊", "哄睡", "情感咨询", "打游戏", "学外语", "看电影", "聊星座"};
        for (int i = 0; i < names.length; i++) {
            ABILITIES.put(String.valueOf(i + 1), names[i]);
        }
    }

    public static class Date {
        public final String id;
        public final String userid;
        public String scene = "";
        public String ability = "";
        public String explain = "";
        public String lnglat = "";
        public String startdate = "";
        public int cash;
        /** Seconds. */
        public long enddate;
        /** Ids of the users who signed up, in order. */
        public final List<String> applicants = new CopyOnWriteArrayList<>();
        /** Id of the applicant the publisher chose, or "". */
        public String chosen = "";

        Date(String id, String userid) {
            this.id = id;
            this.userid = userid;
        }

        boolean ended() {
            return System.currentTimeMillis() / 1000 >= enddate;
        }

        boolean finished() {
            return !chosen.isEmpty() || ended();
        }
    }

    public static class Rating {
        public final String from;
        public final String to;
        public final int stars;
        /** The call's length in seconds. */
        public final String calltime;

        Rating(String from, String to, int stars, String calltime) {
            this.from = from;
            this.to = to;
            this.stars = stars;
            this.calltime = calltime;
        }
    }

    static void register(AppServer server) {
        final Store store = server.store;
        server.post("/users/ability/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user();
                return ABILITIES;
            }
        });
        server.post("/dates/send/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                publish(store, user, request.params);
                return "";
            }
        });
        server.post("/dates/list/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                String stamp = String.valueOf(store.datesVersion.get());
                if (stamp.equals(request.header("If-Modified-Since"))) {
                    return AppServer.NOT_MODIFIED;
                }
                final String from = request.param("lnglat");
                List<Date> open = new ArrayList<>();
                for (Date date : store.dates.values()) {
                    if (!date.userid.equals(user.id) && !date.finished()) {
                        open.add(date);
                    }
                }
                Collections.sort(open, new Comparator<Date>() {
                    @Override
                    public int compare(Date a, Date b) {
                        return Double.compare(distance(from, a.lnglat), distance(from, b.lnglat));
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Date date : page(open, request)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("Dateid", date.id);
                    bean.put("Userid", date.userid);
                    bean.put("Lnglat", date.lnglat);
                    list.add(bean);
                }
                Date mine = ongoing(store, user);
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("List", list);
                values.put("Count", open.size());
                values.put("Issend", mine == null ? "0" : "1");
                values.put("Sendid", mine == null ? "" : mine.id);
                request.setHeader("Last-Modified", stamp);
                return values;
            }
        });
        server.post("/dates/show/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                Date date = find(store, request.param("dateid"));
                Map<String, Object> dateinfo = dateinfo(date);
                dateinfo.put("Dateid", date.id);
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Userinfo", userinfo(store.users.get(date.userid)));
                values.put("Dateinfo", dateinfo);
                if (date.userid.equals(user.id)) {
                    dateinfo.put("Isapply", date.chosen.isEmpty() ? "0" : "1");
                    List<Object> applyinfo = new ArrayList<>();
                    for (String id : date.chosen.isEmpty() ? date.applicants : Collections.singletonList(date.chosen)) {
                        applyinfo.add(applicant(store.users.get(id)));
                    }
                    values.put("Applyinfo", applyinfo);
                } else {
                    dateinfo.put("Isapply", date.applicants.contains(user.id) ? "1" : "0");
                }
                return values;
            }
        });
        // The caller names the other side: a user signs up to the publisher's date, and the
        // publisher chooses one of the users who signed up.
        server.post("/dates/apply/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                Date date = find(store, request.param("dateid"));
                String other = request.param("userid");
                synchronized (date) {
                    if (date.userid.equals(user.id)) {
                        if (!date.chosen.isEmpty()) {
                            throw new AppServer.ApiError("你已选择了TA");
                        } else if (!date.applicants.contains(other)) {
                            throw new AppServer.ApiError("TA没有报名你的约会");
                        } else if (date.ended()) {
                            throw new AppServer.ApiError("约会已结束");
                        }
                        date.chosen = other;
                        Store.User chosen = store.users.get(other);
                        store.add(chosen, "Incom", BigDecimal.valueOf(date.cash));
                    } else {
                        if (!date.userid.equals(other)) {
                            throw new AppServer.ApiError("约会不存在");
                        } else if (date.finished()) {
                            throw new AppServer.ApiError("约会已结束");
                        } else if (date.applicants.contains(user.id)) {
                            throw new AppServer.ApiError("你已报名");
                        }
                        date.applicants.add(user.id);
                    }
                }
                store.datesVersion.incrementAndGet();
                return "";
            }
        });
        server.post("/dates/apply/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                boolean finished = "1".equals(request.param("finish"));
                List<Date> signed = new ArrayList<>();
                for (Date date : store.dates.values()) {
                    if (date.applicants.contains(user.id) && date.finished() == finished) {
                        signed.add(date);
                    }
                }
                Collections.sort(signed, new Comparator<Date>() {
                    @Override
                    public int compare(Date a, Date b) {
                        return Integer.parseInt(b.id) - Integer.parseInt(a.id);
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Date date : page(signed, request)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    Map<String, Object> dateinfo = dateinfo(date);
                    dateinfo.put("Isfinish", date.finished() ? "1" : "0");
                    item.put("Userinfo", userinfo(store.users.get(date.userid)));
                    item.put("Dateinfo", dateinfo);
                    list.add(item);
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Total", signed.size());
                values.put("List", list);
                return values;
            }
        });
        server.post("/users/praise/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                Store.User rated = store.users.get(request.param("userid"));
                if (rated == null) {
                    throw new AppServer.ApiError("用户不存在");
                }
                int stars = number(request.param("praiseid"));
                if (stars < 1 || stars > 5) {
                    throw new AppServer.ApiError("请选择评价");
                }
                store.ratings.add(new Rating(user.id, rated.id, stars, request.param("calltime")));
                return "";
            }
        });
    }

    /**
     * Publishes a date for the user from the app's parameters (scene, abilityid, explain, cash,
     * lnglat, endtime in hours), paying the commission from the balance.
     */
    public static Date publish(Store store, Store.User user, Map<String, String> params) {
        String scene = value(params, "scene");
        int cash = number(value(params, "cash"));
        int hours = number(value(params, "endtime"));
        if (!scene.equals("voice") && !scene.equals("video")) {
            throw new AppServer.ApiError("请选择约会场景");
        } else if (value(params, "abilityid").isEmpty()) {
            throw new AppServer.ApiError("请选择聊天能力");
        } else if (value(params, "explain").isEmpty()) {
            throw new AppServer.ApiError("约会说明不能为空");
        } else if (hours <= 0) {
            throw new AppServer.ApiError("请选择结束日期");
        } else if (cash <= 0) {
            throw new AppServer.ApiError("请选择约会佣金");
        }
        synchronized (store.dates) {
            if (ongoing(store, user) != null) {
                throw new AppServer.ApiError("你已有进行中的约会");
            }
            BigDecimal balance = Store.amount(user.get("Wealth"));
            if (balance.compareTo(BigDecimal.valueOf(cash)) < 0) {
                throw new AppServer.ApiError("聊币不足");
            }
            store.add(user, "Wealth", BigDecimal.valueOf(cash).negate());
            Date date = new Date(String.valueOf(store.dates.size() + 1), user.id);
            date.scene = scene;
            date.ability = value(params, "abilityid");
            date.explain = value(params, "explain");
            date.lnglat = value(params, "lnglat");
            date.cash = cash;
            date.startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            date.enddate = System.currentTimeMillis() / 1000 + hours * 3600L;
            store.dates.put(date.id, date);
            store.datesVersion.incrementAndGet();
            return date;
        }
    }

    /** The user's own date that has not ended yet, chosen or not. */
    static Date ongoing(Store store, Store.User user) {
        for (Date date : store.dates.values()) {
            if (date.userid.equals(user.id) && !date.ended()) {
                return date;
            }
        }
        return null;
    }

    static Date find(Store store, String id) {
        Date date = store.dates.get(id);
        if (date == null) {
            throw new AppServer.ApiError("约会不存在");
        }
        return date;
    }

    /** The page the request's offset (a page number) and limit ask for. */
    static List<Date> page(List<Date> dates, Request request) {
        int limit = Math.max(1, number(request.param("limit")));
        int from = Math.min(dates.size(), Math.max(0, number(request.param("offset"))) * limit);
        return dates.subList(from, Math.min(dates.size(), from + limit));
    }

    static Map<String, Object> userinfo(Store.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String field : new String[]{"Icon", "Userid", "Nickname", "Sex", "Charm", "Wealth", "Age", "Isvip"}) {
            info.put(field, user.get(field));
        }
        return info;
    }

    static Map<String, Object> applicant(Store.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String field : new String[]{"Userid", "Icon", "Vostatus", "Vistatus", "Nickname", "Sex", "Callsuccesrate",
                "Voicecalltime", "Videocalltime", "Age", "Isauth", "Ability"}) {
            info.put(field, user.get(field));
        }
        info.put("Online", user.token.isEmpty() ? "0" : "1");
        return info;
    }

    static Map<String, Object> dateinfo(Date date) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Scene", date.scene);
        info.put("Ability", date.ability);
        info.put("Explain", date.explain);
        info.put("Startdate", date.startdate);
        info.put("Enddate", date.enddate);
        info.put("Cash", String.valueOf(date.cash));
        return info;
    }

    /** Squared distance in degrees between two "lng$lat" places; unknown places come last. */
    static double distance(String from, String to) {
        try {
            String[] a = from.split("\\$");
            String[] b = to.split("\\$");
            double lng = Double.parseDouble(a[0]) - Double.parseDouble(b[0]);
            double lat = Double.parseDouble(a[1]) - Double.parseDouble(b[1]);
            return lng * lng + lat * lat;
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
