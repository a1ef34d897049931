/*
 * Callbacks from PayResultPopWindow: onSure when finished, onCancel on back.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

public interface PopupWindowOnClickListener {
    void onSure();
    void onCancel();
}
