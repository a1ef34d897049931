package cn.com.elsatro.cashiersdk.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;

/**
 * A keyboard from an XML layout that types into the EditText KeyboardBinder binds it to.
 * onKeyPressed sees each key first; keys it doesn't handle are typed (delete deletes).
 */
public abstract class BaseKeyboard extends Keyboard {

    private final Context context;
    private EditText editText;
    private KeyStyleCallback keyStyleCallback;

    /**
     * How a key is drawn; null for any of them keeps the default.
     */
    public interface KeyStyleCallback {
        Float getKeyTextSize(Keyboard.Key key);

        Integer getKeyTextColor(Keyboard.Key key);

        Drawable getKeyBackground(Keyboard.Key key);

        CharSequence getKeyLabel(Keyboard.Key key);
    }

    public BaseKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;
    }

    /**
     * True when the key was handled here.
     */
    public abstract boolean onKeyPressed(int primaryCode);

    public EditText getEditText() {
        return editText;
    }

    void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The key code stored in an integer resource.
     */
    public int getKeyCode(int integerResId) {
        return context.getResources().getInteger(integerResId);
    }

    /**
     * The keyboard shows while its field has focus.
     */
    public void hideKeyboard() {
        editText.clearFocus();
    }

    public KeyStyleCallback getKeyStyleCallback() {
        return keyStyleCallback;
    }

    public void setKeyStyleCallback(KeyStyleCallback keyStyleCallback) {
        this.keyStyleCallback = keyStyleCallback;
    }
}
