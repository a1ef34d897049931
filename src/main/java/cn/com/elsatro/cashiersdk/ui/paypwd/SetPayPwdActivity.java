/*
 * Hosts a two-step password setup: a set screen, a verify screen stacked over it, and a success
 * screen. onCreate wires one PwdPresenterImpl to the set and verify fragments and turns its step
 * numbers into fragment transactions. Step 1 pushes verify, step 2 pops it and resets the set
 * screen, and step 3 pushes success. System back and the toolbar arrow both go through handleBack,
 * which finishes the activity once success has been reached or when nothing is left to pop.
 */
package cn.com.elsatro.cashiersdk.ui.paypwd;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.FragmentHelper;

public class SetPayPwdActivity extends AppCompatActivity {

    Toolbar toolbar;
    FragmentManager fragmentManager;
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_pwd_setting);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the set-password fragment, so a new one
        // is added only when none is found among the added fragments.
        SetPwdFragment setPayPwdFragment = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof SetPwdFragment) {
                setPayPwdFragment = (SetPwdFragment) fragment;
            }
        }
        if (setPayPwdFragment == null) {
            // Create the fragment
            setPayPwdFragment = SetPwdFragment.newInstance();
            FragmentHelper.addFragment(fragmentManager,
                    setPayPwdFragment, R.id.content_frame);
        }

        final VerifyPwdFragment verifyFragment = VerifyPwdFragment.newInstance();
        final SetPwdSuccessFragment successFragment = SetPwdSuccessFragment.newInstance();

        // Create the presenter
        final PwdPresenterImpl presenter = new PwdPresenterImpl();
        // attachView and attachVerifyView also give each fragment this presenter through
        // setPresenter.
        presenter.attachView(setPayPwdFragment);
        presenter.attachVerifyView(verifyFragment);
        presenter.setListener(new StepListener() {
            @Override
            public void onStepChanged(int nextStep) {
                if (nextStep == 1) {
                    FragmentTransaction ftr = fragmentManager.beginTransaction();
                    ftr.setCustomAnimations(R.anim.frag_slide_right_in, R.anim.frag_slide_right_out,
                            R.anim.frag_slide_right_in, R.anim.frag_slide_right_out);
                    // add rather than replace keeps the set fragment and its entry in the
                    // container beneath, and the back-stack entry lets back remove verify again.
                    ftr.add(R.id.content_frame, verifyFragment);
                    ftr.addToBackStack(null);
                    ftr.commit();
                } else if (nextStep == 2) {
                    // Popped synchronously so that the set screen is on top again before reset
                    // warns the user and clears the entry.
                    fragmentManager.popBackStackImmediate();
                    presenter.reset();
                } else if (nextStep == 3) {
                    FragmentTransaction ftr = fragmentManager.beginTransaction();
                    ftr.setCustomAnimations(R.anim.frag_slide_right_in, R.anim.frag_slide_right_out,
                            R.anim.frag_slide_right_in, R.anim.frag_slide_right_out);
                    ftr.add(R.id.content_frame, successFragment);
                    // The named entry lets handleBack detect the success screen and pop it
                    // inclusively.
                    ftr.addToBackStack("name_success_fragment");
                    ftr.commit();
                }
            }
        });

        // getStringExtra yields null when the starting intent has no "uid" extra.
        presenter.setUserId(getIntent().getStringExtra("uid"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void handleBack(){
        // Example: with stack [verify, success], success is popped and the activity finishes. With
        // stack [verify], this call returns false, so verify is popped and the set screen returns.
        // With an empty stack, both pops return false and the activity finishes.
        if (fragmentManager.popBackStackImmediate("name_success_fragment",
                FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            finish();
            return;
        }
        if (!fragmentManager.popBackStackImmediate()) {
            finish();
        }
    }
}
