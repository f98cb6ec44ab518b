/*
 * Part of the app's server stand-in: posts (动态). The feed by category (new: newest first; push,
 * the recommended: most liked first; follow: by the users one follows), a user's own posts,
 * publishing with pictures or a video and a price, likes and the other counted actions on a post,
 * and deleting one's own post. A blacklisted user's posts are left out of the viewer's lists.
 */
package com.torravel.shanduo.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps posts in the store's shared list, with new ones appended at the end. The feed handler
 * walks that list and prepends each match, so results come newest first; for push it then re-sorts
 * by liker count, a stable sort that keeps ties newest first, and it pages with an offset counted
 * in pages. Publishing needs Isauth "1", a title and uploads, which it splits into pictures or a
 * video by file extension; it rejects a video sent together with pictures. Likes are a set of user
 * ids, so a repeated like counts once, while any other mode only bumps a counter. Unlocking a paid
 * post moves coins from the payer's Wealth to the payee's Incom under the store lock, and refuses
 * when the balance is short.
 */
public class DynamicApi {
    /** A published post; tests may add their own to Store.posts. */
    public static class Post {
        private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
        public final String id = String.valueOf(NEXT_ID.getAndIncrement());
        public final String userId;
        public final String title;
        public String location = "";
        public String lnglat = "";
        /** The price in coins to see it, "0" for free. */
        public String rates = "0";
        public final List<String> pictures;
        /** The video's URL, or null for a picture post. */
        public final String video;
        /** China time, as the app reads it. */
        public final String datetime;
        public final Set<String> likers = ConcurrentHashMap.newKeySet();
        /** Other actions on the post (click, share, card ...) by how often they were done. */
        public final Map<String, AtomicInteger> actions = new ConcurrentHashMap<>();

        public Post(String userId, String title, List<String> pictures, String video) {
            this.userId = userId;
            this.title = title;
            this.pictures = pictures;
            this.video = video;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            this.datetime = format.format(new Date());
        }
    }

