/*
 * Wraps org.json and Gson so callers never handle JSONException. Writes go through put, and a
 * write that fails is only printed. Reads that fail come back as an empty JSONObject or JSONArray,
 * so callers can chain getters without null checks. fromJson is different: it uses Gson and lets
 * Gson's unchecked exceptions through.
 */
package cn.com.elsatro.cashiersdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json without checked exceptions: a failed put is skipped, text that is no JSON gives an
 * empty object or array.
 */
public class JsonUtils {

    /**
     * On Android, a null value removes the key instead of storing it. A null key or a NaN or
     * infinite number throws, which lands in the catch below.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    /**
     * Empty or malformed text fails the parse and gives an empty array.
     */
    public static JSONArray toJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static JSONObject parseObject(String text) {
        // Empty text returns before parsing is tried.
        if (TextUtils.isEmpty(text)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject toJsonObject(String text) {
        return parseObject(text);
    }

    /**
     * Null for empty text.
     */
    public static <T> T fromJson(String text, Type type) {
        // A new Gson is built on each call. Malformed text throws JsonSyntaxException, which is
        // unchecked and not caught here.
        return new Gson().fromJson(text, type);
    }
}
