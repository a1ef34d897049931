package cn.com.elsatro.cashiersdk.keyboard;

import android.content.Context;
import android.text.Editable;

import cn.com.elsatro.cashiersdk.R;

/**
 * {@link NumberKeyboard} is a numeric keyboard which supports a single decimal point.<br/>
 * When Done is pressed, the {@link OnDoneListener} is notified if one is set, otherwise the keyboard is hidden.
 */

public class NumberKeyboard extends BaseKeyboard {

    public static final int KEYBOARD_LAYOUT = R.xml.ch_simple_keyboard;
    public OnDoneListener doneListener;

    public NumberKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Interface definition for a callback to be invoked when the Done button has been pressed.
     */
    public interface OnDoneListener {

        /**
         * Called when the Done button has been pressed.
         *
         * @param currentText The current text of the input field
         */
        void onDone(CharSequence currentText);
    }


    @Override
    public boolean onKeyPressed(int primaryCode) {
        Editable editable = getEditText().getText();
        int start = getEditText().getSelectionStart();
        // Only one decimal point is allowed, so a second "." press is swallowed without changing
        // the text.
        if (primaryCode == 46) {     //input "."
            if (!editable.toString().contains(".")) {
                if (start == 0) {
                    editable.insert(start, "0" + Character.toString((char) primaryCode));
                } else {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
            // Returns true even when nothing was inserted, so the key always counts as handled.
            return true;
        } else if (primaryCode == getKeyCode(R.integer.action_done)) {
            if (doneListener != null) {
                // The listener receives the live Editable, so changes it makes show up in the
                // field.
                doneListener.onDone(editable);
            } else {
                hideKeyboard();
            }
            return true;
        }
        // False tells the caller this keyboard did not handle the key.
        return false;
    }
}
