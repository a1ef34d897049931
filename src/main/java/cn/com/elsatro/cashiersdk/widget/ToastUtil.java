package cn.com.elsatro.cashiersdk.widget;

import android.widget.Toast;

import cn.com.elsatro.cashiersdk.AppContextHolder;

/**
 * A short toast on the application context set by the entry calls.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
