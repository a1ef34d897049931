// Stand-in for the MagicIndicator library: one page's title in a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While the pager moves: how far this title is selected, from 0 (not) to 1 (fully). */
    void onScrolled(int index, int totalCount, float selectedFraction);
}
