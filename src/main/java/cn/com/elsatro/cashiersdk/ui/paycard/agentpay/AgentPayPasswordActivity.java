/*
 * Hosts the forgot-password flow for the agent pay password. It first shows ForgetPasswordFragment
 * with the phone number from tran_in_param, and one AgentPayPresenterImpl serves both that
 * fragment and a ModifyPasswordFragment. When a new intent arrives, its tran_in_param becomes the
 * modify fragment's authCode argument and that fragment is shown in the same container. The back
 * button and the toolbar arrow share goBack, which pops a fragment or closes the screen.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.FragmentHelper;

public class AgentPayPasswordActivity extends BaseActivity {
    Toolbar toolbar;
    TextView titleText;
    FragmentManager fragmentManager;
    ModifyPasswordFragment modifyFragment;
    ForgetPasswordFragment forgetFragment;

    /**
     * A back stack count of 0 or 1 finishes the activity directly. A higher count pops one entry,
     * and if that pop does nothing the activity finishes anyway.
     */
    private void goBack() {
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            boolean popResult = fragmentManager.popBackStackImmediate();
            if (!popResult) {
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_password);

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
        showForgetPassword();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xiaoyifu","onNewIntent");
        // setIntent comes first so that the getIntent call below reads the new extras rather than
        // the ones the activity was created with. The tran_in_type extra is not read here.
        setIntent(intent);
        Bundle bundle = new Bundle();
        bundle.putString("authCode",getIntent().getStringExtra("tran_in_param"));
        // ModifyPasswordFragment reads authCode in onResume, so this value reaches it when the
        // fragment next resumes.
        modifyFragment.setArguments(bundle);
        FragmentHelper.showFragment(fragmentManager, modifyFragment, R.id.content_frame,"modify");
    }

    private void showForgetPassword() {
        titleText.setText("找回支付密码");
        if(forgetFragment==null){
            forgetFragment = ForgetPasswordFragment.newInstance();
            Bundle bundle = new Bundle();
            // The phone number passed in by AgentPayFragment becomes the fragment's phoneNo
            // argument. ForgetPasswordFragment.showPhone reads that argument without a null check.
            bundle.putString("phoneNo",getIntent().getStringExtra("tran_in_param"));
            forgetFragment.setArguments(bundle);
        }
        if(modifyFragment==null){
            modifyFragment = ModifyPasswordFragment.newInstance();
        }
        modifyFragment = ModifyPasswordFragment.newInstance();
        FragmentHelper.showFragment(fragmentManager, forgetFragment, R.id.content_frame,"forget");
        // No field of the activity holds the presenter. Each attach call stores a fragment in the
        // presenter and gives the presenter to that fragment through setPresenter, and the
        // fragments keep the reference.
        AgentPayPresenterImpl presenter = new AgentPayPresenterImpl();
        presenter.attachForgetView(forgetFragment);
        presenter.attachModifyView(modifyFragment);
        presenter.setCallback(new AgentPayCallback() {
        });
    }

}
