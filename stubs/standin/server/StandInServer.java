// Stand-in for the app's REST server (GlobalConsts.HOST) and its file storage: a loopback HTTP server, data in memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * POST /api/<area>/<name> with the app's JSON bodies; PUT/GET/HEAD /oss/<key> (object storage);
 * GET /stub/sms?mobile= (last code sent); GET /share/<id> (share page); GET /snippet/<id>.zip.
 * With System property supervision.state set to a folder, data and objects are kept there across runs.
 */
public final class StandInServer {
    static final String TOKEN_LOST = "token无效，请重新登录！";
    static final Gson GSON = new Gson();

    /** One endpoint: answers a request from the state (called under the state's lock). */
    interface Api {
        JsonObject handle(Req r);
    }

    /** A parsed request: body, the user its token names (null on open endpoints), this server's base URL. */
    static final class Req {
        final JsonObject body;
        final State.User user;
        final String base;

        Req(JsonObject body, State.User user, String base) {
            this.body = body;
            this.user = user;
            this.base = base;
        }

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key, int dflt) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        Double d(String key) {
            try {
                return Double.valueOf(s(key));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    final State st;
    final String base;
    private final File dir;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Api> api = new HashMap<>();

    private StandInServer(String base, File dir) throws IOException {
        this.base = base;
        this.dir = dir;
        File saved = dir == null ? null : new File(dir, "state.json");
        st = saved != null && saved.isFile()
                ? GSON.fromJson(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
        SignInApi.register(api, st);
        ProjectApi.register(api, st);
        ProblemApi.register(api, this);
        SnippetApi.register(api, st);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free one); returns the URL to use as HOST. */
    public static String start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            String dir = System.getProperty("supervision.state");
            StandInServer s = new StandInServer(base, dir == null ? null : new File(dir));
            http.createContext("/", s::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            System.out.println("[stand-in server] " + base + "api/");
            return base + "api/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts one server per JVM unless System property supervision.host is set, and sets
     * supervision.host and supervision.oss. The check uses the property, as several class loaders
     * may load this class. Port: System property supervision.port, default any free one.
     */
    public static String ensureStarted() {
        synchronized (System.getProperties()) {
            String host = System.getProperty("supervision.host");
            if (host != null) {
                return host;
            }
            String[] out = new String[1];
            RuntimeException[] err = new RuntimeException[1];
            // Started from a daemon thread, so the server's dispatcher thread is a daemon too.
            Thread t = new Thread(() -> {
                try {
                    out[0] = start(Integer.getInteger("supervision.port", 0));
                } catch (RuntimeException e) {
                    err[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (err[0] != null) {
                throw err[0];
            }
            System.setProperty("supervision.host", out[0]);
            System.setProperty("supervision.oss", out[0].substring(0, out[0].length() - "api/".length()) + "oss/");
            return out[0];
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", "true");
        o.addProperty("Error", msg);
        o.add("Data", data);
        return o;
    }

    static JsonObject ok(String msg, String data) {
        return ok(msg, new JsonPrimitive(data));
    }

    static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", "false");
        o.addProperty("Error", msg);
        return o;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if (path.startsWith("/oss/")) {
                oss(ex, method, path.substring(5));
            } else if (path.startsWith("/api/") && method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=UTF-8", post(path.substring(5), body).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stub/sms") && method.equals("GET")) {
                String q = ex.getRequestURI().getQuery();
                String mobile = q == null ? "" : q.replaceFirst(".*(^|&)mobile=([^&]*).*", "$2");
                String[] sent;
                synchronized (st) {
                    sent = st.sms.get(mobile);
                }
                send(ex, sent == null ? 404 : 200, "text/plain; charset=UTF-8", (sent == null ? "" : sent[1]).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/share/") && method.equals("GET")) {
                String page;
                synchronized (st) {
                    page = ProblemApi.sharePage(this, path.substring(7));
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", (page == null ? "" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/snippet/") && path.endsWith(".zip") && method.equals("GET")) {
                byte[] zip;
                synchronized (st) {
                    zip = SnippetApi.zip(st, path.substring(9, path.length() - 4));
                }
                send(ex, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one API call; the body may be single-quoted JSON. */
    String post(String name, String body) throws IOException {
        Api a = api.get(name);
        if (a == null) {
            return err("接口不存在: " + name).toString();
        }
        JsonElement parsed = null;
        if (!body.trim().isEmpty()) {
            try {
                parsed = JsonParser.parseReader(new JsonReader(new StringReader(body)));
            } catch (RuntimeException e) {
                parsed = null;
            }
        }
        if (parsed == null || !parsed.isJsonObject()) {
            return err("POST参数为空，请重新输入！").toString();
        }
        JsonObject o = parsed.getAsJsonObject();
        synchronized (st) {
            State.User user = null;
            if (!name.startsWith("register/") && !name.equals("login/loginComplex")) {
                JsonElement tk = o.get("token");
                String mobile = tk == null || tk.isJsonNull() ? null : st.tokens.get(tk.getAsString());
                user = mobile == null ? null : st.users.get(mobile);
                if (user == null) {
                    return err(TOKEN_LOST).toString();
                }
            }
            String reply = a.handle(new Req(o, user, base)).toString();
            if (dir != null) {
                dir.mkdirs();
                Files.write(new File(dir, "state.json").toPath(), GSON.toJson(st).getBytes(StandardCharsets.UTF_8));
            }
            return reply;
        }
    }

    /** Stored object bytes, or null. */
    byte[] object(String key) throws IOException {
        synchronized (objects) {
            if (dir == null) {
                return objects.get(key);
            }
            File f = new File(dir, "oss/" + key);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
    }

    private void oss(HttpExchange ex, String method, String key) throws IOException {
        key = key.replaceFirst("^/+", "");
        if (key.isEmpty() || key.contains("..")) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        if (method.equals("PUT")) {
            byte[] data = ex.getRequestBody().readAllBytes();
            synchronized (objects) {
                if (dir == null) {
                    objects.put(key, data);
                } else {
                    File f = new File(dir, "oss/" + key);
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), data);
                }
            }
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data = object(key);
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else if (method.equals("GET")) {
            send(ex, 200, "application/octet-stream", data);
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
