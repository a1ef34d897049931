// Stand-in for RxTool: short and long toasts, shown through the app's current activity.
package com.tamsiree.rxkit.view;

import android.app.Activity;
import android.widget.Toast;

import com.tamsiree.rxkit.RxActivityTool;

public class RxToast {

    public static void normal(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        Activity activity = RxActivityTool.currentActivity();
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), text, duration).show();
        }
    }
}
