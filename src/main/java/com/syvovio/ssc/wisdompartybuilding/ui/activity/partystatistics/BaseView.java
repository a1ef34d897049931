package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

/**
 * The base of the statistics views that PartyStatisticsDetailActivity shows. Every constructor
 * chains to the four-argument LinearLayout constructor, which exists only from API 21.
 */
public abstract class BaseView extends LinearLayout {
    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gets the organisation picked in the org picker (request 103) and counts for it.
     */
    abstract void OnSelectedSpinnerItem(Node node);
}
