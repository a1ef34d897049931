/*
 * Every value goes into one private preferences file. Long values keep their type, and anything
 * else is stored and read as a String.
 */
package cn.com.elsatro.cashiersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences: the payment token and the times codes were sent. A value is read
 * with the type of its default.
 */
public class SpUtils {

    /**
     * Both get and put use this file name, so a value written by one is found by the other.
     */
    private static final String NAME = "cashier_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // Any default that is not a Long reads as a String, and a null default becomes "null".
        // Reading a key stored as a long with a non-Long default throws ClassCastException.
        return prefs.getString(key, String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as text, so Integer 5 is saved as "5" and must be read back
            // with a String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    public static void saveToken(Context context, String token) {
        put(context, "sp_key_token", token);
    }
}
