/*
 * Hosts the digital wallet binding form in a single BindCardFirstFragment driven by a
 * BindCardPresenter2. onCreate sets the title and calls showSzFragment. That method reuses the
 * fragment already in content_frame after a recreation, or adds a new one. It then passes the
 * OrderInfo from "tran_in_param" and the "apiId" string to the presenter. Step 2 from the
 * presenter ends the activity with result 9999, and step 1 changes nothing. Back pops the fragment
 * back stack, or finishes when it is empty.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.util.FragmentHelper;

public class BindSzActivity extends BaseActivity {

    Toolbar toolbar;

    TextView titleView;

    FragmentManager fragmentManager;

    /**
     * Holds the same string that is passed to initOrder.
     */
    String apiId;

    private void goBack() {
        boolean popEd = fragmentManager.popBackStackImmediate();

        if (!popEd) {
            finish();
        }
    }

    /**
     * Any result from a started activity, whatever its codes, ends this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showSzFragment() {
        BindCardFirstFragment bindCardFragment;
        // After a recreation the restored fragment sits in content_frame and is reused, so a
        // second copy is not added.
        if (fragmentManager.findFragmentById(R.id.content_frame) instanceof BindCardFirstFragment) {
            bindCardFragment = (BindCardFirstFragment) fragmentManager.findFragmentById(R.id.content_frame);
        } else {
            bindCardFragment = BindCardFirstFragment.newInstance();

            FragmentHelper.addFragment(fragmentManager, bindCardFragment, R.id.content_frame);
        }

        // A new presenter is created on every onCreate and attached to whichever fragment was
        // found or added.
        BindCardPresenter2 cardPresenter = new BindCardPresenter2();
        cardPresenter.attachView(bindCardFragment);

        cardPresenter.setPayResultListener(new StepListener() {
            @Override
            public void onStep(int step) {
                // Step 1 is received but does nothing here.
                if (step == 1) {
                } else if (step == 2) {
                    setResult(9999);
                    finish();
                }
            }
        });

        OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("tran_in_param");

        String orderId = getIntent().getStringExtra("apiId");

        apiId = orderId;

        cardPresenter.initOrder(order, orderId);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_card);

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_bind_card_title);

        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        fragmentManager = getSupportFragmentManager();

        // The title is set before the fragment is shown and is never changed afterwards.
        titleView.setText("添加数币钱包");
        showSzFragment();
    }

}
