package cn.com.elsatro.cashiersdk.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import cn.com.elsatro.cashiersdk.R;

/**
 * The loading dialog the screens show while a request runs: a spinner, no frame, not
 * cancellable.
 */
public class DialogFactory {

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.CleanDialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog create(Context context) {
        return createLoadingDialog(context);
    }
}
