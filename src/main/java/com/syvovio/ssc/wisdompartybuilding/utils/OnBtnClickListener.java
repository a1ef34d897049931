/*
 * Callbacks for confirming with a verification code string, or cancelling.
 */
package com.syvovio.ssc.wisdompartybuilding.utils;

public interface OnBtnClickListener {
    void onSure(String verifyCode);
    void onCancel();
}
