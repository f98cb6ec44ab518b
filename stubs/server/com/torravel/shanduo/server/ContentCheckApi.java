/*
 * Part of the server stand-ins: the content-checking service that ContentChecker calls (a
 * third-party text and image check). Text with a banned word is rejected (action 2); images are
 * passed (level 0), since no image classifier stands in here.
 */
package com.torravel.shanduo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both check endpoints answer in a {code 200, msg ok, result} envelope: text gets action 2 if it
 * holds any listed word, else 0; each posted image gets status 0 and its index as task id.
 */
class ContentCheckApi {
    static final String[] BANNED = {"赌博", "色情", "毒品"};

    static void register(AppServer server) {
        server.postRaw("/v3/text/check", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String content = request.param("content");
                int action = 0;
                for (String word : BANNED) {
                    if (content.contains(word)) {
                        action = 2;
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("action", action);
                result.put("labels", new ArrayList<Object>());
                return answer(result);
            }
        });
        server.postRaw("/v3/image/check", new AppServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                List<Object> results = new ArrayList<>();
                JsonArray images = new JsonParser().parse(request.param("images")).getAsJsonArray();
                for (JsonElement image : images) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("name", image.getAsJsonObject().get("name").getAsString());
                    result.put("status", 0);
                    result.put("taskId", String.valueOf(results.size()));
                    result.put("labels", new ArrayList<Object>());
                    results.add(result);
                }
                return answer(results);
            }
        });
    }

    private static Map<String, Object> answer(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("msg", "ok");
        answer.put("result", result);
        return answer;
    }
}
