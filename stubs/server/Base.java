// Part of the server stand-in (see AppServer): what the route groups share, the reply shape
// {retCode, message, data}, user lookups, uploads, messages and the app's own AES for secrets.
package server;

import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

abstract class Base {
    final AppServer app;
    final Store db;

    Base(AppServer app) {
        this.app = app;
        this.db = app.db;
    }

    abstract void register();

    void on(String route, AppServer.Route handler) {
        app.routes.put(route, handler);
    }

    static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("retCode", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** Success with data made of the given key/value pairs. */
    static Map<String, Object> ok(Object... kv) {
        return reply(200, "操作成功", Store.map(kv));
    }

    /** Success with data as given (a list for callers that read data as an array). */
    static Map<String, Object> okData(Object data) {
        return reply(200, "操作成功", data);
    }

    static Map<String, Object> err(int code, String message) {
        return reply(code, message, new LinkedHashMap<>());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Map<String, Object> user(Object id) {
        return db.one("user", "id", id);
    }

    Map<String, Object> userByPhone(String phone) {
        return phone.isEmpty() ? null : db.one("user", "mobile_phone", phone);
    }

    /** The signed-in user of the request's loginToken, or "". */
    Object me(AppServer.Req r) {
        Map<String, Object> session = db.one("session", "token", r.token);
        return session == null ? "" : session.get("user_id");
    }

    /** The name a user goes by: the true name if set, else the user name, else the phone. */
    String name(Object userId) {
        Map<String, Object> u = user(userId);
        for (String key : new String[]{"true_name", "user_name", "mobile_phone"}) {
            if (!Store.s(u, key).isEmpty()) return Store.s(u, key);
        }
        return "";
    }

    /** Keeps the first uploaded file as a picture under NetField.PIC_URL and returns its URL. */
    String upload(AppServer.Req r) {
        if (r.files.isEmpty()) return null;
        String name = "upload/" + db.nextId() + ".jpeg";
        String url = NetField.PIC_URL + name;
        app.pictures.put(url.substring(url.indexOf('/', url.indexOf("//") + 2)), r.files.values().iterator().next());
        return url;
    }

    /** Every uploaded file, each kept as a picture; their URLs. */
    List<String> uploads(AppServer.Req r) {
        List<String> urls = new ArrayList<>();
        for (byte[] file : r.files.values()) {
            String url = NetField.PIC_URL + "upload/" + db.nextId() + ".jpeg";
            app.pictures.put(url.substring(url.indexOf('/', url.indexOf("//") + 2)), file);
            urls.add(url);
        }
        return urls;
    }

    /** Copies each named param that the request carries into rec, under its snake_case name. */
    static void patch(Map<String, Object> rec, AppServer.Req r, String... params) {
        for (String param : params) {
            if (r.has(param)) rec.put(param.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), r.p(param));
        }
    }

    static <T> List<Object> each(List<T> list, Function<T, Object> fn) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(fn.apply(t));
        return out;
    }

    /** Params like "3_7_" or "3,7": the ids in them. */
    static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split("[_,\\s]+")) {
            if (!id.isEmpty()) ids.add(id);
        }
        return ids;
    }

    /** Reads a secret the app encrypted with AesUtils and the given key; the text itself if it does not decrypt. */
    static String decrypt(String text, String key) {
        try {
            String plain = AesUtils.decrypt(text, key, "ECB");
            return plain != null ? plain : text;
        } catch (Exception e) {
            return text;
        }
    }

    static String encrypt(String text, String key) {
        try {
            return AesUtils.encrypt(text, key, "ECB");
        } catch (Exception e) {
            return text;
        }
    }

    /** Adds a message for a user: push 1 account, 2 device alarm, 3 lock operation. */
    void message(Object userId, int push, String content, String deviceCode) {
        String time = now();
        db.add("message", "user_id", userId, "push", push, "content", content, "device_code", deviceCode,
                "add_time", time.substring(11, 16), "add_time2", time, "logTime", time, "status", 1,
                "type", String.valueOf(push), "clazz", push == 1 ? "account" : push == 2 ? "device" : "lock");
    }
}
