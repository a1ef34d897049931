/*
 * Reports a numbered flow step; both binding activities finish on step 2.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

public interface StepListener {

    void onStep(int step);
}
