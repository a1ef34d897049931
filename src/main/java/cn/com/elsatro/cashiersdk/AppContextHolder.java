/*
 * Keeps one process-wide Context in a static field; getContext returns null until setContext has
 * been called.
 */
package cn.com.elsatro.cashiersdk;

import android.content.Context;

public class AppContextHolder {

    private static Context context = null;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
