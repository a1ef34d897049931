package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's state: tables of rows (maps), seeded from data.json, which holds one object per
 * area of the app, each with its tables (lists of rows) and values. Table names are unique over
 * all areas. Uploaded files are kept here too.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    public Store() {
        reset();
    }

    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        tables.clear();
        values.clear();
        files.clear();
        try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> area : root.entrySet()) {
                for (Map.Entry<String, JsonElement> entry : area.getValue().getAsJsonObject().entrySet()) {
                    Object value = plain(entry.getValue());
                    if (entry.getValue().isJsonArray() && isRows((List<Object>) value)) {
                        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                        for (Object row : (List<Object>) value) {
                            rows.add((Map<String, Object>) row);
                        }
                        tables.put(entry.getKey(), rows);
                    } else {
                        values.put(entry.getKey(), value);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isRows(List<Object> list) {
        for (Object item : list) {
            if (!(item instanceof Map)) {
                return false;
            }
        }
        return true;
    }

    /**
     * JSON to plain Java values: maps, lists, strings, Boolean, Long for whole numbers, Double.
     */
    public static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement item : (JsonArray) element) {
                list.add(plain(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double d = primitive.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        return primitive.getAsString();
    }

    /**
     * A value as text: whole numbers without ".0"; null stays null.
     */
    public static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized Object value(String name) {
        return values.get(name);
    }

    /**
     * The rows whose key reads as the given value (compared as text).
     */
    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        String want = text(value);
        for (Map<String, Object> row : table(table)) {
            if (want != null && want.equals(text(row.get(key)))) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * The first row whose key reads as the given value, or null.
     */
    public synchronized Map<String, Object> row(String table, String key, Object value) {
        List<Map<String, Object>> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Adds the row at the end, giving it the next numeric "id" when it has none.
     */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (row.get("id") == null) {
            long max = 0;
            for (Map<String, Object> other : table(table)) {
                try {
                    max = Math.max(max, Long.parseLong(text(other.get("id"))));
                } catch (NumberFormatException | NullPointerException e) {
                    // ids that aren't numbers don't count
                }
            }
            row.put("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, String key, Object value) {
        return table(table).removeIf(row -> text(value).equals(text(row.get(key))));
    }
}
