// Stand-in for Kongzue DialogV3: a list of entries at the bottom of the screen; choosing one
// closes it and reports the entry's text and index.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;

public class BottomMenu {
    private AlertDialog dialog;
    private boolean cancelable = true;

    /** Shows on the activity's main thread, whatever thread calls. */
    public static BottomMenu show(final AppCompatActivity activity, final String[] items, final OnMenuItemClickListener listener) {
        final BottomMenu menu = new BottomMenu();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onClick(items[which], which);
                            }
                        });
                if (DialogSettings.style == DialogSettings.STYLE.STYLE_IOS) {
                    builder.setNegativeButton("取消", null);
                }
                menu.dialog = builder.create();
                menu.dialog.setCancelable(menu.cancelable);
                menu.dialog.getWindow().setGravity(Gravity.BOTTOM);
                menu.dialog.show();
            }
        });
        return menu;
    }

    /** Whether the back key and a tap outside close the menu. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }
}
