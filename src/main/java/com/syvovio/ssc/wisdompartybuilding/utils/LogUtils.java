package com.syvovio.ssc.wisdompartybuilding.utils;

import android.util.Log;

/**
 * Version B's log lines, all under one tag; the screens log at warning level.
 */
public class LogUtils {
    private static final String TAG = "wisdompartybuilding";

    public enum LogLevel {
        w
    }

    public static void log(LogLevel level, String message) {
        Log.w(TAG, message);
    }
}
