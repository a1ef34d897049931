package cn.com.elsatro.cashiersdk.ui.paypwd;

/**
 * nextStep is 1 to show verify, 2 on mismatch and 3 on success, as SetPayPwdActivity handles it.
 */
public interface StepListener {
    void onStepChanged(int nextStep);
}
