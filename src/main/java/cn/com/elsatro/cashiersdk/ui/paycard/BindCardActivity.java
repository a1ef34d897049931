/*
 * Hosts the two-step bank card binding flow. showInitialFragment reads the mode from
 * "tran_in_type" (default 101) and the OrderInfo from "tran_in_param". It then creates or reuses
 * both fragments and wires one PayCardPresenter to both of them. Mode 101 starts on the second
 * fragment and any other mode on the first. Step 1 from the presenter pushes the second fragment
 * onto the back stack, and step 2 ends the activity with result 9999. The back button and the
 * navigation icon both pop a fragment, or finish when there is nothing to pop.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.util.FragmentHelper;

public class BindCardActivity extends BaseActivity {

    Toolbar toolbar;

    TextView titleView;

    FragmentManager fragmentManager;

    private void goBack() {
        boolean popEd = fragmentManager.popBackStackImmediate();

        // The title is reset to add_bank_card on every back action, whether or not a fragment was
        // popped.
        titleView.setText(getString(R.string.add_bank_card));
        if (!popEd) {
            finish();
        }
    }

    /**
     * Any result from a started activity, whatever its request or result code, ends this screen
     * with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showInitialFragment() {
        int mode = getIntent().getIntExtra("tran_in_type", 101);

        if (101 == mode) {
            titleView.setText(getString(R.string.complete_bank_card));
        }

        // The fresh instance is always constructed, even when a restored fragment is returned
        // instead.
        BindCardFragment bindCardFragment = restoredOr(BindCardFragment.class, BindCardFragment.newInstance());
        // Both fragments are created and attached whatever the mode, so the presenter can reach
        // either one. After a recreation the restored fragments are reused.
        BindCardSecondFragment bindCardSecondFragment = restoredOr(BindCardSecondFragment.class, BindCardSecondFragment.newInstance());

        // A fragment is added only when the manager is empty, so after a recreation the restored
        // fragments are not added a second time.
        if (fragmentManager.getFragments().isEmpty()) {
            FragmentHelper.addFragment(fragmentManager, mode == 101 ? bindCardSecondFragment : bindCardFragment, R.id.content_frame);
        }

        // A new presenter is built on every onCreate. It is attached to the first fragment as its
        // view and to the second as its loading view.
        PayCardPresenter cardPresenter = new PayCardPresenter();
        cardPresenter.attachView(bindCardFragment);
        cardPresenter.attachLoadingView(bindCardSecondFragment);

        cardPresenter.setListener(new StepListener() {
            @Override
            public void onStep(int step) {
                if (step == 1) {
                    // The same slide animations are used for enter, exit, pop enter and pop exit.
                    FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.frag_slide_right_in, R.anim.frag_slide_right_out, R.anim.frag_slide_right_in, R.anim.frag_slide_right_out);
                    transaction.add(R.id.content_frame, bindCardSecondFragment);
                    // Adding to the back stack lets goBack pop back to the first fragment instead
                    // of finishing.
                    transaction.addToBackStack(null);
                    transaction.commit();

                    titleView.setText(getString(R.string.complete_bank_card));
                } else if (step == 2) {
                    setResult(9999);
                    finish();
                }
            }
        });

        // This is null when the intent has no extra under this key; it is passed to the presenter
        // unchecked.
        OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("tran_in_param");

        cardPresenter.setOrderInfo(order);
        cardPresenter.setMode(mode);
    }

    /**
     * Returns the first fragment of the given class already held by the manager, which is
     * non-empty only after a recreation, or the fresh instance otherwise.
     */
    private <T extends Fragment> T restoredOr(Class<T> type, T fresh) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return fresh;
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

        showInitialFragment();
    }

}
