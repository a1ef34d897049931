package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.syvovio.ssc.wisdompartybuilding.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title drawn as a chip: the selected title sits on the theme colour (its text in the
 * selected colour), the others on no background.
 */
public class SyvoVioTitleView2 extends SimplePagerTitleView {

    public SyvoVioTitleView2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundColor(getResources().getColor(R.color.tab_bottom_line));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
