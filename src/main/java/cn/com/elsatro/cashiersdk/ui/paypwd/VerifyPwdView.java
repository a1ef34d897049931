package cn.com.elsatro.cashiersdk.ui.paypwd;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * The verify screen as the presenter sees it; the presenter calls onPwdMatched on a match.
 */
public interface VerifyPwdView extends ResultCallback<PwdPresenter> {
    void onPwdMatched();
}
