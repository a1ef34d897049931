/*
 * Shows a payment success or failure screen chosen by the "type" extra, then opens
 * `PayDetailsTActivity` with the same "id" extra and closes itself. One countdown timer handles
 * the wait: 5 s after success, 3 s after failure. The lifecycle callbacks cancel and restart it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * 支付结果
 */

public class PayResultActivity extends AppCompatActivity {
    private ImageView img;
    private TextView text;
    private TextView payFail;
    /**
     * Shared by whichever branch created it and by `onPause`/`onResume`.
     */
    CountDownTimer timer;

    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        img = (ImageView) findViewById(R.id.img);
        text = (TextView) findViewById(R.id.text);
        payFail = (TextView) findViewById(R.id.pay_fail);
        int data = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        // Only 9000 selects the success screen. Any other value, including a missing extra that
        // defaults to 0, shows the failure screen.
        if (data == 9000) {
            img.setImageDrawable(getResources().getDrawable(R.mipmap.pay_success_logo));
            text.setText("支付成功");

            // Waits 5000 ms; the 1000 ms ticks do nothing, and only `onFinish` acts.
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(PayResultActivity.this, PayDetailsTActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    // Finishing here keeps Back from returning to this result screen.
                    finish();
                }
            }.start();


        } else {
            img.setImageDrawable(getResources().getDrawable(R.mipmap.pay_fail));
            text.setText("支付失败");
            payFail.setVisibility(View.VISIBLE);

            timer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(PayResultActivity.this, PayDetailsTActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();
                }
            }.start();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen before the countdown ends pauses the navigation; onResume restarts
        // the countdown.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer != null) {
            // `onResume` also runs right after `onCreate`, so cancelling first stops the timer
            // already started there. Each resume restarts the full duration: pausing 4 s into the
            // 5 s wait means another 5 s after returning.
            timer.cancel();
            timer.start();
        }
    }
}
