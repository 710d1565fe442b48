/*
 * Stand-in for the app's REST backend (the host behind RetrofitUtil's base URL, "/app/api/").
 * It replaces that backend for local runs and tests: a small JDK HttpServer on 127.0.0.1 that
 * answers POST /app/api/<ApiMethodName> with JSON computed from an in-memory store. The store is
 * seeded from ONE file, stubs/backend/seed.json (system property "stub.seed" overrides the path),
 * and reset() reloads it. Stored strings may hold "{base}" (e.g. "{base}/files/x.png"); it is
 * replaced with this server's root URL in every answer. Also serves GET /files/<name> (uploads
 * and seeded files) and GET /detail/<collection>/<id> (the detail page of a notice/news item).
 * Domain routes live in AccountRoutes, ContentRoutes, MineRoutes, StewardRoutes, CheckRoutes and
 * CompanyRoutes.
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubBackend {

    /** One Api method: gets the parsed call, returns the whole response body (see ok/fail). */
    public interface Route {
        JsonNode handle(Call call) throws Exception;
    }

    /** One Api method that needs a signed-in user; the stub answers code 401 when there is none. */
    public interface UserRoute {
        JsonNode handle(Call call, ObjectNode user) throws Exception;
    }

    /** A parsed request: {"Auth":{token,user_identity,time},"Request":{...}}. */
    public final class Call {
        public final String name;
        public final JsonNode auth;
        /** The "Request" object; for a plain JSON post without one (poiSearch), the whole body. */
        public final JsonNode req;

        Call(String name, JsonNode body) {
            this.name = name;
            this.auth = body.path("Auth");
            JsonNode r = body.has("Request") ? body.path("Request") : body;
            this.req = r.isObject() ? r : mapper.createObjectNode();
        }

        public String userIdentity() {
            return auth.path("user_identity").asText("");
        }

        /** The signed-in user's store entry, or null. */
        public ObjectNode user() {
            return userByToken(userIdentity());
        }

        /** Text field of the request; "" when absent or null. */
        public String str(String field) {
            JsonNode n = req.path(field);
            return n.isNull() || n.isMissingNode() ? "" : n.asText();
        }

        public int num(String field, int def) {
            return req.path(field).asInt(def);
        }
    }

    public static final ObjectMapper mapper = new ObjectMapper();
    public static final JsonNodeFactory json = JsonNodeFactory.instance;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private ObjectNode store;
    private HttpServer server;

    public StubBackend() {
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        MineRoutes.register(this);
        StewardRoutes.register(this);
        CheckRoutes.register(this);
        CompanyRoutes.register(this);
        reset();
    }

    // ---------------------------------------------------------------- server

    /** Starts on an ephemeral port. */
    public StubBackend start() {
        return start(0);
    }

    public synchronized StubBackend start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/app/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.createContext("/detail/", this::handleDetail);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** e.g. http://127.0.0.1:40123 */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The Retrofit base URL, e.g. http://127.0.0.1:40123/app/api/ */
    public String baseUrl() {
        return root() + "/app/api/";
    }

    /** A copy of n with every "{base}" replaced by root(), as answers are sent. */
    public JsonNode resolved(JsonNode n) throws IOException {
        return mapper.readTree(mapper.writeValueAsString(n).replace("{base}", root()));
    }

    public void route(String name, Route r) {
        routes.put(name, r);
    }

    /** A route that needs a signed-in user (Auth.user_identity issued by issueToken). */
    public void userRoute(String name, UserRoute r) {
        route(name, c -> {
            ObjectNode u = c.user();
            return u == null ? tokenInvalid() : r.handle(c, u);
        });
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Route r = routes.get(name);
            if (!"POST".equals(ex.getRequestMethod()) || r == null) {
                send(ex, 404, "text/plain", ("no route " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] in = readAll(ex.getRequestBody());
            JsonNode body = in.length == 0 ? mapper.createObjectNode() : mapper.readTree(in);
            JsonNode out;
            synchronized (this) {
                out = r.handle(new Call(name, body));
            }
            send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(resolved(out)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = files.get(name);
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type != null ? type : "application/octet-stream", data);
        }
    }

    /** GET /detail/<collection>/<id>: a plain HTML page of a stored item (title, time, content). */
    private void handleDetail(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        ObjectNode item;
        synchronized (this) {
            item = p.length == 4 ? find(p[2], p[3]) : null;
        }
        if (item == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + item.path("title").asText() + "</title></head><body>"
                + "<h3>" + item.path("title").asText() + "</h3><p>" + item.path("create_time").asText() + "</p>"
                + "<div>" + item.path("content").asText() + "</div></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.replace("{base}", root()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- store

    /** Reloads seed.json, forgets issued tokens and uploads. */
    public synchronized void reset() {
        File seed = new File(System.getProperty("stub.seed", "stubs/backend/seed.json"));
        try {
            store = (ObjectNode) mapper.readTree(seed);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed.getAbsolutePath(), e);
        }
        tokens.clear();
        files.clear();
        ids.set(1000);
        Iterator<Map.Entry<String, JsonNode>> it = store.path("files").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> f = it.next();
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().asText()));
        }
    }

    /** The whole store (top-level key per collection, as in seed.json). */
    public ObjectNode store() {
        return store;
    }

    /** A collection of the store; created empty when absent. */
    public ArrayNode list(String key) {
        JsonNode n = store.get(key);
        return n instanceof ArrayNode ? (ArrayNode) n : store.putArray(key);
    }

    /** The item with "id" == id in a collection, or null. */
    public ObjectNode find(String key, String id) {
        for (JsonNode n : list(key)) {
            if (n.path("id").asText().equals(id)) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /** A fresh id, unique within this run: prefix + number. */
    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    /** Items of a collection, newest "create_time" first; within one second, the last added first. */
    public List<JsonNode> newest(String key) {
        List<JsonNode> items = new ArrayList<>();
        list(key).forEach(n -> items.add(0, n));
        items.sort(Comparator.comparing((JsonNode n) -> n.path("create_time").asText()).reversed());
        return items;
    }

    // ---------------------------------------------------------------- users

    /** Issues a user_identity for a user id (what login answers with). */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public ObjectNode userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", id);
    }

    /** The user whose "mobile" (or "userName") equals loginName, or null. */
    public ObjectNode userByMobile(String loginName) {
        for (JsonNode u : list("users")) {
            if (u.path("mobile").asText().equals(loginName) || u.path("userName").asText().equals(loginName)) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    /** The user as the app's UserInfo sees it: the stored user without its password. */
    public ObjectNode userInfo(ObjectNode user) {
        ObjectNode info = user.deepCopy();
        info.remove("password");
        return info;
    }

    // ---------------------------------------------------------------- answers

    public ObjectNode ok(JsonNode data) {
        return ok(data, "操作成功");
    }

    public ObjectNode ok(JsonNode data, String msg) {
        ObjectNode r = json.objectNode().put("code", 1).put("msg", msg);
        if (data != null) {
            r.set("data", data);
        }
        return r;
    }

    public ObjectNode fail(String msg) {
        return json.objectNode().put("code", 0).put("msg", msg);
    }

    public ObjectNode tokenInvalid() {
        return json.objectNode().put("code", 401).put("msg", "登录已失效，请重新登录");
    }

    // ---------------------------------------------------------------- lists

    /**
     * One page as {"totalCount": all items, "list": this page}. The app's first page is 1
     * (page_num/pageNum; 0 or absent counts as 1), page_size/pageSize defaults to 20.
     */
    public ObjectNode page(List<? extends JsonNode> items, JsonNode req) {
        ObjectNode p = json.objectNode().put("totalCount", items.size());
        p.set("list", slice(items, req));
        return p;
    }

    /** Just the items of the requested page (for answers without a total). */
    public ArrayNode slice(List<? extends JsonNode> items, JsonNode req) {
        int num = Math.max(1, req.has("page_num") ? req.path("page_num").asInt() : req.path("pageNum").asInt(1));
        int size = req.has("page_size") ? req.path("page_size").asInt(20) : req.path("pageSize").asInt(20);
        if (size <= 0) {
            size = 20;
        }
        ArrayNode out = json.arrayNode();
        for (int i = (num - 1) * size; i < Math.min(items.size(), num * size); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** True when keywords is empty or any of the fields contains it (case-insensitive). */
    public static boolean matches(JsonNode item, String keywords, String... fields) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        String k = keywords.trim().toLowerCase();
        for (String f : fields) {
            if (item.path(f).asText().toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Stores an upload sent as a base64 data URI ("data:image/png;base64,....", or bare base64)
     * and returns {"path": "/files/<name>", "url": "{base}/files/<name>"} (GET-able).
     */
    public ObjectNode storeUpload(String dataUri) {
        String mime = "application/octet-stream";
        String b64 = dataUri == null ? "" : dataUri;
        int comma = b64.indexOf(',');
        if (b64.startsWith("data:") && comma > 0) {
            mime = b64.substring(5, comma).replace(";base64", "");
            b64 = b64.substring(comma + 1);
        }
        String ext = mime.contains("/") ? "." + mime.substring(mime.indexOf('/') + 1) : "";
        String name = nextId("up") + ext.replace("jpeg", "jpg");
        files.put(name, Base64.getMimeDecoder().decode(b64));
        return json.objectNode().put("path", "/files/" + name).put("url", "{base}/files/" + name);
    }

    /** The bytes of a stored file (upload or seeded), or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** "{base}" + path for server-relative paths ("/files/x"), else the value unchanged. */
    public static String absolute(String path) {
        return path != null && path.startsWith("/") ? "{base}" + path : path;
    }

    // ---------------------------------------------------------------- main

    /** Runs the stub on the given port (default 8080) and prints its base URL. */
    public static void main(String[] args) {
        StubBackend b = new StubBackend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend: " + b.baseUrl());
    }
}
