// Stand-in for the MagicIndicator library: the mark a CommonNavigator draws under its titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The pager stands positionOffset (0 to 1) of the way from titles[position] to the next. */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
