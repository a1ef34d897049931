/*
 * Shows the act_modified_password layout under a toolbar titled 找回支付密码, with no fragments and no
 * presenter. The system back button and the toolbar arrow both go through goBack, which just
 * finishes the activity.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;

/**
 * 代扮支付密码Activity
 */
public class AgentPayPasswordModifiedActivity extends BaseActivity {
    Toolbar toolbar;
    TextView titleText;

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modified_password);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_bind_card_title);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        // The toolbar's own title is blanked, so only the layout's title TextView shows text.
        toolbar.setTitle("");
        titleText.setText("找回支付密码");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

}
