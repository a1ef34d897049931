/*
 * Abstract LinearLayout base for views that build themselves in two steps. Every constructor
 * funnels into the four-argument one, filling missing attrs with null and styles with 0.
 * Subclasses supply onLoadLayout and onLoadData.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ExcellentBaseView extends LinearLayout {
    public ExcellentBaseView(Context context) {
        this(context,null);
    }

    public ExcellentBaseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExcellentBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public ExcellentBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract void onLoadLayout(Context context);
    protected abstract void onLoadData();
}
