/*
 * Shows the fee-rule text with a read button; only that button sets RESULT_OK before closing,
 * while back and its layout close with no result set.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

/**
 * 缴纳规定说明: the rules of the party-fee amount. "我已阅读" returns RESULT_OK, which ticks the
 * declaration screen's read box.
 */
public class PayRegulationDescriptionActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_regulation_description);
        ((TextView) findViewById(R.id.title)).setText("缴纳规定说明");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.read_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // Closing this way leaves the default cancelled result.
                finish();
                break;
            case R.id.read_btn:
                // RESULT_OK is set without an Intent, so the caller gets null data.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
