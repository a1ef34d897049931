/*
 * Thin wrappers over android.util.Log. Several pairs write at the same priority, for example info
 * and i, or debug and d.
 */
package cn.com.elsatro.cashiersdk.util;

import android.util.Log;

/**
 * The SDK's log lines, through android.util.Log.
 */
public class LogUtils {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Writes at verbose priority, the lowest one, not at debug.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
