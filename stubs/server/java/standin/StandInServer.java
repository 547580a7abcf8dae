package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, written from the app's calls (every HttpAddress constant and the
 * beans the app reads), not from the real service. It answers POST /api/NAME with the envelope
 * {"code":…,"messages":[…],"data":{"response":…}} computed from its in-memory {@link Store}, and
 * serves by GET the images, media, files and pages its replies point at, plus WeChat's token call.
 * It runs on this machine only.
 */
public final class StandInServer {

    /** One endpoint: returns the bean's "response" payload, or throws {@link Fail}. */
    interface Api {
        Object handle(Req req);
    }

    /** A refusal the app shows: sent as a non-200 code with one message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file part of a multipart body. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One call: its merged params (query, form, multipart, JSON body) and file parts. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        final Store store;

        Req(Store store) {
            this.store = store;
        }

        /** The param, or "" when it was not sent. */
        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The session's user, or null for an anonymous caller. */
        Store.User user() {
            return store.user(get("sessionKey"));
        }

        Store.User needUser() {
            Store.User u = user();
            if (u == null) throw new Fail(401, "请先登录");
            return u;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Api> APIS = new HashMap<>();
    /** Replies set by tests for the next call of an endpoint: {status, body}. */
    private static final Map<String, Object[]> NEXT = new HashMap<>();
    private static HttpServer server;
    private static Store store;
    /** "http://127.0.0.1:port/" once started. */
    static String base;

    static {
        LoginApi.register();
        HomeApi.register();
        MyApi.register();
        ExamApi.register();
        CourseApi.register();
    }

    private StandInServer() {
    }

    static void api(String name, Api api) {
        APIS.put(name, api);
    }

    /** Starts on the port (0 = a free one) unless already running; returns the port in use. */
    public static synchronized int start(int port) {
        if (server == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandInServer::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            reset();
        }
        System.setProperty("bankexam.server", base);
        return server.getAddress().getPort();
    }

    /** Drops everything the calls made and re-seeds the store. */
    public static synchronized void reset() {
        store = Store.load(base);
        NEXT.clear();
    }

    /**
     * For tests: the next call of the endpoint (its name after /api/) gets this HTTP status and body
     * instead of its own reply, e.g. 200 with "" (an empty reply) or 500 (a failed call).
     */
    public static synchronized void nextReply(String name, int status, String body) {
        NEXT.put(name, new Object[]{status, body});
    }

    private static synchronized Object[] takeNext(String name) {
        return NEXT.remove(name);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The live store, for tests to read and to set a user's coins or VIP flag (lock it meanwhile). */
    public static synchronized Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend listening on http://127.0.0.1:" + port + "/");
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Store s = store();
            Req req = read(ex, s);
            String path = ex.getRequestURI().getPath();
            Object[] next = path.startsWith("/api/") ? takeNext(path.substring(5)) : null;
            if (next != null) {
                send(ex, (Integer) next[0], "application/json;charset=utf-8", ((String) next[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/api/")) {
                Api api = APIS.get(path.substring(5));
                Map<String, Object> env = new LinkedHashMap<>();
                synchronized (s) {
                    try {
                        if (api == null) throw new Fail(404, "接口不存在");
                        Object response = api.handle(req);
                        env.put("code", 200);
                        env.put("messages", new ArrayList<>());
                        env.put("data", map("response", response));
                    } catch (Fail f) {
                        env.put("code", f.code);
                        env.put("messages", Collections.singletonList(map("id", String.valueOf(f.code), "message", f.getMessage())));
                        env.put("data", null);
                    }
                }
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] file;
            synchronized (s) {
                file = Media.get(s, path, req);
            }
            if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, (String) file[0], (byte[]) file[1]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Merges the query string with a form-urlencoded, multipart or JSON body; the query wins. */
    private static Req read(HttpExchange ex, Store s) throws IOException {
        Req req = new Req(s);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            byte[] delim = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
                int head = pos + delim.length + 2;
                int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
                int next = indexOf(body, delim, content);
                if (content < 4 || next < 0) break;
                String headers = new String(body, head, content - head, StandardCharsets.UTF_8);
                byte[] value = Arrays.copyOfRange(body, content, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                if (name.find()) {
                    if (filename.find()) req.files.put(name.group(1), new Part(filename.group(1), value));
                    else req.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> {
                    if (e.getValue().isJsonPrimitive()) req.params.put(e.getKey(), e.getValue().getAsString());
                });
            }
        } else {
            form(req.params, new String(body, StandardCharsets.UTF_8));
        }
        form(req.params, ex.getRequestURI().getRawQuery());
        return req;
    }

    private static void form(Map<String, String> into, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- helpers for the areas ----

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The pageNo'th page (1-based) of pageSize rows; [] past the end. */
    static <T> List<T> page(List<T> all, Req req) {
        int size = Math.max(1, req.num("pageSize", 10));
        int from = Math.min(all.size(), Math.max(0, (req.num("pageNo", 1) - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** {"rows": the page} */
    static Map<String, Object> rows(List<?> all, Req req) {
        return map("rows", page(all, req));
    }

    /** A number as the app shows it: "30" rather than "30.0". */
    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
