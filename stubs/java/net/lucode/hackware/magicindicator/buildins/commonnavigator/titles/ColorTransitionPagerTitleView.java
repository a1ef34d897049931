// Stand-in for the MagicIndicator library: a page title whose colour passes from the normal to
// the selected one as the pager moves to its page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onScrolled(int index, int totalCount, float selectedFraction) {
        setTextColor((Integer) evaluator.evaluate(selectedFraction, normalColor, selectedColor));
    }
}
