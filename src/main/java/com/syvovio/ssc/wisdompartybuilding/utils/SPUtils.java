/*
 * Stores and reads single values in one private preferences file of the app. The typed setter or
 * getter is chosen from the runtime type of the value or the default. The module light-app list is
 * rebuilt from its stored JSON.
 */
package com.syvovio.ssc.wisdompartybuilding.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovio.ssc.wisdompartybuilding.MyApplication;
import com.syvovio.ssc.wisdompartybuilding.entity.ModleLightAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Version A's stored values, in the app's shared preferences. A value is read back in the type
 * of the default given.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";
    /**
     * JSON text of the light apps grouped by module (ModleLightAppBean).
     */
    public static final String MODEL_APP_LIST = "Model_App_List";

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Only Integer and Boolean keep their type; any other value, a Long or a Float too, is
        // stored as its toString text and must be read back with a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, while the new value is readable at once.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences preferences = preferences();
        Object value;
        // A null default takes the String branch. A stored value of another type than the default
        // makes the typed getter throw ClassCastException.
        if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = preferences.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static List<ModleLightAppBean> getModelAppList() {
        String json = get(MODEL_APP_LIST, "");
        // A missing key yields the empty default, so the list comes back empty instead of null.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<ModleLightAppBean>>() {
        }.getType());
    }
}
