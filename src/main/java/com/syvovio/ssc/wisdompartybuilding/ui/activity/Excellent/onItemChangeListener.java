package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.view.View;

/**
 * Told when a commitment row's delete button is tapped; the view is the row itself.
 */
public interface onItemChangeListener {
    void onSub(View view);
}
