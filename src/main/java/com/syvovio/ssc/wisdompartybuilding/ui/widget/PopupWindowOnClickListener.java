/*
 * Two callbacks that the popups here use: onSure for confirm or completion, and onCancel.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

public interface PopupWindowOnClickListener {
    void onSure();
    void onCancel();
}
