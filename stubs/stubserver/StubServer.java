/*
 * Stand-in for the app's own server (it can't be had here): a small HTTP server on this machine that
 * answers the app's POST <base>/<Name> calls from in-memory state seeded by the seed*.json files
 * beside this file. Start it alone with `mvn -q compile exec:java` (port from -Dstub.port, 8080 by
 * default) or in-process with StubServer.start(0).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class StubServer {

    /** One endpoint: computes the whole reply (envelope included) from the request and the state. */
    public interface Endpoint {
        JsonObject handle(Request request);
    }

    /** A call as the app makes it: form fields, the EquipmentID header, and the user tied to it. */
    public static class Request {
        public final String name;
        public final Map<String, String> params;
        public final String equipmentId;
        /** The logged-in user of this device, or null. */
        public final JsonObject user;

        Request(String name, Map<String, String> params, String equipmentId, JsonObject user) {
            this.name = name;
            this.params = params;
            this.equipmentId = equipmentId;
            this.user = user;
        }

        public String param(String key) {
            return params.get(key);
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    static final Logger LOG = Logger.getLogger("stubserver");
    /** Seed files merged into the state, each adding its own top-level keys. */
    static final String[] SEEDS = {"seed.json", "seed-map.json", "seed-owner.json"};

    /** The whole state: every collection is a top-level key of this object. */
    public final JsonObject state = new JsonObject();
    /** EquipmentID -> user ID of the logged-in user. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Endpoint> endpoints = new java.util.concurrent.ConcurrentHashMap<String, Endpoint>();
    private HttpServer http;

    public StubServer() {
        reset();
    }

    /** Back to the seeded state: every collection reloaded, every endpoint its own, every device logged out. */
    public synchronized void reset() {
        Endpoints.register(this);
        MapEndpoints.register(this);
        OwnerEndpoints.register(this);
        sessions.clear();
        for (String key : new java.util.ArrayList<String>(state.keySet())) {
            state.remove(key);
        }
        for (String seed : SEEDS) {
            InputStream in = StubServer.class.getResourceAsStream(seed);
            if (in == null) {
                continue;
            }
            JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                state.add(e.getKey(), e.getValue());
            }
        }
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's NetConst setting takes, ending in '/'. */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The user tied to this device by Login, or null. */
    public JsonObject userOf(String equipmentId) {
        String id = equipmentId == null ? null : sessions.get(equipmentId);
        return id == null ? null : find("users", "ID", id);
    }

    /** The first object of the collection whose key equals the value, or null. */
    public JsonObject find(String collection, String key, String value) {
        for (JsonElement e : array(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The collection under that key, created empty when missing. */
    public JsonArray array(String collection) {
        if (!state.has(collection)) {
            state.add(collection, new JsonArray());
        }
        return state.getAsJsonArray(collection);
    }

    // ---- replies ----

    public static JsonObject success(JsonObject content) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "success");
        o.addProperty("message", "操作成功");
        o.add("content", content == null ? new JsonObject() : content);
        return o;
    }

    public static JsonObject success(String key, JsonElement value) {
        JsonObject content = new JsonObject();
        content.add(key, value);
        return success(content);
    }

    public static JsonObject faild(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "faild");
        o.addProperty("message", message);
        o.add("content", new JsonObject());
        return o;
    }

    public static JsonObject login() {
        JsonObject o = new JsonObject();
        o.addProperty("state", "login");
        o.addProperty("message", "请先登录");
        o.add("content", new JsonObject());
        return o;
    }

    /**
     * One page of a list (CurrentPage from 1, PageNum rows), or null when the page is past the end;
     * callers answer faild on null.
     */
    public static JsonArray page(JsonArray all, Request request) {
        int page = Math.max(1, request.intParam("CurrentPage", 1));
        int size = Math.max(1, request.intParam("PageNum", 10));
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().replaceAll("^/+", "");
            byte[] body;
            String type = "application/json; charset=utf-8";
            if ("GET".equals(ex.getRequestMethod()) && Pages.handles(name)) {
                body = Pages.get(this, name, ex.getRequestURI().getRawQuery());
                type = Pages.type(name);
            } else {
                Map<String, String> params = parseForm(readAll(ex.getRequestBody()));
                String device = ex.getRequestHeaders().getFirst("EquipmentID");
                Endpoint endpoint = endpoints.get(name);
                JsonObject reply;
                synchronized (this) {
                    reply = endpoint == null ? faild("未知接口: " + name)
                            : endpoint.handle(new Request(name, params, device, userOf(device)));
                }
                LOG.info(name + " " + params + " -> " + reply);
                // Seed strings name this server's own pages and images as "{server}/...".
                body = reply.toString().replace("{server}", "http://localhost:" + port()).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(byte[] body) {
        Map<String, String> params = new HashMap<String, String>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stub.port", "8080"));
        StubServer server = start(port);
        System.out.println("Server stand-in listening on " + server.baseUrl());
    }
}
