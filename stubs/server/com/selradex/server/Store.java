/*
 * The backend stand-in's in-memory data: tables of rows (field -> value), seeded from the
 * plain data files stubs/server/data/*.json ({"table": [rows]}), plus uploaded files by name.
 * Ids are strings of numbers; lists are newest first and page by the id cursor the app sends.
 */
package com.selradex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public static final int PAGE = 10;

    /** Tests read the tables while the server thread changes them, so a read goes over a snapshot. */
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Loads every data file; the folder is the system property backend.data or stubs/server/data. */
    public static Store load() throws IOException {
        Store s = new Store();
        File dir = new File(System.getProperty("backend.data", "stubs/server/data"));
        File[] list = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (list == null) throw new IOException("no data files in " + dir.getAbsolutePath());
        Arrays.sort(list);
        for (File f : list) {
            JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (String table : o.keySet()) {
                JSONArray rows = o.getJSONArray(table);
                for (int i = 0; i < rows.size(); i++) s.rows(table).add(new LinkedHashMap<>(rows.getJSONObject(i)));
            }
        }
        return s;
    }

    public List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new CopyOnWriteArrayList<>());
    }

    /** Rows of the table for which the test holds. */
    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        return rows(table).stream().filter(test).collect(Collectors.toList());
    }

    /** Rows whose field equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        return where(table, r -> String.valueOf(value).equals(String.valueOf(r.get(field))));
    }

    /** The user's row of the table whose field equals the value (a favourite, a like), or null. */
    public Map<String, Object> ofUser(String table, String userid, String field, Object value) {
        List<Map<String, Object>> l = where(table, r -> String.valueOf(r.get("userid")).equals(userid)
                && String.valueOf(r.get(field)).equals(String.valueOf(value)));
        return l.isEmpty() ? null : l.get(0);
    }

    public Map<String, Object> byId(String table, Object id) {
        List<Map<String, Object>> l = where(table, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds the row with the next id (as text) and returns that id. */
    public String insert(String table, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : rows(table)) max = Math.max(max, num(r.get("id")));
        String id = String.valueOf(max + 1);
        row.put("id", id);
        rows(table).add(row);
        return id;
    }

    public void remove(String table, Predicate<Map<String, Object>> test) {
        rows(table).removeIf(test);
    }

    /** Newest first (by id), only rows older than the cursor id when it is above 0, one page. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, String cursor) {
        long c = num(cursor);
        return rows.stream().sorted(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"))).reversed())
                .filter(r -> c <= 0 || num(r.get("id")) < c).limit(PAGE).collect(Collectors.toList());
    }

    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public static long num(Object o) {
        try {
            return (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** map("code", 1, "msg", "ok") */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("code", 1, "msg", "成功");
        m.putAll(map(kv));
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        return map("code", 0, "msg", msg);
    }

    /** {"code":1,"msg":..,"count":n,"list":[..]} with count = items in this page. */
    public static Map<String, Object> list(List<?> items) {
        return ok("count", items.size(), "list", items);
    }
}
