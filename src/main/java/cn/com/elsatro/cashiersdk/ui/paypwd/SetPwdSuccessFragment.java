/*
 * Shows the fixed layout confirming that the pay password was set; it keeps no state and takes no
 * arguments, so newInstance only returns a new fragment.
 */
package cn.com.elsatro.cashiersdk.ui.paypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;

/**
 * Last screen: the pay password is set.
 */
public class SetPwdSuccessFragment extends Fragment {

    public static SetPwdSuccessFragment newInstance() {
        return new SetPwdSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_set_pwd_success, container, false);
    }
}
