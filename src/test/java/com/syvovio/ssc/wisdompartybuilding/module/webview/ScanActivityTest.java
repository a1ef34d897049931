/*
 * Tests the two QR scan screens. ScanActivity shows a toast when the camera permission is missing;
 * otherwise it returns a decoded code to its caller under result code 161 and finishes.
 * MineScanActivity instead opens MineActivity with the code as its url extra and finishes.
 */
package com.syvovio.ssc.wisdompartybuilding.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void aDecodedCodeGoesBackToTheCallerWithResult161() {
        // Built before the permission is granted, so creating it shows the toast asking for the
        // camera.
        ScanActivity denied = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals("请提供摄像头权限", ShadowToast.getTextOfLatestToast());

        // Grants CAMERA on the shadow application, so a second, freshly built activity passes the
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The decode callback is called directly; no camera frames are involved.
        activity.onScanQRCodeSuccess("QR-7");
        // 161 is a custom result code rather than RESULT_OK, so callers must test for it;
        // WebviewActivityTest answers its scan with the same 161.
        assertEquals(161, shadowOf(activity).getResultCode());
        assertEquals("QR-7", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMineTabsScanOpensTheScannedPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineScanActivity activity = Robolectric.buildActivity(MineScanActivity.class).setup().get();
        // The scanned text is passed on unchanged as the url extra.
        activity.onScanQRCodeSuccess("participateOrganizationLife/index");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("participateOrganizationLife/index", page.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
