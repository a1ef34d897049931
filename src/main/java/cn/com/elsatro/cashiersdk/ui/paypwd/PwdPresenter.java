/*
 * Presenter calls used by both password screens: save, advance, verify.
 */
package cn.com.elsatro.cashiersdk.ui.paypwd;

import cn.com.elsatro.cashiersdk.Listener;

public interface PwdPresenter extends Listener {

    void verifyPwd(String pwd);

    void savePwd(String pwd);

    void goNext();
}
