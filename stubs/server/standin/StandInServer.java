package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's HTTP API server, which can't be had. A JDK HttpServer on 127.0.0.1 takes
 * the app's form-encoded POSTs and answers with its JSON ({"code": "0", "message": ..., "data": ...}).
 * The state is in memory, loaded from stubs/server/data.json (and data/*.json) on reset(); each area class (CommonApi,
 * ShopApi, DriverApi, WarehouseApi, ...) registers the endpoints that its jobs call. Pages and the default avatar are served from
 * stubs/server/static/, and uploaded pictures (kept in memory) under /static/uploads/.
 * The app is pointed here by the system properties "zoomshare.ip" and "zoomshare.ip.h5" (see IPAPI).
 */
public class StandInServer {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StandInServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** Paths asked for, in order (for the start's output and for tests). */
    public final List<String> calls = new ArrayList<>();
    public State state;

    /** One endpoint: returns the reply's data (or a Reply), or throws Fail for an error reply. */
    public interface Endpoint {
        Object handle(Req r) throws Fail;
    }

    /** The server of this JVM, started on a free loopback port on first use; the app is pointed at it. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zoomshare.ip", instance.url());
            System.setProperty("zoomshare.ip.h5", instance.url() + "/h5/index.html");
        }
        return instance;
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reset();
        // In this order: an area that serves a path of an earlier one hands on what it does not own.
        new CommonApi().register(this);
        new ShopApi().register(this);
        new ShopSendApi().register(this);
        new ShopMeApi().register(this);
        new DriverApi().register(this);
        new WarehouseApi().register(this);
        new OlderScreensApi().register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The avatar address of an account without a picture of its own. */
    public String defaultAvatar() {
        return url() + "/static/files/avatar.png";
    }

    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The endpoint registered for a path so far, or null (an area may hand on what it does not own). */
    public Endpoint route(String path) {
        return routes.get(path);
    }

    /** Back to the data files' state: stubs/server/data.json, then each area's stubs/server/data/*.json. */
    public synchronized void reset() {
        try {
            List<File> files = new ArrayList<>();
            files.add(new File("stubs/server/data.json"));
            File[] areas = new File("stubs/server/data").listFiles((d, n) -> n.endsWith(".json"));
            if (areas != null) {
                java.util.Arrays.sort(areas);
                files.addAll(java.util.Arrays.asList(areas));
            }
            State fresh = new State();
            for (File f : files) {
                // A seed path of this server's static files (a picture) is given the server's address, as uploads are.
                fresh.load(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("(?<=\")/static/", url() + "/static/")).getAsJsonObject());
            }
            for (JsonObject a : fresh.table("accounts")) if (a.get("facemaxUrl").getAsString().isEmpty()) a.addProperty("facemaxUrl", defaultAvatar());
            state = fresh;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (calls) {
            calls.clear();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/static/uploads/")) {
                byte[] b = state.uploads.get(path.substring("/static/uploads/".length()));
                if (b == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "image/jpeg", b);
                return;
            }
            if (path.startsWith("/static/") || path.startsWith("/h5/")) {
                File f = new File("stubs/server", path.substring(1));
                if (!f.isFile()) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    byte[] b = Files.readAllBytes(f.toPath());
                    String type = f.getName().endsWith(".png") ? "image/png" : f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
                    String range = ex.getRequestHeaders().getFirst("Range");
                    if (range == null) {
                        send(ex, 200, type, b);
                    } else {
                        // A download in parts (the update package) asks for "bytes=start-end"; an end left out is the file's end.
                        String[] se = range.substring("bytes=".length()).split("-", 2);
                        int start = Integer.parseInt(se[0].trim()), end = se[1].trim().isEmpty() ? b.length - 1 : Math.min(Integer.parseInt(se[1].trim()), b.length - 1);
                        ex.getResponseHeaders().set("Content-Range", start <= end ? "bytes " + start + "-" + end + "/" + b.length : "bytes */" + b.length);
                        if (start > end) send(ex, 416, "text/plain", "range not satisfiable");
                        else send(ex, 206, type, Arrays.copyOfRange(b, start, end + 1));
                    }
                }
                return;
            }
            Map<String, String> params = parseForm(readAll(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) params.putAll(parseForm(query));
            synchronized (calls) {
                calls.add(path);
            }
            Endpoint e = routes.get(path);
            if (e == null) {
                send(ex, 404, "application/json; charset=utf-8", reply("404", "接口不存在", null));
                return;
            }
            String body;
            synchronized (this) {
                try {
                    Object data = e.handle(new Req(this, params, ex.getRequestHeaders().getFirst("token")));
                    body = data instanceof Reply ? ((Reply) data).json() : reply("0", "成功", data);
                } catch (Fail f) {
                    body = reply(f.code, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (RuntimeException re) {
            re.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(re));
        }
    }

    static String reply(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** An error reply: code (not "0") and the message that the screens show. */
    public static class Fail extends Exception {
        final String code;

        public Fail(String message) {
            this("1", message);
        }

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply with its own code and message, for endpoints whose screens read more than data. */
    public static class Reply {
        final JsonObject o;

        public Reply(String code, String message, Object data) {
            o = JsonParser.parseString(reply(code, message, data)).getAsJsonObject();
        }

        /** Adds a top-level field beside code, message and data. */
        public Reply with(String key, Object value) {
            o.add(key, GSON.toJsonTree(value));
            return this;
        }

        String json() {
            return GSON.toJson(o);
        }
    }

    /** Builds a JSON object from key/value pairs: obj("a", 1, "b", "x"). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A field as text: "" when the object or the field is missing or null; an object or array as its JSON. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The time now, as the app's records write it. */
    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
