// Stand-in for BGAQRCode's QRCodeView: the scanner view. There is no camera here: it opens none,
// decodes nothing and so never calls its delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
    }

    public void showScanRect() {
    }

    public void startCamera() {
    }

    public void startSpot() {
    }

    public void stopCamera() {
    }

    public void onDestroy() {
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
