/*
 * Hosts either the card-binding screen or the agent payment screen in one container, chosen by the
 * tran_in_type extra. Both fragments are created and attached to one AgentPayPresenterImpl2
 * whichever one is shown. The back button and the toolbar arrow pop the fragment back stack and
 * finish the activity once nothing is left to pop.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.FragmentHelper;

public class BindAgentpayCardActivity extends BaseActivity {
    Toolbar toolbar;
    TextView titleText;
    FragmentManager fragmentManager;

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_card);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_bind_card_title);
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
        setupFragments();
    }

    private void setupFragments() {
        int type = getIntent().getIntExtra("tran_in_type",0);

        // Type 101 selects the payment screen titled 支付. Any other value, including the default 0
        // when the extra is missing, selects card binding.
        if(type==101) {
            titleText.setText("支付");
        }else {
            titleText.setText(getString(R.string.open_agent_pay));
        }
        BindAgentCardFragment bindFragment = BindAgentCardFragment.newInstance();
        AgentPayFragment agentPayFragment = AgentPayFragment.newInstance();
        FragmentHelper.showFragment(fragmentManager,  type==101?agentPayFragment:bindFragment,R.id.content_frame);

        AgentPayPresenterImpl2 presenter = new AgentPayPresenterImpl2();
        presenter.attachView(bindFragment);
        presenter.attachAgentPayView(agentPayFragment);
        presenter.attachCallback(new EmptyCallback() {
        });
    }

    private void goBack() {
        // popBackStackImmediate returns false when there is nothing to pop, and that is the signal
        // to close the activity.
        boolean popResult = fragmentManager.popBackStackImmediate();
        if (!popResult) {
            finish();
        }
    }
}
