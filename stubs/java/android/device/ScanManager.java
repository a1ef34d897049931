// Stand-in for the PDA scanner SDK's android.device.ScanManager (not in the Android SDK). There is
// no scanner here: it opens none, and no barcode broadcast ever comes.
package android.device;

public class ScanManager {
    public void openScanner() {
    }

    public void switchOutputMode(int mode) {
    }

    public void startDecode() {
    }

    public void stopDecode() {
    }

    public void closeScanner() {
    }
}
