/*
 * Callback contract that hands a listener the clicked View together with its position.
 */
package com.syvovio.ssc.wisdompartybuilding.myInterface;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
