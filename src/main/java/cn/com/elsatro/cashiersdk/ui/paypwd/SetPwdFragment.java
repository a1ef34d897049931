/*
 * First password screen: the user types an entry on a custom number keyboard bound to a
 * PayPwdEditText, and Next becomes usable once the widget reports the entry finished. Tapping Next
 * stores the entry through savePwd and then asks for the verify screen through goNext. The
 * presenter arrives through setPresenter, and clearPwd and showMismatch are how the presenter
 * reaches back in after a failed verification. The context captured in onCreate feeds the keyboard
 * and binder built in onCreateView.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.keyboard.BaseKeyboard;
import cn.com.elsatro.cashiersdk.keyboard.KeyboardBinder;
import cn.com.elsatro.cashiersdk.keyboard.NumberKeyboard;
import cn.com.elsatro.cashiersdk.util.DensityUtil;
import cn.com.elsatro.cashiersdk.widget.PayPwdEditText;

public class SetPwdFragment extends Fragment implements SetPwdView {

    PwdPresenter presenter;
    PayPwdEditText pwdEdit;
    Button nextButton;

    Context context;

    /**
     * A new keyboard is built each time bindViews runs. Its style callback sets the key text size
     * to 19 passed through DensityUtil.toPx and picks backgrounds as below.
     */
    private NumberKeyboard createKeyboard() {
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
                // Background priority: a key's own iconPreview wins, then the delete key, then a
                // key whose first code is 0, and any other key gets null.
                Drawable kIcon = key.iconPreview;
                if (kIcon != null) {
                    return kIcon;
                }
                // Only codes[0] is read, so every key in the layout needs at least one code or
                // this throws.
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

    public static SetPwdFragment newInstance() {
        return new SetPwdFragment();
    }

    /**
     * Uses the pwdEdit set in bindViews, so it works only after the view is created. reset calls
     * it once the verify screen has been popped.
     */
    @Override
    public void clearPwd(){
        pwdEdit.clearText();
    }

    /**
     * Shown from reset when the verify entry did not match; the toast tells the user the two
     * entries differ and asks for a new one.
     */
    @Override
    public void showMismatch(){
        Toast.makeText(getContext(), "密码不一致，请重新输入。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Captured here because onCreate runs before onCreateView, where createKeyboard and
        // KeyboardBinder need it.
        context =getActivity();
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_set_pwd, container, false);
        bindViews(v);

        return v;
    }

    private void bindViews(View v){
        pwdEdit = v.findViewById(R.id.pay_pwd_edt);
        nextButton = v.findViewById(R.id.btn_next_step);

        pwdEdit.initStyle(R.drawable.ch_edit_num_bg, 6, 1.0f,
                R.color.ch_divider,
                android.R.color.black, 20);

        pwdEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String numText) {
                // Next is enabled only by this finish callback, and the change callback below
                // turns it off again if the entry is edited afterwards.
                nextButton.setEnabled(true);
            }
        });

        pwdEdit.setOnTextChangeListener(new PayPwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String numText) {
                if (nextButton.isEnabled()) {
                    nextButton.setEnabled(false);
                }
            }
        });

        // The verify screen tags its edit text "verify pwd", so the two fields carry different
        // tags.
        pwdEdit.getEditText().setTag("set pwd");

        KeyboardBinder keyboardBinder = new KeyboardBinder(context);
        keyboardBinder.bind(pwdEdit.getEditText(), createKeyboard());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is saved first and goNext is posted 200 ms later on the button. The
                // verify screen is therefore only pushed once the entry is stored. Next stays off
                // until then, so a second tap cannot push it twice.
                nextButton.setEnabled(false);
                presenter.savePwd(pwdEdit.getPwdText());
                nextButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.goNext();
                        nextButton.setEnabled(true);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void setPresenter(PwdPresenter presenter) {
        this.presenter = presenter;
    }
}
