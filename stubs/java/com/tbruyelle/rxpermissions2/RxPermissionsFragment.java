// Stand-in for RxPermissions2's headless fragment: makes the system permission requests and hands
// each answer to the request that asked.
package com.tbruyelle.rxpermissions2;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class RxPermissionsFragment extends Fragment {
    interface ResultListener {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<ResultListener> pending = new SparseArray<>();
    private int lastRequestCode;

    void request(String[] permissions, ResultListener listener) {
        // Request codes stay within the lower 16 bits, as FragmentActivity requires.
        lastRequestCode = (lastRequestCode + 1) & 0xff;
        pending.put(lastRequestCode, listener);
        requestPermissions(permissions, lastRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ResultListener listener = pending.get(requestCode);
        if (listener != null) {
            pending.remove(requestCode);
            listener.onResult(permissions, grantResults);
        }
    }
}
