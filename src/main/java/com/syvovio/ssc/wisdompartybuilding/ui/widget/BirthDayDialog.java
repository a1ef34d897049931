/*
 * Shows a closable greeting dialog that fills its three text views from a type code and the
 * current user's name. onCreate inflates the layout, looks up the views and wires the close
 * button. Only then does it call swichData, so the text is set on views that already exist.
 * Tapping close, pressing back or touching outside cancels the dialog.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;

public class BirthDayDialog extends Dialog implements View.OnClickListener {

    TextView titile;
    TextView content;
    TextView foot;
    ImageView close;
    /**
     * Greeting code read by swichData; only the String constructor sets it.
     */
    String type;


    public BirthDayDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    public BirthDayDialog(Context context, int theme) {
        super(context, theme);
    }

    public BirthDayDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can no longer be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_birthday);
        titile = findViewById(R.id.title);
        content = findViewById(R.id.content);
        foot = findViewById(R.id.foot);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        // Has to follow the findViewById calls above, because swichData writes into those views.
        swichData(this.type);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * "2" fills the birthday greeting and "1" the political-birthday greeting; any other value,
     * null included (the styled constructors set none), leaves the layout's own text.
     */
    private void swichData(String type) {
        if ("2".equals(type)) {
            String titileFoot = "亲爱的" + UserInfo.getInstance().getUsername() + "同志：";
            titile.setText(titileFoot);
            String con = "感谢你的辛勤工作，在你生日到来之际,送上诚挚的祝福：";
            content.setText(con);
            String con2 = "生日快乐!\n身体健康!\n生活愉快!";
            foot.setText(con2);
        } else {
            if ("1".equals(type)) {
                String titileFoot = "亲爱的" + UserInfo.getInstance().getUsername() + "同志：";
                titile.setText(titileFoot);
                String con = "今天是你的政治生日，希望你时刻牢记党员身份，注重党性修养，践行入党誓词，永葆共产党员的先进本色。";
                content.setText(con);
                String con2 = "祝你工作顺利!";
                foot.setText(con2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Uses cancel rather than dismiss, so any cancel listener the caller set also
                // runs.
                this.cancel();
                break;
            default:
                break;
        }
    }
}
