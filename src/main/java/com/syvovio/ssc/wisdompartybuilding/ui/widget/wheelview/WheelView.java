/*
 * Draws a text wheel and turns vertical drags into selection steps. The touch handler moves
 * selectedIndex each time the accumulated offset passes half an item height, and onDraw paints the
 * items around it shifted by that offset. Release drops the offset and reports the selection only
 * if it changed since the touch began.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected item in the middle, two neighbours above and below.
 * Dragging moves the selection one item per item height; on release the listener hears the new
 * selection.
 */
public class WheelView extends View {
    /**
     * Five rows: the selected one and two on each side, drawn by the loop from -2 to 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int touchStartIndex;
    /**
     * Drag distance not yet turned into index steps; while items remain on that side it stays
     * within about half an item height.
     */
    private float offset;
    private float lastY;
    private Paint paint;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Shows the items with the one at index selected; an index outside the list selects the
     * first item. The listener is not told.
     */
    public void setItems(List<String> items, int index) {
        this.items = items;
        // An index outside the list, or an empty list, selects 0; getSelectedItem then returns ""
        // for an empty list.
        selectedIndex = index >= 0 && index < items.size() ? index : 0;
        // Drops any leftover drag offset so the new list is drawn centred.
        offset = 0;
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // A row is 2.5 times the text size, so 16sp text gives 40sp rows and onMeasure asks for
        // 200sp of height.
        return paint.getTextSize() * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        // resolveSize still lets a fixed or at-most parent height override the five-row height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting the average of ascent and descent places the text's visual middle at the
        // view's centre line.
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = selectedIndex + i;
            // Indices past either end are skipped, so near the first or last item those rows stay
            // blank.
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
            canvas.drawText(items.get(index), getWidth() / 2f, centerY + i * itemHeight() + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Remembered so release reports only a changed selection.
                touchStartIndex = selectedIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle, dragging up later ones.
                while (offset > itemHeight() / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    offset -= itemHeight();
                }
                while (offset < -itemHeight() / 2 && selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    offset += itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is dropped at once with no animation, so the wheel snaps to the
                // selected item.
                offset = 0;
                invalidate();
                // Only touch gestures notify; setItems never calls the listener.
                if (selectedIndex != touchStartIndex && listener != null) {
                    listener.onItemSelected(selectedIndex, getSelectedItem());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
