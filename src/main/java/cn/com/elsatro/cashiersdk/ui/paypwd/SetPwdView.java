package cn.com.elsatro.cashiersdk.ui.paypwd;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * Set-password screen. It gets its presenter through setPresenter, and PwdPresenterImpl.reset calls
 * both methods below.
 */
public interface SetPwdView extends ResultCallback<PwdPresenter> {
    void clearPwd();

    void showMismatch();
}