    static void register(final AppServer server) {
        final Store store = server.store;
        final List<Post> posts = store.posts;

        server.post("/news/list/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User viewer = request.user();
                String search = request.param("search");
                String author = request.param("touserid");
                List<Post> found = new ArrayList<>();
                for (Post post : posts) {
                    if (!author.isEmpty() ? post.userId.equals(author)
                            : !viewer.blacklist.contains(post.userId)
                            && (!search.equals("follow") || viewer.following.contains(post.userId))) {
                        found.add(0, post);
                    }
                }
                if (search.equals("push")) {
                    Collections.sort(found, new Comparator<Post>() {
                        @Override
                        public int compare(Post a, Post b) {
                            return b.likers.size() - a.likers.size();
                        }
                    });
                }
                // "offset" counts pages of "limit" posts: 0 is the first page, as the feed sends it.
                int limit = number(request.param("limit"), 20);
                int from = number(request.param("offset"), 0) * limit;
                List<Object> list = new ArrayList<>();
                for (int i = from; i < found.size() && i < from + limit; i++) {
                    list.add(values(store, found.get(i), viewer));
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("List", list);
                values.put("Total", found.size());
                return values;
            }
        });
        server.post("/news/send/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                if (!user.get("Isauth").equals("1")) {
                    throw new AppServer.ApiError("您还未认证，请优先认证！");
                }
                if (request.param("title").trim().isEmpty()) {
                    throw new AppServer.ApiError("请输入发布主题");
                }
                List<String> files = request.files.get("upfile[]");
                if (files == null || files.isEmpty()) {
                    throw new AppServer.ApiError("请上传照片或视频");
                }
                List<String> pictures = new ArrayList<>();
                String video = null;
                for (String url : files) {
                    if (url.toLowerCase().matches(".*\\.(mp4|3gp|mov|avi|mkv)$")) {
                        video = url;
                    } else {
                        pictures.add(url);
                    }
                }
                if (video != null && !pictures.isEmpty()) {
                    throw new AppServer.ApiError("抱歉，视频只能单个上传");
                }
                Post post = new Post(user.id, request.param("title"), pictures, video);
                post.location = request.param("location");
                post.lnglat = request.param("lnglat");
                post.rates = request.param("rates").isEmpty() ? "0" : request.param("rates");
                posts.add(post);
                return "";
            }
        });
        server.post("/news/like/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                Post post = find(posts, request.param("newsid"));
                String mode = request.param("mode");
                if (mode.equals("like")) {
                    post.likers.add(user.id);
                } else if (mode.equals("unlike")) {
                    post.likers.remove(user.id);
                } else {
                    post.actions.putIfAbsent(mode, new AtomicInteger());
                    post.actions.get(mode).incrementAndGet();
                }
                return "";
            }
        });
        server.post("/news/del/info/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Post post = find(posts, request.param("newsid"));
                if (!post.userId.equals(request.user().id)) {
                    throw new AppServer.ApiError("只能删除自己的动态");
                }
                posts.remove(post);
                return "";
            }
        });

        // What the feed does to a post's author: follow, unfollow, blacklist, report, and unlock a
        // paid post with coins ("Wealth"), which go to the author's income ("Incom").
        server.post("/users/follow/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user().following.add(other(store, request.param("followedid")).id);
                return "";
            }
        });
        server.post("/users/unfollow/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user().following.remove(request.param("followedid"));
                return "";
            }
        });
        server.post("/users/black/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                request.user().blacklist.add(other(store, request.param("touserid")).id);
                return "";
            }
        });
        final List<String> reports = new CopyOnWriteArrayList<>();
        server.post("/users/report/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                reports.add(request.user().id + ">" + other(store, request.param("touserid")).id + "#" + request.param("classid"));
                return "";
            }
        });
        server.post("/users/decode/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User payer = request.user();
                Store.User payee = other(store, request.param("touserid"));
                BigDecimal cost = new BigDecimal(request.param("cost"));
                synchronized (store) {
                    if (Store.amount(payer.get("Wealth")).compareTo(cost) < 0) {
                        throw new AppServer.ApiError("聊币不足");
                    }
                    store.add(payer, "Wealth", cost.negate());
                    store.add(payee, "Incom", cost);
                    // Scene 12 is a tip (ShowPhotoActivity's reward), which counts for the giver's reward board.
                    if (request.param("sceneid").equals("12")) {
                        store.add(payer, "Reward", cost);
                    }
                }
                return "";
            }
        });
    }

    private static Store.User other(Store store, String id) {
        Store.User user = store.users.get(id);
        if (user == null) {
            throw new AppServer.ApiError("用户不存在");
        }
        return user;
    }

    private static Post find(List<Post> posts, String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        throw new AppServer.ApiError("动态不存在");
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A post as DynamicBeanResponse.DynamicBean reads it, seen by the viewer. */
    private static Map<String, Object> values(Store store, Post post, Store.User viewer) {
        Store.User author = store.users.get(post.userId);
        Map<String, Object> userinfo = new LinkedHashMap<>();
        userinfo.put("Userid", author.id);
        userinfo.put("Nickname", author.get("Nickname"));
        userinfo.put("Icon", author.get("Icon"));
        List<Object> picinfo = new ArrayList<>();
        for (String url : post.pictures) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("Thumbnail", url);
            picture.put("Original", url);
            picinfo.add(picture);
        }
        Map<String, Object> videoinfo = null;
        if (post.video != null) {
            videoinfo = new LinkedHashMap<>();
            videoinfo.put("Thumbnail", "");
            videoinfo.put("Original", post.video);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("Id", post.id);
        values.put("Userinfo", userinfo);
        values.put("Title", post.title);
        values.put("Location", post.location);
        values.put("Datetime", post.datetime);
        values.put("Likes", String.valueOf(post.likers.size()));
        values.put("Islike", post.likers.contains(viewer.id) ? "1" : "0");
        values.put("Isfollow", viewer.following.contains(author.id) ? "1" : "0");
        values.put("Rates", post.rates);
        values.put("Picinfo", picinfo);
        values.put("Videoinfo", videoinfo);
        return values;
    }
}
