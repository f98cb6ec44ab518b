/*
 * Part of the app's server stand-in: the home tab and what hangs off it. The user lists (recommend,
 * nearby, newcomers, and search by id or nickname) page by item offset over the stored users; the
 * banner strip shows the latest gifts sent (PersonApi), the withdrawals in the users' bills (MineApi)
 * and the picture banners kept in the store; the leaderboards rank the users by the totals in their
 * profiles ("Charm" for women, "Incom", "Wealth", "Reward"), or by what was added to them today or
 * this month; the one-tap
 * greeting offers a random batch of users and greetings and keeps what is sent; the H5 pages.
 */
package com.torravel.shanduo.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds each home list from the other users whose profile is complete, sorts it and pages it by
 * item offset, 20 by default. Recommend filters by id or nickname and sorts by Charm descending,
 * then by id; new sorts by id descending; nearby sorts by great-circle distance, with unknown
 * places last. The boards either read the profile total or sum the dated changes for today's date
 * prefix or its first seven characters for the month. They keep only positive totals, count Charm
 * only for Sex "1", list the top 50, and give the viewer's place and gap to first. The banner
 * strip takes the first 20 stored gift sends and the 20 latest withdrawal records. The hello
 * handler checks that every id exists before it stores any greeting.
 */
class HomeApi {
    /** The profile total each board ranks by. */
    private static final Map<String, String> BOARDS = new LinkedHashMap<>();

    static {
        BOARDS.put("goddess", "Charm");
        BOARDS.put("income", "Incom");
        BOARDS.put("wealth", "Wealth");
        BOARDS.put("reward", "Reward");
    }

    private static final List<String> GREETINGS = Arrays.asList("你好呀，可以认识一下吗？", "在吗？想和你聊聊天",
            "嗨，很高兴认识你", "你的照片好好看", "有空一起聊聊吗？");

