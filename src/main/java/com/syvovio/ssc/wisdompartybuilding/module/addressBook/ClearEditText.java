package com.syvovio.ssc.wisdompartybuilding.module.addressBook;

import android.content.Context;
import android.util.AttributeSet;

import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;

/**
 * The address book's search field: the app's edit field with its clear button.
 */
public class ClearEditText extends MyEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
