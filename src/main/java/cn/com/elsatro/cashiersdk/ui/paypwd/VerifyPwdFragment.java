/*
 * Second password screen: the user re-enters the password on the same kind of custom number
 * keyboard, and the confirm button turns on once the entry is reported finished. Tapping the
 * button passes the entry to the presenter's verifyPwd. That call compares the entry with the
 * saved first one and sends the activity to the success screen or back to the set screen.
 * attachVerifyView supplies the presenter through setPresenter before the fragment is shown.
 */
package cn.com.elsatro.cashiersdk.ui.paypwd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.keyboard.BaseKeyboard;
import cn.com.elsatro.cashiersdk.keyboard.KeyboardBinder;
import cn.com.elsatro.cashiersdk.keyboard.NumberKeyboard;
import cn.com.elsatro.cashiersdk.util.DensityUtil;
import cn.com.elsatro.cashiersdk.widget.PayPwdEditText;

public class VerifyPwdFragment extends Fragment implements VerifyPwdView {

    PwdPresenter presenter;
    PayPwdEditText pwdEdit;
    Button sureButton;

    /**
     * Held as a field, unlike in SetPwdFragment, where the binder is local to bindViews.
     */
    KeyboardBinder keyboardBinder;


    Context context;

    private NumberKeyboard createKeyboard() {
        // Same key styling as in SetPwdFragment: text size 19 through DensityUtil.toPx, and
        // backgrounds chosen by iconPreview, then the delete key, then a first code of 0.
        NumberKeyboard keyboard = new NumberKeyboard(context, NumberKeyboard.KEYBOARD_LAYOUT);
        keyboard.setKeyStyleCallback(new BaseKeyboard.KeyStyleCallback() {

            @Override
            public Float getKeyTextSize(Keyboard.Key key) {
                return DensityUtil.toPx(context, 19f);
            }

            @Override
            public Integer getKeyTextColor(Keyboard.Key key) {
                return null;
            }

            @Override
            public Drawable getKeyBackground(Keyboard.Key key) {
                Drawable kIcon = key.iconPreview;

                if (kIcon != null) {
                    return kIcon;
                }
                // Reads codes[0] only, so each key needs at least one code.
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {

                    return ContextCompat.getDrawable(context, R.drawable.ch_key_number_darker_bg);
                }
                if (key.codes[0] == 0) {
                    return ContextCompat.getDrawable(context, R.drawable.ch_keyboard_number_darker);
                }
                return null;
            }

            @Override
            public CharSequence getKeyLabel(Keyboard.Key key) {
                return null;
            }
        });
        return keyboard;
    }

    public static VerifyPwdFragment newInstance() {
        return new VerifyPwdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so that it exists when onCreateView builds the keyboard and binder.
        context  = getActivity();
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_verify_pwd, container, false);
        bindViews(v);

        return v;
    }

    private void bindViews(View v){
        pwdEdit = v.findViewById(R.id.pay_pwd_edt);
        sureButton = v.findViewById(R.id.btn_sure);

        pwdEdit.initStyle(R.drawable.ch_edit_num_bg, 6, 1.0f,
                R.color.ch_divider,
                android.R.color.black, 20);

        pwdEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String numText) {
                // Confirm is enabled only here, and the change callback below turns it off again.
                sureButton.setEnabled(true);
            }
        });

        pwdEdit.setOnTextChangeListener(new PayPwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String numText) {
                if (sureButton.isEnabled()) {
                    sureButton.setEnabled(false);
                }
            }
        });

        pwdEdit.getEditText().setTag("verify pwd");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the current entry. On a match the activity adds the success
                // screen, and on a mismatch it pops this screen.
                presenter.verifyPwd(pwdEdit.getPwdText());
            }
        });
        keyboardBinder = new KeyboardBinder(context);
        keyboardBinder.bind(pwdEdit.getEditText(), createKeyboard());
        // Focus goes to the entry field last, after its keyboard is bound.
        pwdEdit.getEditText().requestFocus();
    }

    @Override
    public void setPresenter(PwdPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called by verifyPwd on a match before the step-3 notice, so it runs while this screen is
     * still on top.
     */
    @Override
    public void onPwdMatched() {

    }
}
