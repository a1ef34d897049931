package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.syvovio.ssc.wisdompartybuilding.module.webview.ScanActivity;

/**
 * The mine tab's scanner: a QR code of an H5 page (its route) opens that page in the H5 host.
 */
public class MineScanActivity extends ScanActivity {

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            super.onScanQRCodeSuccess(result);
            return;
        }
        Intent intent = new Intent(this, MineActivity.class);
        intent.putExtra("url", result);
        startActivity(intent);
        finish();
    }
}
