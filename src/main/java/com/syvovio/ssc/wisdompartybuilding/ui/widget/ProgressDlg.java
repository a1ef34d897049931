/*
 * Loading dialog that cannot be cancelled and shows one line of text. Text set before onCreate is
 * kept in a field and applied when the layout inflates, while text set afterwards also updates the
 * view directly.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

public class ProgressDlg extends Dialog {
	
	/**
	 * Keeps the message until onCreate, since findViewById gives null before the layout is set.
	 */
	String text;
	public ProgressDlg(Context context) {
		super(context, R.style.Translucent_NoTitle);
	}

    protected ProgressDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ProgressDlg(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        TextView text_view = (TextView) this.findViewById(R.id.progresstext);
        text_view.setText(text);
        // The back key and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    public void setContent(String message) {

    }

    public void setText(String str){
    	text = str;
    	TextView text_view = (TextView) this.findViewById(R.id.progresstext);
        if (text_view != null) {
            text_view.setText(str);
        }
    }
    
    /**
     * Updates the view when it exists, then stores the resolved string so that a later onCreate
     * shows it.
     */
    public void setText(int str){
        TextView text_view = (TextView) this.findViewById(R.id.progresstext);
        if (text_view != null) {
            text_view.setText(str);
        }
        text = getContext().getString(str);
    }
}
