package com.syvovio.ssc.wisdompartybuilding.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "wisdompartybuilding";

    public enum LogLevel {
        v, d, i, w, e
    }

    public static void log(LogLevel level, String message) {
        switch (level) {
            case v:
                Log.v(TAG, message);
                break;
            case d:
                Log.d(TAG, message);
                break;
            case i:
                Log.i(TAG, message);
                break;
            case w:
                Log.w(TAG, message);
                break;
            default:
                Log.e(TAG, message);
                break;
        }
    }
}
