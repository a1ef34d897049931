/*
 * The boxes stay empty until initStyle is called. initStyle puts the EditText under a row of
 * TextViews and adds a watcher. After each edit, the watcher redraws the dots and tells the
 * listeners. Nothing shows until initStyle has run, so it must be called before the view is used.
 * The listeners may be set before or after it, because the watcher reads them when it fires.
 */
package cn.com.elsatro.cashiersdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A fixed-length password field drawn as a row of boxes, one dot per typed character. The typed
 * text lives in an invisible EditText under the boxes.
 */
public class PayPwdEditText extends RelativeLayout {

    private final EditText editText;
    private final LinearLayout boxes;
    /**
     * Set by initStyle and compared in the watcher to detect a complete entry.
     */
    private int pwdLength;
    private OnTextFinishListener onTextFinishListener;
    private OnTextChangeListener onTextChangeListener;

    public interface OnTextFinishListener {
        void onTextFinish(String numText);
    }

    public interface OnTextChangeListener {
        void onTextChange(String numText);
    }

    /**
     * Both child views are only created here. They are attached in initStyle.
     */
    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        boxes = new LinearLayout(context);
    }

    /**
     * Builds the boxes: background, number of characters, the line between boxes (width in px,
     * colour resource), dot colour resource and size in sp.
     */
    public void initStyle(int bgDrawableRes, int pwdLength, float splitLineWidth, int splitLineColorRes,
                          int pwdColorRes, int pwdTextSize) {
        this.pwdLength = pwdLength;
        // Removing both sets of children first lets initStyle run again and rebuild the boxes.
        removeAllViews();
        boxes.removeAllViews();
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the input at pwdLength characters, so the text can never have
        // more characters than there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        editText.setCursorVisible(false);
        // The typed digits are transparent, so only the dots drawn in the boxes are visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ContextCompat.getColor(getContext(), splitLineColorRes));
        // The divider width is rounded and kept at least 1 px, so 0.4 gives 1 and 2.6 gives 3.
        divider.setSize(Math.max(1, Math.round(splitLineWidth)), 1);
        boxes.setBackgroundResource(bgDrawableRes);
        boxes.setDividerDrawable(divider);
        boxes.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < pwdLength; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(ContextCompat.getColor(getContext(), pwdColorRes));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdTextSize);
            // Zero width with weight 1 gives each box an equal share of the row.
            boxes.addView(box, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Not clickable, so touches reach the EditText below.
        addView(boxes, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with 6 boxes and text "12", boxes 0 and 1 show a dot and boxes 2 to
                // 5 are cleared.
                for (int i = 0; i < boxes.getChildCount(); i++) {
                    ((TextView) boxes.getChildAt(i)).setText(i < s.length() ? "●" : "");
                }
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
                // This fires on every edit that brings the text to full length, including a
                // retyped entry after clearText.
                if (s.length() == PayPwdEditText.this.pwdLength && onTextFinishListener != null) {
                    onTextFinishListener.onTextFinish(s.toString());
                }
            }
        });
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.onTextFinishListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPwdText() {
        return editText.getText().toString();
    }

    public void clearText() {
        // Setting empty text runs the watcher, so every dot is cleared and the change listener
        // receives "".
        editText.setText("");
    }
}
