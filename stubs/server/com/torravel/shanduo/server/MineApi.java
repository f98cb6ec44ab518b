/*
 * Part of the app's server stand-in: the Mine tab's money and lists. Products to buy (coins, and
 * blue, violet and golden VIP); orders for them through Alipay or WeChat Pay, which stay unpaid:
 * payLastOrder, a test's own call, stands in for the payment platform's notice that one was paid,
 * and only then do the balance ("Wealth") or the VIP flags ("Isvip", "1,2,3") change. The bill,
 * withdrawing income ("Incom") to Alipay, visitors (footprints) and clearing them, the blacklist,
 * and the task centre with its rewards.
 */
package com.torravel.shanduo.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MineApi {
    static class Order {
        final int seq = nextOrder.getAndIncrement();
        final String no = "SD" + System.currentTimeMillis() + seq;
        final Store.User buyer;
        final Map<String, String> product;
        final String category;
        boolean paid;

        Order(Store.User buyer, Map<String, String> product, String category) {
            this.buyer = buyer;
            this.product = product;
            this.category = category;
        }
    }

    /** The VIP tiers by product category, as the app's Isvip codes them. */
    private static final List<String> TIERS = Arrays.asList("blue", "violet", "golden");
    private static final AtomicInteger nextOrder = new AtomicInteger(1);
    private static final int TASK_REWARD = 10;
    /** The daily tasks as the app claims them, as the task list names them, and the goal of each. */
    private static final String[] DAILY = {"news", "gift", "audio", "vedio"};
    private static final String[] DAILY_FIELDS = {"News", "Gift", "Voice", "Video"};
    private static final int[] DAILY_GOALS = {1, 5, 10, 10};

    static void register(final AppServer server) {
        final Store store = server.store;
        final Map<String, List<Map<String, String>>> products = products();
        final String catalogueStamp = httpDate(new Date());
        /** Claimed newbie tasks, as "user id/task". */
        final Set<String> claimed = ConcurrentHashMap.newKeySet();

        server.post("/products/list/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user();
                List<Map<String, String>> list = products.get(request.param("category"));
                if (list == null) {
                    throw new AppServer.ApiError("没有这类商品");
                }
                if (catalogueStamp.equals(request.header("If-Modified-Since"))) {
                    return AppServer.NOT_MODIFIED;
                }
                request.setHeader("Last-Modified", catalogueStamp);
                Map<String, String> viewurl = new LinkedHashMap<>();
                viewurl.put("Status", "1");
                viewurl.put("Url", "");
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Viewurl", viewurl);
                values.put("Productlist", list);
                return values;
            }
        });
        for (final String channel : new String[]{"alipay", "weixinpay"}) {
            server.post("/pay/" + channel + "/", new AppServer.Endpoint() {
                @Override
                public Object handle(Request request) {
                    Store.User buyer = request.user();
                    for (Map.Entry<String, List<Map<String, String>>> category : products.entrySet()) {
                        for (Map<String, String> product : category.getValue()) {
                            if (product.get("Porid").equals(request.param("proid"))) {
                                Order order = new Order(buyer, product, category.getKey());
                                store.orders.put(order.no, order);
                                return channel.equals("alipay") ? aliOrder(order) : wechatOrder(order);
                            }
                        }
                    }
                    throw new AppServer.ApiError("商品不存在");
                }
            });
        }
        server.post("/users/income/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                List<Map<String, String>> found = new ArrayList<>();
                String month = month(request.param("month"));
                for (Map<String, String> record : user.records) {
                    if (record.get("Datetime").startsWith(month)) {
                        found.add(record);
                    }
                }
                List<Map<String, String>> page = page(found, request);
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Total", found.size());
                values.put("Offset", offset(request));
                values.put("Count", page.size());
                values.put("Incomelist", page);
                return values;
            }
        });
        server.post("/users/exchange/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                if (!user.get("Isauth").equals("1")) {
                    throw new AppServer.ApiError("您还未认证，请优先认证！");
                }
                if (request.param("alipay").isEmpty() || request.param("payname").isEmpty()
                        || !request.param("paymobile").matches("\\d{11}")) {
                    throw new AppServer.ApiError("请填写正确的支付宝账号信息");
                }
                BigDecimal money = Store.amount(request.param("money"));
                synchronized (store) {
                    if (money.signum() <= 0 || money.compareTo(Store.amount(user.get("Incom"))) > 0) {
                        throw new AppServer.ApiError("可提现金额不足");
                    }
                    store.add(user, "Incom", money.negate());
                }
                record(user, "提现到支付宝", "-" + request.param("money"), "元");
                return "";
            }
        });
        server.post("/users/footprint/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                String stamp = String.valueOf(user.footprints.hashCode());
                // Only the first page answers "not modified": later pages are asked for with the
                // same stamp.
                if (offset(request) == 0 && stamp.equals(request.header("If-Modified-Since"))) {
                    return AppServer.NOT_MODIFIED;
                }
                // In this stub the stamp is the list's hash code rather than a date. It works only
                // because the handler compares If-Modified-Since as an exact string, whereas HTTP
                // defines both headers as dates.
                request.setHeader("Last-Modified", stamp);
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> footprint : page(user.footprints, request)) {
                    Store.User visitor = store.users.get(footprint.get("Userid"));
                    Map<String, String> item = new LinkedHashMap<>();
                    for (String field : new String[]{"Userid", "Nickname", "Icon", "Age", "Sex", "Isauth", "Isvip"}) {
                        item.put(field, visitor.get(field));
                    }
                    item.put("Date", footprint.get("Date"));
                    list.add(item);
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Total", user.footprints.size());
                values.put("Offset", offset(request));
                values.put("Count", list.size());
                values.put("List", list);
                return values;
            }
        });
        server.post("/users/clearfoot/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                if (!vip(user, "violet")) {
                    throw new AppServer.ApiError("抱歉，需要开通紫钻VIP才能删除访问记录");
                }
                user.footprints.clear();
                return "";
            }
        });
        server.post("/users/black/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                List<String> ids = new ArrayList<>(user.blacklist);
                Collections.sort(ids);
                List<Map<String, String>> list = new ArrayList<>();
                for (String id : page(ids, request)) {
                    Store.User blocked = store.users.get(id);
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("Id", blocked.id);
                    item.put("Userid", blocked.id);
                    item.put("Nickname", blocked.get("Nickname"));
                    item.put("Icon", blocked.get("Icon"));
                    list.add(item);
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("Total", String.valueOf(ids.size()));
                values.put("List", list);
                return values;
            }
        });
        server.post("/users/delblack/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                if (!request.user().blacklist.remove(request.param("blackid"))) {
                    throw new AppServer.ApiError("该用户不在黑名单中");
                }
                return "";
            }
        });
        server.post("/users/tasklist/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                Map<String, String> newbie = new LinkedHashMap<>();
                for (Map.Entry<String, String> task : tasks(store, claimed, user).entrySet()) {
                    newbie.put(AccountApi.capitalize(task.getKey()), task.getValue());
                }
                Map<String, String> day = new LinkedHashMap<>();
                Map<String, String> daily = dailyTasks(store, claimed, user);
                for (int i = 0; i < DAILY.length; i++) {
                    day.put(DAILY_FIELDS[i], daily.get(DAILY[i]) + "$" + dailyCount(store, user, DAILY[i]));
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("New", newbie);
                values.put("Day", day);
                return values;
            }
        });
        // Claiming a done task's reward (the app's takeTask): a newbie task once, a daily task once a day.
        server.post("/users/collect/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                String task = request.param("category");
                Map<String, String> tasks = tasks(store, claimed, user);
                boolean daily = !tasks.containsKey(task);
                if (daily) {
                    tasks = dailyTasks(store, claimed, user);
                }
                if (!"2".equals(tasks.get(task))) {
                    throw new AppServer.ApiError("任务还未完成");
                }
                claimed.add(user.id + "/" + task + (daily ? "/" + Store.today() : ""));
                store.add(user, "Wealth", BigDecimal.valueOf(TASK_REWARD));
                record(user, "任务奖励", "+" + TASK_REWARD, "聊币");
                return "";
            }
        });
    }

    /**
     * For tests: the payment platform's notice that the buyer has paid their latest unpaid order.
     * Coins are added to the balance, or the VIP tier is added with a month more per product month.
     */
    public static void payLastOrder(Store store, Store.User buyer) {
        Order last = null;
        for (Order order : store.orders.values()) {
            if (order.buyer == buyer && !order.paid && (last == null || order.seq > last.seq)) {
                last = order;
            }
        }
        if (last == null) {
            throw new IllegalStateException("no unpaid order");
        }
        synchronized (store) {
            last.paid = true;
            if (last.category.equals("pay")) {
                String cash = last.product.get("Cash");
                store.add(buyer, "Wealth", Store.amount(cash));
                buyer.profile.put("Ispay", "1");
                record(buyer, "充值", "+" + cash, "聊币");
            } else {
                String code = String.valueOf(TIERS.indexOf(last.category) + 1);
                List<String> codes = new ArrayList<>(Arrays.asList(buyer.get("Isvip").split(",")));
                codes.remove("0");
                codes.remove("");
                if (!codes.contains(code)) {
                    codes.add(code);
                    Collections.sort(codes);
                }
                buyer.profile.put("Isvip", String.join(",", codes));
                Calendar expires = Calendar.getInstance();
                expires.add(Calendar.MONTH, Integer.parseInt(last.product.get("Months")));
                buyer.profile.put("Vipexpired", new SimpleDateFormat("yyyy-MM-dd").format(expires.getTime()));
            }
        }
    }

    /**
     * A visit to another user's profile, the latest first and one per visitor; a violet VIP who
     * chose anonymous visits (Hideshow) leaves none.
     */
    static void visit(Store.User visitor, Store.User visited) {
        if (visitor == visited || (vip(visitor, "violet") && visitor.get("Hideshow").equals("1"))) {
            return;
        }
        for (Map<String, String> footprint : visited.footprints) {
            if (footprint.get("Userid").equals(visitor.id)) {
                visited.footprints.remove(footprint);
            }
        }
        Map<String, String> footprint = new LinkedHashMap<>();
        footprint.put("Userid", visitor.id);
        footprint.put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        visited.footprints.add(0, footprint);
    }

    /** The newbie tasks: "0" still to do, "1" claimed, "2" done and not yet claimed. */
    private static Map<String, String> tasks(Store store, Set<String> claimed, Store.User user) {
        boolean hasPhoto = false;
        for (PersonApi.Photo photo : store.photos) {
            hasPhoto |= photo.userId.equals(user.id);
        }
        Map<String, Boolean> done = new LinkedHashMap<>();
        done.put("info", user.isFull() && !user.get("Age").isEmpty() && !user.get("City").isEmpty()
                && !user.get("Txtsign").isEmpty());
        done.put("auth", user.get("Isauth").equals("1"));
        done.put("onepay", user.get("Ispay").equals("1"));
        done.put("photo", hasPhoto);
        Map<String, String> tasks = new LinkedHashMap<>();
        for (Map.Entry<String, Boolean> task : done.entrySet()) {
            tasks.put(task.getKey(), claimed.contains(user.id + "/" + task.getKey()) ? "1" : task.getValue() ? "2" : "0");
        }
        return tasks;
    }

    /** Today's tasks by the key the app claims them with, in the same three states. */
    private static Map<String, String> dailyTasks(Store store, Set<String> claimed, Store.User user) {
        Map<String, String> tasks = new LinkedHashMap<>();
        for (int i = 0; i < DAILY.length; i++) {
            boolean done = dailyCount(store, user, DAILY[i]) >= DAILY_GOALS[i];
            tasks.put(DAILY[i], claimed.contains(user.id + "/" + DAILY[i] + "/" + Store.today()) ? "1" : done ? "2" : "0");
        }
        return tasks;
    }

    /**
     * Today's count for a daily task: posts published, gifts given, minutes of voice or video
     * calls (none here: calls need a device, so no call time is ever kept).
     */
    private static int dailyCount(Store store, Store.User user, String task) {
        int count = 0;
        if (task.equals("news")) {
            for (DynamicApi.Post post : store.posts) {
                count += post.userId.equals(user.id) && post.datetime.startsWith(Store.today()) ? 1 : 0;
            }
        } else if (task.equals("gift")) {
            for (Map<String, String> gift : store.sentGifts) {
                count += gift.get("From").equals(user.id) && gift.get("Day").equals(Store.today()) ? Integer.parseInt(gift.get("Number")) : 0;
            }
        }
        return count;
    }

    private static Map<String, Object> aliOrder(Order order) {
        Map<String, Object> values = new LinkedHashMap<>();
        // In this stub the Sign value is only an unsigned query of out_trade_no, total_amount and
        // subject. An order string that Alipay's app SDK accepts also carries app_id, method,
        // biz_content and an RSA signature over those fields.
        values.put("Sign", "out_trade_no=" + order.no + "&total_amount=" + order.product.get("Money")
                + "&subject=" + order.product.get("Title"));
        return values;
    }

    private static Map<String, Object> wechatOrder(Order order) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("nonce_str", Integer.toHexString(order.no.hashCode()));
        // In this stub mch_id is a fixed word and nonce_str comes from the order number's hash.
        // WeChat Pay expects the merchant's assigned number and a random nonce.
        result.put("mch_id", "shanduo");
        result.put("prepay_id", order.no);
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // In this stub the sign is the uppercased hex of a Java hashCode. WeChat Pay signs the
        // sorted fields with the merchant key by MD5 or HMAC-SHA256, so a real client cannot
        // verify this value.
        result.put("sign", Integer.toHexString((order.no + result.get("timestamp")).hashCode()).toUpperCase());
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("Result", result);
        return values;
    }

    private static Map<String, List<Map<String, String>>> products() {
        Map<String, List<Map<String, String>>> products = new LinkedHashMap<>();
        products.put("pay", Arrays.asList(
                product("101", "60聊币", "", "6", "60", ""),
                product("102", "300聊币", "多送30聊币", "30", "330", "热门"),
                product("103", "980聊币", "多送120聊币", "98", "1100", ""),
                product("104", "1980聊币", "多送300聊币", "198", "2280", "超值")));
        String[] names = {"蓝钻VIP", "紫钻VIP", "金钻VIP"};
        String[][] prices = {{"30", "78"}, {"50", "128"}, {"98", "268"}};
        for (int tier = 0; tier < 3; tier++) {
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                String months = i == 0 ? "1" : "3";
                Map<String, String> product = product(String.valueOf(200 + tier * 10 + i), names[tier] + months + "个月",
                        "有效期" + months + "个月", prices[tier][i], "0", "");
                product.put("Months", months);
                list.add(product);
            }
            products.put(TIERS.get(tier), list);
        }
        return products;
    }

    private static Map<String, String> product(String id, String title, String subtitle, String money, String cash, String label) {
        Map<String, String> product = new LinkedHashMap<>();
        product.put("Porid", id);
        product.put("Paymark", "");
        product.put("Appid", "");
        product.put("Title", title);
        product.put("Subtitle", subtitle);
        product.put("Icon", "");
        product.put("Label", label);
        product.put("Describe", subtitle.isEmpty() ? "即时到账" : "即时到账#" + subtitle);
        product.put("Paytype", "2,3");
        product.put("Money", money);
        product.put("Cash", cash);
        return product;
    }

    private static boolean vip(Store.User user, String tier) {
        return Arrays.asList(user.get("Isvip").split(",")).contains(String.valueOf(TIERS.indexOf(tier) + 1));
    }

    private static void record(Store.User user, String title, String number, String named) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("Title", title);
        record.put("Number", number);
        record.put("Named", named);
        record.put("Datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.records.add(0, record);
    }

    /** The app's month filter, "2024-3-1", as the "2024-03" records start with; "" for all. */
    private static String month(String filter) {
        String[] parts = filter.split("-");
        return parts.length < 2 ? "" : String.format("%04d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private static int offset(Request request) {
        return request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
    }

    private static <T> List<T> page(List<T> list, Request request) {
        int limit = request.param("limit").isEmpty() ? 20 : Integer.parseInt(request.param("limit"));
        int from = Math.min(offset(request), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + limit, list.size())));
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
