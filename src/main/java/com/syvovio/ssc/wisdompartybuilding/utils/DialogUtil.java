package com.syvovio.ssc.wisdompartybuilding.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Toasts and the one-line input dialog of version B's screens.
 */
public class DialogUtil {

    private static AlertDialog downloadingDialog;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog that asks for a line of text: its sure button hands the text to onSure, its cancel
     * button calls onCancel. It stays until dismissDownloadingDialog.
     */
    public static void showDownloadingDialog(Context context, String title, final OnBtnClickListener listener) {
        final EditText editText = new EditText(context);
        downloadingDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSure(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public static void dismissDownloadingDialog() {
        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
            downloadingDialog = null;
        }
    }
}
