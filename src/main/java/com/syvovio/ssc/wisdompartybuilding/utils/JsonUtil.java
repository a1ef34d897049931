package com.syvovio.ssc.wisdompartybuilding.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson both ways. An untyped body (Object) holds its numbers as doubles, so a code 0 comes back
 * as "0.0"; the callers test for that.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null when the text is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
