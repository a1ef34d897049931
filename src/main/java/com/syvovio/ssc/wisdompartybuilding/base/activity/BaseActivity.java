/*
 * Shared base for activities. It registers each activity with RxActivityTool, applies an immersive
 * bar with dark status text and a white navigation bar, and implements the status-view callbacks
 * with a shared loading dialog and a no-network toast. On destroy it hides the soft keyboard and
 * any loading dialog.
 */
package com.syvovio.ssc.wisdompartybuilding.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.IBaseStatusView;
import com.syvovio.ssc.wisdompartybuilding.utils.LoadingDailog;
import com.gyf.immersionbar.ImmersionBar;
import com.tamsiree.rxkit.RxActivityTool;
import com.tamsiree.rxkit.view.RxToast;

public abstract class BaseActivity extends BasicActivity implements IBaseStatusView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxActivityTool.addActivity(this);
        initImmersionBar();
    }


    /**
     * 初始化沉浸式
     * 子类可重写
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }


    /**
     * 显示加载提示
     */
    @Override
    public void showLoading(String msg) {
        LoadingDailog.show(mContext);
        LoadingDailog.setMessage(msg);
    }

    /**
     * 隐藏加载提示
     */
    @Override
    public void hideLoading() {
        LoadingDailog.dismiss();
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // peekDecorView returns null if the window has no decor view yet, and in that case nothing
        // is hidden.
        View view = getWindow().peekDecorView();
        InputMethodManager inputmanger = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            view.requestFocus();
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        // The toggle is posted 100 ms later through a Handler on the calling thread's looper.
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so
        // calling this while the keyboard is already open closes it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputmanger = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        hideLoading();
    }

    @Override
    public void noNet() {
        RxToast.normal("无网络连接,请检查网络");
    }


}
