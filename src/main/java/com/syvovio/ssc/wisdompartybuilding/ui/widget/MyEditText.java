/*
 * Keeps the clear icon in the end compound-drawable slot and toggles it from two places, text
 * changes and focus changes. Each place checks both conditions (focus and non-empty text), so the
 * icon is right whichever changes. The touch handler treats a drawable in that slot as the sign
 * the icon is showing, and the key hook only reports the back release without consuming it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An edit field with a clear button at its end, shown while it has focus and text. A tap on it
 * empties the field and tells the OnClearListener; hiding the keyboard with back tells the
 * OnKeyBoardHideListener.
 */
public class MyEditText extends AppCompatEditText {
    private Drawable clearDrawable;
    private OnClearListener onClearListener;
    private OnKeyBoardHideListener onKeyBoardHideListener;

    public interface OnClearListener {
        void onClear();
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The icon is sized to the text size in pixels as a square; setCompoundDrawables uses a
        // drawable's existing bounds, so without setBounds it would not be drawn.
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus test keeps text set in code on an unfocused field from showing the
                // icon.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the end slot (index 2) changes; any start, top or bottom drawables from the layout
        // are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only a release, only while the icon shows, and only right of the end padding plus
        // icon: width 300 with total right padding 60 means x of 240 or more.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Emptying the text runs onTextChanged with length 0, which also hides the icon.
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear();
            }
            // Consumed so the default handling does not also act on this release.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyBoardHideListener != null) {
            // The listener is told, but super still runs and its result is returned, so the
            // keyboard hides as usual.
            onKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }
}
