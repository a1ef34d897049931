/*
 * Holds the first password entry and turns both screens' results into step numbers for the
 * activity. Next on the first screen calls savePwd and then goNext (step 1), and the verify button
 * calls verifyPwd, which sends step 3 on a match and step 2 otherwise. The views and the listener
 * must be attached first, and without a listener each step is dropped.
 */
package cn.com.elsatro.cashiersdk.ui.paypwd;

import android.text.TextUtils;

public class PwdPresenterImpl implements PwdPresenter {
    SetPwdView view;
    VerifyPwdView verifyView;
    String pwd;
    StepListener listener;
    boolean needsVerify = false;

    public void attachView(SetPwdView view){
        this.view = view;
        view.setPresenter(this);

    }

    @Override
    public void verifyPwd(String verifyPwdTxt) {
        // Compared by content: a saved "123456" and an entry of "123456" lead to step 3, while
        // "123457" leads to step 2.
        if (TextUtils.equals(pwd, verifyPwdTxt)) {
            verifyView.onPwdMatched();
            if (needsVerify) {
                notifySuccess();
            } else {
                onSetDone();
            }
        } else {
            if (listener == null) {
                return;
            }
            listener.onStepChanged(2);
        }
    }

    private void onSetDone(){
        notifySuccess();
    }


    @Override
    public void savePwd(String pwd){
        this.pwd = pwd;
    }

    @Override
    public void goNext(){
        if (listener == null) {
            return;
        }
        listener.onStepChanged(1);
    }

    @Override
    public void onComplete() {

    }

    private void notifySuccess() {
        if (listener == null) {
            return;
        }
        listener.onStepChanged(3);
    }

    public void reset(){
        // Runs after the verify screen is popped: the stale entry is emptied, then the set screen
        // warns the user and is cleared.
        pwd = "";
        view.showMismatch();
        view.clearPwd();
    }

    public void setUserId(String idinfo){
    }

    /**
     * setPresenter hands this presenter back to the verify view so its button can call verifyPwd.
     */
    public void attachVerifyView(VerifyPwdView view){
        verifyView = view;
        verifyView.setPresenter(this);
    }

    public void setListener(StepListener listener){
        this.listener = listener;
    }
}
