/*
 * Draws the 27 entries of LETTERS in equal slots down the view and maps the height of a touch to a
 * slot. A touch reports each newly entered letter to the listener and mirrors it in the overlay
 * TextView. Lifting or cancelling the touch clears the highlight and hides the overlay. The field
 * chosen holds the highlighted slot, or -1 for none, and both onDraw and onTouchEvent read it.
 */
package com.syvovio.ssc.wisdompartybuilding.module.addressBook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The address book's letter bar: the letters A to Z and "#" top to bottom; touching one tells the
 * listener and shows the letter large in the given TextView until the finger lifts.
 */
public class Sidebar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * The slot currently touched, or -1 when no finger is down. onDraw paints only this slot red.
     */
    private int chosen = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height. For example, a 540 px view gives 540 / 27
        // = 20 px per slot.
        float height = (float) getHeight() / LETTERS.length;
        // The text size is 80% of the smaller of slot height and view width, so letters fit a
        // narrow bar too. With 20 px slots and a 40 px width, the size is 16.
        paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.RED : Color.DKGRAY);
            // The baseline sits 20% of a slot above the slot's bottom. With 20 px slots, "A" is
            // drawn at y = 16 and "B" at y = 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales the touch height to a slot index. For example, y = 270 in a 540 px view gives 0.5
        // × 27 = 13.5, cast to 13, which is "N". Touches far above or below give indexes outside 0
        // to 26.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Redraws so the red highlight follows chosen, including its removal on lift.
        invalidate();
        // Returning true claims the gesture, so the view keeps getting the move and up events
        // after the down.
        return true;
    }
}
