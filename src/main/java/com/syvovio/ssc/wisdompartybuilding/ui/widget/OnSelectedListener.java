/*
 * Receives a new pick from MySpinner: its text, row view and index.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.view.View;

public interface OnSelectedListener {
    void onSelected(String text, View itemView, int position);
}
