package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

/**
 * The base of the statistics views that PartyStatisticsDetailActivity shows. Each view's
 * constructors chain to this four-argument one.
 */
public abstract class BaseView extends LinearLayout {
    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gets the organisation picked in the org picker (request 103) and counts for it.
     */
    abstract void OnSelectedSpinnerItem(Node node);
}
