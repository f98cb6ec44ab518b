/*
 * Part of the app's server stand-in: the application to become an anchor. The check tells for each
 * of its four steps whether the signed-in user has done it ("1") or not ("0"): a full profile, the
 * real-person auth passed, photos in the album and a published post. The application is taken only
 * when all four are done, and is kept on the profile as "Isanchor" "2", waiting for review.
 */
package com.torravel.shanduo.server;

import java.util.LinkedHashMap;
import java.util.Map;

class AnchorApi {
    static void register(final AppServer server) {
        final Store store = server.store;
        server.post("/users/anchorcheck/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return check(store, request.user());
            }
        });
        server.post("/users/anchor/set/", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                Store.User user = request.user();
                if (check(store, user).containsValue("0")) {
                    throw new AppServer.ApiError("请先完成以上事项");
                }
                user.profile.put("Isanchor", "2");
                return "";
            }
        });
    }

    /** Info, Auth, Photo and News as AnchorCheckResponse reads them. */
    static Map<String, String> check(Store store, Store.User user) {
        boolean photo = false;
        for (PersonApi.Photo each : store.photos) {
            photo |= each.userId.equals(user.id);
        }
        boolean news = false;
        for (DynamicApi.Post post : store.posts) {
            news |= post.userId.equals(user.id);
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("Info", flag(user.isFull() && !user.get("Icon").isEmpty() && !user.get("Birthday").isEmpty()));
        values.put("Auth", flag(user.get("Isauth").equals("1")));
        values.put("Photo", flag(photo));
        values.put("News", flag(news));
        return values;
    }

    private static String flag(boolean done) {
        return done ? "1" : "0";
    }
}
