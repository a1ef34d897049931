/*
 * A two-button confirmation dialog that forwards each button tap to one DialogClickLis. Only the
 * caller can close it, because onCreate turns off back-key and outside-touch cancelling. The
 * buttons are looked up in onCreate, which runs on the first show() or create(). The label setters
 * and the public button fields depend on that having happened.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvovio.ssc.wisdompartybuilding.R;

public class CancelDialog extends Dialog implements View.OnClickListener {


    public Button negativeBtn;
    public Button positiveBtn;
    /**
     * Set through setClickLis; it must be set before either button is tapped, since onClick calls
     * it directly.
     */
    DialogClickLis onDialogCLicklis;
    String text;

    public CancelDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    /**
     * The cancelable flag passed here is overridden by setCancelable(false) in onCreate.
     */
    protected CancelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CancelDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel);
        negativeBtn = findViewById(R.id.negativebtn);
        positiveBtn = findViewById(R.id.positivebtn);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public void setNegativeButton(String text) {
        // findViewById finds the button only after onCreate has inflated the layout, so call this
        // after show().
        Button btn = findViewById(R.id.negativebtn);
        btn.setText(text);
    }

    public void setPositiveButton(String text) {
        Button btn = findViewById(R.id.positivebtn);
        btn.setText(text);
    }

    public void setClickLis(DialogClickLis lis) {
        onDialogCLicklis = lis;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positivebtn:
                onDialogCLicklis.onPositiveClick();
                break;
            case R.id.negativebtn:
                onDialogCLicklis.onNegativeClick();
                break;
        }
    }

    public interface DialogClickLis {
        void onPositiveClick();

        void onNegativeClick();
    }
}
