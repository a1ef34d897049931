/*
 * Full-screen QR scanning screen that opens the camera through a ZXingView, hands the first
 * non-empty decoded text back to its caller and closes. initView checks camera permission and
 * starts the scanner only if it is already granted, then registers a screen-state receiver and
 * raises window brightness to maximum. onDestroy restores brightness and unregisters the receiver,
 * so those two steps stay paired with initView. The camera is stopped in onStop and restarted in
 * onRestart when permission is present. Callers read the text from the "result" extra under result
 * code 161.
 */
package com.syvovio.ssc.wisdompartybuilding.module.webview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tamsiree.rxkit.view.RxToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Receives decode and camera callbacks from qrZx once initQrZx has registered this activity as its
 * delegate.
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.qr_zx)
    ZXingView qrZx;

    @BindView(R.id.txt_qita)
    TextView txtQita;

    private String deviceType;

    @BindView(R.id.title)
    TextView txtTitle;

    /**
     * Hides the platform RESULT_OK (-1) inside this class, so setResult sends 161; WebviewActivity
     * compares against its own field of 161, so the two values must stay equal.
     */
    private int RESULT_OK = 161;
    private String mSerialNoStr = null;
    private String mSerialVeryCodeStr = null;
    MyReceiver receiver;

    @Override
    protected void initView(Bundle savedInstanceState) {
        deviceType =getIntent().getStringExtra("DeviceType");
        txtTitle.setText("二维码扫码");
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.setLogging(true);
        // isGranted only checks and never prompts; when the permission is missing the user sees a
        // toast, and the camera stays off until onRestart finds the permission granted.
        boolean isAccept = rxPermission.isGranted(Manifest.permission.CAMERA);
        if (isAccept) {
            initQrZx();
        } else {
            RxToast.normal("请提供摄像头权限");
        }
        // Only SCREEN_OFF has an effect in MyReceiver; the other actions are received and ignored.
        // The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
        // 将当前窗口亮度设为最亮
        setWindowBrightness(1);
    }

    private void initQrZx() {
        // The delegate must be set before spotting so decoded text reaches onScanQRCodeSuccess;
        // the same sequence resumes scanning after an empty result and in onRestart.
        qrZx.setDelegate(this);
        //扫描框动画
        qrZx.showScanRect();
        qrZx.startCamera();
        qrZx.startSpot();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_scan;
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode keeps the screen open and runs initQrZx again, so scanning continues
        // instead of returning nothing.
        if (TextUtils.isEmpty(result)) {
            RxToast.normal("请扫描对应产品的二维码");
            initQrZx();
        }  else {
            // The launching intent is reused as the result carrier, so its original extras travel
            // back along with "result".
            Intent intent = getIntent();
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.title_layout).keyboardEnable(true).init();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Closes without calling setResult, so the caller never sees result code 161 and does not
        // call getScanRes.
        RxToast.normal("打开相机出错");
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes scanning after onStop stopped the camera, checking the permission again because
        // it may have been granted in the meantime.
        if (qrZx != null && new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
            initQrZx();
        }
    }

    @Override
    protected void onStop() {
        if (qrZx != null) {
            qrZx.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrZx != null) {
            qrZx.onDestroy();
        }
        // 恢复手机默认亮度
        setWindowBrightness(-1);
        unregisterReceiver(receiver);
    }

    /**
     * 设置窗口亮度
     *
     * @param brightness 亮度值(0f ~ 1.0f)
     */
    private void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    /**
     * Finishing on SCREEN_OFF means locking the phone ends the scan without a result.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.SCREEN_OFF")) {
                //屏幕被锁定时执行
                finish();
            } else if (action.equals("android.intent.action.SCREEN_ON")) {
                //屏幕被打开时执行
            }

        }
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
