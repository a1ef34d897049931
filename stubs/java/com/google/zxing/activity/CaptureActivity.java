// Stand-in for the zxing module's CaptureActivity: the scanner screen. There is no camera here, so
// no scan happens and it never answers with a result (resultCode 161, extra "qr_scan_result");
// back cancels, as on any screen.
package com.google.zxing.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Where the camera's picture would show.
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);
    }
}
