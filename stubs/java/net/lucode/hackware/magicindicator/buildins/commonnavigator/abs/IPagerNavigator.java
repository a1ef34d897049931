// Stand-in for the MagicIndicator library: what a MagicIndicator shows and tells of page moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerNavigator {
    /** Set on a MagicIndicator: build the views. */
    void onAttachToMagicIndicator();

    /** The pager stands positionOffset (0 to 1) of the way from page position to the next. */
    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
