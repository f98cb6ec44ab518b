/*
 * Stand-in for the app's HTTP server (the real one is not available): a small server on loopback
 * with in-memory state that answers the ApiService endpoints with each one's real work, wrapped in
 * the BaseEntity envelope {Code, Message, Values}. Each area registers its endpoints in its own
 * class (AccountApi, ...). SMS codes are printed on the console in place of an SMS gateway.
 */
package com.torravel.shanduo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class AppServer {
    /** Returned by an endpoint whose data has not changed since the request's If-Modified-Since. */
    public static final Object NOT_MODIFIED = new Object();

    public interface Endpoint {
        Object handle(Request request);
    }

    /** Thrown by an endpoint to answer with a failed envelope carrying the message. */
    public static class ApiError extends RuntimeException {
        public ApiError(String message) {
            super(message);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    /** Paths that need no login, so a stale token there is no reason for 888. */
    private final Set<String> open = new HashSet<>();
    /** Paths answered with the endpoint's object as it is, without the envelope. */
    private final Set<String> raw = new HashSet<>();
    private HttpServer http;

    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.store.baseUrl = server.url();
        AccountApi.register(server);
        ChatApi.register(server);
        MineApi.register(server);
        ContentCheckApi.register(server);
        DynamicApi.register(server);
        PlayApi.register(server);
        PersonApi.register(server);
        HomeApi.register(server);
        AnchorApi.register(server);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void post(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint that needs no login. */
    public void postOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.add(path);
    }

    /** An endpoint of another service, answered without the app's envelope. */
    public void postRaw(String path, Endpoint endpoint) {
        postOpen(path, endpoint);
        raw.add(path);
    }

    /** An H5 page under the base URL, such as "shuoming/", served as plain HTML. */
    public void page(String path, String title) {
        pages.put(path, title);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                String title = pages.get(path.substring(1));
                if (title != null) {
                    reply(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + title
                            + "</title></head><body><h1>" + title + "</h1></body></html>");
                } else if (path.startsWith("/files/") && store.files.containsKey(path)) {
                    exchange.sendResponseHeaders(200, store.files.get(path).length);
                    exchange.getResponseBody().write(store.files.get(path));
                    exchange.close();
                } else {
                    reply(exchange, 404, "text/plain", "not found");
                }
                return;
            }
            Request request = new Request(this, exchange, body);
            if (request.expiredToken && !open.contains(path)) {
                exchange.sendResponseHeaders(888, -1);
                exchange.close();
                return;
            }
            if (raw.contains(path)) {
                reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(endpoint.handle(request)));
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object values = endpoint.handle(request);
                if (values == NOT_MODIFIED) {
                    exchange.sendResponseHeaders(304, -1);
                    exchange.close();
                    return;
                }
                envelope.put("Code", 200);
                envelope.put("Message", "");
                envelope.put("Values", values);
            } catch (ApiError e) {
                envelope.put("Code", 400);
                envelope.put("Message", e.getMessage());
                envelope.put("Values", null);
            }
            for (Map.Entry<String, String> header : request.responseHeaders.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseJson(String json) {
        Map<String, String> map = GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }
}
