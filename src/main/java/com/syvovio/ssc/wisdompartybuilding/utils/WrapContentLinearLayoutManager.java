package com.syvovio.ssc.wisdompartybuilding.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the app's lists; it measures to its rows when the list wraps its
 * content (a list inside a scrolling page).
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
