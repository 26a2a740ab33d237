// Part of the server stand-in (see AppServer): the in-memory store, tables of records (field maps)
// with ids from one counter, looked up by field values compared as text.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private long seq = 1000;

    long nextId() {
        return ++seq;
    }

    List<Map<String, Object>> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Adds a record of the given key/value pairs with a fresh "id" (unless one is given). */
    Map<String, Object> add(String table, Object... kv) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("id", nextId());
        rec.putAll(map(kv));
        all(table).add(rec);
        return rec;
    }

    List<Map<String, Object>> find(String table, Object... kv) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rec : all(table)) {
            if (matches(rec, kv)) found.add(rec);
        }
        return found;
    }

    Map<String, Object> one(String table, Object... kv) {
        for (Map<String, Object> rec : all(table)) {
            if (matches(rec, kv)) return rec;
        }
        return null;
    }

    int remove(String table, Object... kv) {
        int n = 0;
        for (Iterator<Map<String, Object>> it = all(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), kv)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private static boolean matches(Map<String, Object> rec, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) {
            if (!s(rec, (String) kv[i]).equals(kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]))) return false;
        }
        return true;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A field as text, "" when absent. */
    static String s(Map<String, Object> rec, String key) {
        Object v = rec == null ? null : rec.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A field as a number, 0 when absent or not numeric. */
    static int n(Map<String, Object> rec, String key) {
        try {
            return (int) Double.parseDouble(s(rec, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
