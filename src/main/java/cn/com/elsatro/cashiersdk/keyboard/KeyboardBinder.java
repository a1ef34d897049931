/*
 * Wires a BaseKeyboard to one EditText: bind builds a StyledKeyboardView for the keyboard, puts it
 * in a bottom PopupWindow and ties the popup to the field's focus. Key presses go first to the
 * keyboard's onKeyPressed; only codes it leaves unhandled reach the default editing in onKey,
 * which inserts the code as a character or deletes one before the cursor. StyledKeyboardView draws
 * every key itself from the keyboard's KeyStyleCallback, read anew on each draw, so a callback set
 * after bind still applies.
 */
package cn.com.elsatro.cashiersdk.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * Shows a keyboard at the bottom of the window instead of the system one while its EditText has
 * focus, and types its keys into it.
 */
public class KeyboardBinder {

    private final Context context;

    public KeyboardBinder(Context context) {
        this.context = context;
    }

    public void bind(final EditText editText, final BaseKeyboard keyboard) {
        // Set before any key can arrive, so getEditText and hideKeyboard have a field to work on
        // inside onKeyPressed.
        keyboard.setEditText(editText);
        final StyledKeyboardView keyboardView = new StyledKeyboardView(context, keyboard);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (keyboard.onKeyPressed(primaryCode)) {
                    return;
                }
                Editable editable = editText.getText();
                // Inserting at the selection start leaves a selected range in place: with "34"
                // selected in "1234", typing 5 gives "12534".
                int start = editText.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // Delete removes the one character before the cursor and does nothing at
                    // position 0; a selected range is not removed as a whole.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else {
                    // The key code is cast to a single char, so codes in the layout must be the
                    // character values themselves, e.g. 49 types "1".
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        // Full width and as tall as the keyboard view; one popup is made per bind and reused
        // across every focus change.
        final PopupWindow popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the system keyboard from opening when the field takes focus, so only the popup
        // shows.
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, including through BaseKeyboard.hideKeyboard, dismisses the popup.
                if (!hasFocus) {
                    popup.dismiss();
                    return;
                }
                // Posted, so a field focused while its screen is built is attached to a window first.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the post runs: focus may have moved away meanwhile,
                        // and a popup that is already showing is not shown a second time.
                        if (editText.hasFocus() && !popup.isShowing()) {
                            popup.showAtLocation(editText.getRootView(), Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Draws each key with the keyboard's KeyStyleCallback.
     */
    private static class StyledKeyboardView extends KeyboardView {
        private final BaseKeyboard keyboard;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * No attribute set is passed, so KeyboardView's defaults apply; centred text alignment
         * lets onDraw give the key's middle as the x position.
         */
        StyledKeyboardView(Context context, BaseKeyboard keyboard) {
            super(context, null);
            this.keyboard = keyboard;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Any null answer, or no callback at all, falls back to no background, the key's own
            // label, the density-scaled default size and black text.
            BaseKeyboard.KeyStyleCallback style = keyboard.getKeyStyleCallback();
            float density = getResources().getDisplayMetrics().density;
            // The whole view is filled light grey first, so a key without a background drawable
            // shows this grey.
            canvas.drawColor(Color.LTGRAY);
            for (Keyboard.Key key : keyboard.getKeys()) {
                Drawable background = style == null ? null : style.getKeyBackground(key);
                if (background != null) {
                    background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    background.draw(canvas);
                }
                CharSequence label = style == null ? null : style.getKeyLabel(key);
                label = label != null ? label : key.label;
                // A key with neither a styled nor an XML label gets no text, and its icon is not
                // drawn here either.
                if (label == null) {
                    continue;
                }
                Float size = style == null ? null : style.getKeyTextSize(key);
                Integer color = style == null ? null : style.getKeyTextColor(key);
                // The default is 18 scaled by screen density: at density 3 that is 54 pixels.
                paint.setTextSize(size != null ? size : 18 * density);
                paint.setColor(color != null ? color : Color.BLACK);
                // Puts the baseline so the text sits in the key's vertical middle; ascent is
                // negative, so for a 120-pixel key with ascent -40 and descent 10 the baseline is
                // key.y + (120 + 40 - 10) / 2 = key.y + 75.
                canvas.drawText(label.toString(), key.x + key.width / 2f,
                        key.y + (key.height - paint.ascent() - paint.descent()) / 2, paint);
            }
        }
    }
}
