package com.syvovio.ssc.wisdompartybuilding.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * The one loading dialog of version A's screens: show it over a screen, change its text, dismiss
 * it (dismissing when nothing shows is fine).
 */
public class LoadingDailog {
    private static Dialog dialog;
    private static Context owner;

    public static void show(Context context) {
        if (dialog != null && owner == context && dialog.isShowing()) {
            return;
        }
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        owner = context;
        dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void setMessage(String message) {
        if (dialog != null) {
            ((TextView) dialog.findViewById(R.id.progresstext)).setText(message);
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
