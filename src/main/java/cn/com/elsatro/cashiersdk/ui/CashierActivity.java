/*
 * Hosts the cashier screen: onCreate attaches a CashierFragment to the content frame and builds a
 * CashierPresenter2 from that fragment, this activity and the "key_cashier_info" intent extra. The
 * activity's lifecycle callbacks are then forwarded to that presenter. Both the toolbar's back
 * icon and the system back key pass the presenter a "9001" result built by AppInterfaceHolder.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.com.elsatro.cashiersdk.AppInterfaceHolder;
import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.FragmentHelper;

public class CashierActivity extends BaseActivity {
    CashierPresenter presenter;
    Toolbar toolbar;

    /**
     * presenter is assigned only in onCreate, so this override and the two below need onCreate to
     * have run first.
     */
    @Override
    public void finish() {
        presenter.onViewReady();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so any finish it triggers reaches the presenter before the cancel
        // result is passed to loadCards.
        super.onBackPressed();
        presenter.loadCards(AppInterfaceHolder.buildResult("9001", "支付取消", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cashier);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment into the
        // frame, so looking it up here keeps a second copy from being added.
        CashierFragment cashierFragment = (CashierFragment) fragmentManager.findFragmentById(R.id.content_frame);

        if (cashierFragment == null) {
            cashierFragment = CashierFragment.newInstance();
            FragmentHelper.addFragment(getSupportFragmentManager(), cashierFragment, R.id.content_frame);
        }

        String cashierInfo = getIntent().getStringExtra("key_cashier_info");
        // A new presenter is built on every onCreate, even when the fragment was restored.
        presenter = new CashierPresenter2(cashierFragment, this, cashierInfo);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadCards(AppInterfaceHolder.buildResult("9001", "支付取消", null));
            }
        });
    }
}
