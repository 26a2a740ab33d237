// Stand-in for the app's own server (appdata, enterprise, mall and picture hosts), which commands
// the locks and is not rebuilt. A plain HTTP server on 127.0.0.1 (port 8080, or -Dserver.port=N)
// that answers the routes the app calls from one in-memory store, so what a request saves is what
// later requests list. The app reaches it through the debug environment picker's test bases and a
// hosts file (stubs/hosts, passed with -Djdk.net.hosts.file). Each request and each answer is
// logged to stdout on one line. Verification codes are random and logged for the user to type.
// Beside it, on HTTPS port 443 (or -Dserver.httpsPort=N), the outside services' stand-ins (Outside).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 grey PNG, the answer for any picture that was not uploaded. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPYsGEDAAQkAhG7+/aHAAAAAElFTkSuQmCC");

    final Store db = new Store();
    final Map<String, Route> routes = new HashMap<>();
    final Places places;
    /** Uploaded pictures by URL path. */
    final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final int port;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    public AppServer() {
        this(Integer.getInteger("server.port", 8080));
    }

    public AppServer(int port) {
        this.port = port;
        places = new Places(this);
        for (Base group : new Base[]{new Accounts(this), places, new Locks(this), new Items(this), new Outside(this)}) group.register();
    }

    public static void main(String[] args) throws Exception {
        final AppServer server = new AppServer();
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("server: listening on 127.0.0.1:" + server.port + " and, for the outside services, https://127.0.0.1:"
                + server.https.getAddress().getPort() + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }

    public synchronized void start() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("server.httpsPort", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(Outside.tls()));
        https.createContext("/", this::serveOutside);
        https.setExecutor(pool);
        https.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return port;
    }

    /**
     * The last verification code issued for a phone (or mailbox), or null. Codes are kept in the
     * JVM's system properties, which every Robolectric sandbox shares, as they share the one server.
     */
    public static String lastCode(String phone) {
        return System.getProperty("server.code." + phone);
    }

    /** Puts a recommendation on the home page, as the maker's back office does (the app has no route for it). */
    public void recommend(String name, String desc, String imageUrl, String link) {
        synchronized (db) {
            db.add("recommend", "product_name", name, "desc", desc, "imageUrl", imageUrl, "link_url", link);
        }
    }

    static void issueCode(String phone, String code) {
        System.setProperty("server.code." + phone, code);
        System.out.println("server: verification code for " + phone + ": " + code);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = read(ex);
            log("-> " + ex.getRequestMethod() + " " + path + " " + r.p + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()));
            int slash = path.indexOf('/', 1);
            String base = slash > 0 ? path.substring(0, slash) : path;
            if ((base.equals("/appdata") || base.equals("/enterprise")) && slash > 0) {
                Route route = routes.get(path.substring(slash + 1));
                Object answer;
                int status = 200;
                if (route == null) {
                    status = 404;
                    answer = Base.reply(404, "no such route", new LinkedHashMap<>());
                } else {
                    synchronized (db) {
                        answer = offline(r);
                        if (answer == null) answer = route.answer(r);
                    }
                }
                send(ex, status, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), true);
            } else if (path.equals("/") || path.equals("/paymentResult")) {
                String title = path.equals("/") ? "商城" : "支付结果";
                String text = path.equals("/") ? "测试商城：暂无商品。" : "订单未支付。";
                send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8), true);
            } else {
                byte[] picture = pictures.get(path);
                send(ex, 200, "image/png", picture != null ? picture : PNG, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), true);
        }
    }

    /** An outside service's route, keyed by host and path (Outside); any other path is a picture. */
    private void serveOutside(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + ex.getRequestURI().getPath();
            Req r = read(ex);
            String params = String.valueOf(r.p);
            log("-> " + ex.getRequestMethod() + " https://" + path + " " + (params.length() > 300 ? params.substring(0, 300) + "..." : params));
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 200, "image/png", PNG, false);
                return;
            }
            Object answer;
            synchronized (db) {
                answer = route.answer(r);
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), true);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), true);
        }
    }

    /**
     * A request carrying the loginToken of an account that has since logged in with another token
     * (another device) gets 500103 with the time of that login. Login and sign-up set the token.
     */
    private Object offline(Req r) {
        if (r.token.isEmpty() || Accounts.OPEN.contains(r.route)) return null;
        Map<String, Object> session = db.one("session", "token", r.token);
        Map<String, Object> user = session == null ? null : db.one("user", "id", session.get("user_id"));
        if (user == null || r.token.equals(Store.s(user, "token"))) return null;
        Map<String, Object> data = Store.map("offlineTime", Store.s(user, "login_time"));
        Map<String, Object> reply = Base.reply(500103, "账号已在其他设备登录", data);
        reply.put("offlineTime", Store.s(user, "login_time"));
        return reply;
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath();
        r.route = path.indexOf('/', 1) > 0 ? path.substring(path.indexOf('/', 1) + 1) : "";
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.startsWith("application/json") && body.length > 0) {
            r.json = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> e : r.json.entrySet()) {
                if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof Iterable)) {
                    r.p.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        String header = ex.getRequestHeaders().getFirst("loginToken");
        r.token = header == null || header.equals("null") ? "" : header;
        return r;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body into text params and file parts, byte for byte. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(headers, "filename") != null) r.files.put(r.files.containsKey(name) ? name + "#" + r.files.size() : name, bytes);
            else r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean logBody) throws IOException {
        String text = logBody ? new String(body, StandardCharsets.UTF_8) : body.length + " bytes " + type;
        log("<- " + status + " " + (text.length() > 600 ? text.substring(0, 600) + "..." : text));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String line) {
        System.out.println("server: " + line.replace('\n', ' '));
    }

    /** One route's answer: a reply map (see Base.reply) built from the request and the store. */
    interface Route {
        Object answer(Req r) throws Exception;
    }

    /** A parsed request: params from the query, a form, a multipart body or a JSON body. */
    static final class Req {
        String route;
        String token;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, Object> json;

        String p(String key) {
            String value = p.get(key);
            return value == null || value.equals("null") ? "" : value;
        }

        int i(String key) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String key) {
            return p.containsKey(key);
        }
    }
}
