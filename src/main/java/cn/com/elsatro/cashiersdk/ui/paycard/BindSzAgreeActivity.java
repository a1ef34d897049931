/*
 * Shows the act_bind_sz_agree layout under a toolbar with a back icon and an empty title; tapping
 * the icon finishes the activity. The screen has no other logic: it only displays the layout.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;

public class BindSzAgreeActivity extends BaseActivity {

    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_sz_agree);

        toolbar = findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.tv_bind_card_title);

        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