    static void register(final AppServer server) {
        final Store store = server.store;
        server.post("/users/recommend/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User me = request.user();
                List<Store.User> found = others(store, me);
                String keyword = request.param("userid");
                if (!keyword.isEmpty()) {
                    for (Store.User user : new ArrayList<>(found)) {
                        if (!user.id.contains(keyword) && !user.get("Nickname").contains(keyword)) {
                            found.remove(user);
                        }
                    }
                }
                Collections.sort(found, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        int byCharm = Store.amount(b.get("Charm")).compareTo(Store.amount(a.get("Charm")));
                        return byCharm != 0 ? byCharm : Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
                    }
                });
                return page(found, request, null);
            }
        });
        server.post("/users/new/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                List<Store.User> found = others(store, request.user());
                Collections.sort(found, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
                    }
                });
                return page(found, request, null);
            }
        });
        server.post("/users/nearby/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User me = request.user();
                if (place(request.param("location")) != null) {
                    me.profile.put("Lnglat", request.param("location"));
                }
                final double[] here = place(me.get("Lnglat"));
                List<Store.User> found = others(store, me);
                // Users with a known place come first, the nearest first.
                Collections.sort(found, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        int byDistance = Double.compare(distance(here, a), distance(here, b));
                        return byDistance != 0 ? byDistance : Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
                    }
                });
                return page(found, request, here);
            }
        });
        server.post("/users/carousel/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user();
                List<Map<String, String>> withdrawals = new ArrayList<>();
                for (Store.User user : store.users.values()) {
                    for (Map<String, String> record : user.records) {
                        if (record.get("Title").startsWith("提现")) {
                            Map<String, String> item = new LinkedHashMap<>();
                            item.put("Fromhead", user.get("Icon"));
                            item.put("Fromname", user.get("Nickname"));
                            item.put("Money", record.get("Number").replace("-", ""));
                            item.put("Datetime", record.get("Datetime"));
                            withdrawals.add(item);
                        }
                    }
                }
                Collections.sort(withdrawals, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return b.get("Datetime").compareTo(a.get("Datetime"));
                    }
                });
                List<Map<String, String>> gifts = new ArrayList<>();
                for (Map<String, String> sent : store.sentGifts.subList(0, Math.min(20, store.sentGifts.size()))) {
                    Store.User from = store.users.get(sent.get("From"));
                    Store.User to = store.users.get(sent.get("To"));
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("Fromid", from.id);
                    item.put("Fromname", from.get("Nickname"));
                    item.put("Fromhead", from.get("Icon"));
                    item.put("Toid", to.id);
                    item.put("Toname", to.get("Nickname"));
                    item.put("Tohead", to.get("Icon"));
                    item.put("Gifturl", store.giftList.get(Integer.parseInt(sent.get("Giftid")) - 1).get("Picurl"));
                    gifts.add(item);
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Giftlist", gifts);
                values.put("Exchanglist", withdrawals.subList(0, Math.min(20, withdrawals.size())));
                values.put("Bannerlist", store.banners);
                return values;
            }
        });
        server.post("/users/top/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User me = request.user();
                final String field = BOARDS.get(request.param("category"));
                final String mode = request.param("mode");
                if (field == null || !Arrays.asList("day", "month", "total").contains(mode)) {
                    throw new AppServer.ApiError("榜单不存在");
                }
                List<Store.User> board = new ArrayList<>();
                for (Store.User user : store.users.values()) {
                    if (user.isFull() && total(user, field, mode).signum() > 0
                            && (!field.equals("Charm") || user.get("Sex").equals("1"))) {
                        board.add(user);
                    }
                }
                Collections.sort(board, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        return total(b, field, mode).compareTo(total(a, field, mode));
                    }
                });
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.User user : board.subList(0, Math.min(50, board.size()))) {
                    Map<String, Object> item = fields(user, "Nickname", "Icon", "Sex", "Age", "Chest", "Isvip", "Txtsign");
                    item.put("Ismarital", user.get("Ismarital").isEmpty() ? "0" : user.get("Ismarital"));
                    item.put("Kpi", Store.plain(total(user, field, mode)));
                    item.put("Sortid", list.size() + 1);
                    list.add(item);
                }
                // The own place as "position$gap to No.1".
                BigDecimal top = board.isEmpty() ? BigDecimal.ZERO : total(board.get(0), field, mode);
                int position = board.indexOf(me);
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Ranking", (position < 0 ? "未上榜" : String.valueOf(position + 1)) + "$"
                        + Store.plain(top.subtract(total(me, field, mode)).max(BigDecimal.ZERO)));
                values.put("List", list);
                return values;
            }
        });
        server.post("/users/recommend/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                List<Store.User> found = others(store, request.user());
                Collections.shuffle(found);
                List<Map<String, Object>> users = new ArrayList<>();
                for (Store.User user : found.subList(0, Math.min(9, found.size()))) {
                    users.add(fields(user, "Nickname", "Icon"));
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Userlist", users);
                values.put("Messagelist", new ArrayList<>(GREETINGS));
                return values;
            }
        });
        server.post("/users/hello/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User me = request.user();
                String message = request.param("message");
                List<String> ids = Arrays.asList(request.param("tolist").split("\\$"));
                if (message.isEmpty()) {
                    throw new AppServer.ApiError("您还没有输入打招呼内容！");
                }
                for (String id : ids) {
                    if (!store.users.containsKey(id)) {
                        throw new AppServer.ApiError("用户不存在");
                    }
                }
                for (String id : ids) {
                    Map<String, String> hello = new LinkedHashMap<>();
                    hello.put("From", me.id);
                    hello.put("To", id);
                    hello.put("Message", message);
                    store.hellos.add(hello);
                }
                return "";
            }
        });
        server.page("shuoming/", "说明");
        server.page("zhuanqian/", "赚钱攻略");
        server.page("liaomei/", "撩妹攻略");
        server.page("yaoqing/", "邀请有奖");
        server.page("setting/", "用户帮助");
        server.page("wode/", "我的");
        server.page("dongtai/", "动态指南");
    }

    /** A user's total on a board: the profile's total, or what was added to it this China day or month. */
    private static BigDecimal total(Store.User user, String field, String mode) {
        if (mode.equals("total")) {
            return Store.amount(user.get(field));
        }
        String period = mode.equals("day") ? Store.today() : Store.today().substring(0, 7);
        BigDecimal sum = BigDecimal.ZERO;
        for (String[] change : user.changes) {
            if (change[0].equals(field) && change[2].startsWith(period)) {
                sum = sum.add(new BigDecimal(change[1]));
            }
        }
        return sum;
    }

    /** The users with a complete profile other than the one asking. */
    private static List<Store.User> others(Store store, Store.User me) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user != me && user.isFull()) {
                found.add(user);
            }
        }
        return found;
    }

    /** The user's id and the named profile fields. */
    private static Map<String, Object> fields(Store.User user, String... names) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("Userid", user.id);
        for (String name : names) {
            item.put(name, user.get(name));
        }
        return item;
    }

    /** One page of a home list, {Total, Offset, Count, Viewurl, List}, from the item offset asked for. */
    private static Map<String, Object> page(List<Store.User> found, Request request, double[] here) {
        int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
        int limit = request.param("limit").isEmpty() ? 20 : Integer.parseInt(request.param("limit"));
        int from = Math.min(offset, found.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User user : found.subList(from, Math.min(from + limit, found.size()))) {
            Map<String, Object> item = fields(user, "Nickname", "Icon", "Age", "Sex", "Ability", "Txtsign", "Isauth",
                    "Callsuccesrate");
            // "0" is online: the user holds a login token.
            item.put("Online", user.token.isEmpty() ? "1" : "0");
            item.put("Voicecalltime", Store.amount(user.get("Voicecalltime")).intValue());
            item.put("Videocalltime", Store.amount(user.get("Videocalltime")).intValue());
            if (here != null) {
                double km = distance(here, user);
                item.put("Distance", km == Double.MAX_VALUE ? "" : String.format("%.1fkm", km));
            }
            list.add(item);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("Total", found.size());
        values.put("Offset", offset);
        values.put("Count", list.size());
        values.put("Viewurl", null);
        values.put("List", list);
        return values;
    }

    /** "lng$lat" as {lng, lat}; null for none or "0$0". */
    private static double[] place(String lnglat) {
        String[] parts = lnglat.split("\\$");
        try {
            double[] place = {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
            return place[0] == 0 && place[1] == 0 ? null : place;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle kilometres from here to the user's last place; MAX_VALUE when either is unknown. */
    private static double distance(double[] here, Store.User user) {
        double[] there = place(user.get("Lnglat"));
        if (here == null || there == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(there[1] - here[1]);
        double dLng = Math.toRadians(there[0] - here[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(here[1])) * Math.cos(Math.toRadians(there[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
