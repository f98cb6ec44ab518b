/*
 * Part of the app's server stand-in: one request, with its JSON or multipart parameters, its
 * uploaded files and the signed-in user its HEIHEI-USERS and HEIHEI-TOKEN headers name.
 */
package com.torravel.shanduo.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files by part name, each kept under the URL it is served from. */
    public final Map<String, List<String>> files = new HashMap<>();
    public final Store.User user;
    final boolean expiredToken;
    final Map<String, String> responseHeaders = new HashMap<>();
    private final HttpExchange exchange;

    Request(AppServer server, HttpExchange exchange, byte[] body) {
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getPath();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(server.store, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        } else if (body.length > 0) {
            params.putAll(AppServer.parseJson(new String(body, StandardCharsets.UTF_8)));
        }
        String token = header("HEIHEI-TOKEN");
        Store.User found = server.store.users.get(String.valueOf(header("HEIHEI-USERS")));
        if (token != null && (found == null || !token.equals(found.token))) {
            found = null;
            expiredToken = true;
        } else {
            expiredToken = false;
        }
        user = token == null ? null : found;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public void setHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The signed-in user; requests without a login are refused. */
    public Store.User user() {
        if (user == null) {
            throw new AppServer.ApiError("请先登录");
        }
        return user;
    }

    private void parseMultipart(Store store, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                if (!files.containsKey(name)) {
                    files.put(name, new ArrayList<String>());
                }
                files.get(name).add(store.saveFile(fileName, bytes));
            }
        }
    }

    private static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }
}
