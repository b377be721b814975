// Stand-in for the app's REST backend, which cannot be had: a small HTTP server on this machine
// that serves the paths of retrofit.ApiInterface, keeps its state in memory (Store) and is
// seeded from stubs/seed.json. Start it alone with: BackendServer [port] (default 8080).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One call of the app, with the user its token belongs to. */
    public static class Request {
        public final Map<String, String> query;
        public final JsonElement body;
        public final JsonObject user;

        Request(Map<String, String> query, JsonElement body, JsonObject user) {
            this.query = query;
            this.body = body;
            this.user = user;
        }

        public JsonObject bodyObject() {
            return body == null || !body.isJsonObject() ? new JsonObject() : body.getAsJsonObject();
        }
    }

    /** The answer: a status, an optional JSON body and an optional SuccessMsg header. */
    public static class Reply {
        final int code;
        final String json;
        final String successMsg;

        Reply(int code, String json, String successMsg) {
            this.code = code;
            this.json = json;
            this.successMsg = successMsg;
        }

        public static Reply json(Object value) {
            return new Reply(200, GSON.toJson(value), null);
        }

        public static Reply created(String successMsg) {
            return new Reply(201, null, successMsg);
        }

        public static Reply error(int code, String message) {
            return new Reply(code, GSON.toJson(message), null);
        }
    }

    public interface Route {
        Reply handle(Request request);
    }

    static final Gson GSON = new Gson();
    private final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        CommonRoutes.register(this);
        PurchaseRoutes.register(this);
        ReceiveRoutes.register(this);
        InternalRoutes.register(this);
        QcRoutes.register(this);
        SampleRoutes.register(this);
        SetupRoutes.register(this);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(new Store(), port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves "api/name" for GET calls; the route sees the token's user. */
    public void get(String name, Route route) {
        routes.put("GET /api/" + name, route);
    }

    /** Serves "api/name" for POST calls; the route sees the token's user. */
    public void post(String name, Route route) {
        routes.put("POST /api/" + name, route);
    }

    /** Serves a path that needs no token. */
    void open(String method, String path, Route route) {
        routes.put(method + " " + path + " open", route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String text = readAll(exchange.getRequestBody());
            Route open = routes.get(method + " " + path + " open");
            Route route = routes.get(method + " " + path);
            if (open != null) {
                query.putAll(parseForm(text));
                reply = open.handle(new Request(query, null, null));
            } else if (route == null) {
                reply = Reply.error(404, "No such call: " + method + " " + path);
            } else {
                JsonObject user = store.userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
                JsonElement body = text.isEmpty() ? null : GSON.fromJson(text, JsonElement.class);
                reply = user == null ? Reply.error(401, "Invalid token") : route.handle(new Request(query, body, user));
            }
        } catch (RuntimeException e) {
            reply = Reply.error(400, String.valueOf(e.getMessage()));
        }
        if (reply.successMsg != null) {
            exchange.getResponseHeaders().add("SuccessMsg", reply.successMsg);
        }
        byte[] bytes = reply.json == null ? new byte[0] : reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
