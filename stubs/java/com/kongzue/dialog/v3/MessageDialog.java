// Stand-in for Kongzue DialogV3: a dialog with a title, a message and one button that closes it.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

public class MessageDialog {

    public static void show(AppCompatActivity activity, String title, String message, String okButton) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, null)
                .show();
    }
}
