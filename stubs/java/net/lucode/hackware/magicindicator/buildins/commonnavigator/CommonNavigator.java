// Stand-in for the MagicIndicator library: a row of the adapter's page titles, scrolled sideways
// when it is wider than the screen, with its indicator drawn over them; the selected page's title
// is shown selected and brought into view, and the indicator stands under it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private FrameLayout content;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<View> titles = new ArrayList<>();
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                build();
            }
        });
        if (titleContainer != null) {
            build();
        }
    }

    /** The row of titles; there is one once this navigator is set on a MagicIndicator. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        if (titleContainer == null) {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setFillViewport(true);
            scrollView.setHorizontalScrollBarEnabled(false);
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content = new FrameLayout(getContext());
            scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            titleContainer = new LinearLayout(getContext());
            titleContainer.setGravity(Gravity.CENTER_VERTICAL);
            content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer.removeAllViews();
        titles.clear();
        if (indicator instanceof View) {
            content.removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            titles.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.max(0, Math.min(selected, titles.size() - 1)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        for (int i = 0; i < titles.size(); i++) {
            // Each title gets one selected fraction: 1 minus the offset for the page being left,
            // and the offset for the next (position 2, offset 0.3: title 2 gets 0.7, title 3 gets
            // 0.3, the rest 0); the library's titles get separate onLeave and onEnter calls
            // instead.
            float fraction = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            ((IPagerTitleView) titles.get(i)).onScrolled(i, titles.size(), fraction);
        }
        if (indicator != null) {
            indicator.onPageScrolled(titles, position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                ((IPagerTitleView) titles.get(i)).onSelected(i, titles.size());
                final View title = titles.get(i);
                // After the next layout, when the title has its place.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
                    }
                });
            } else {
                ((IPagerTitleView) titles.get(i)).onDeselected(i, titles.size());
            }
        }
        if (indicator != null) {
            // The library's indicators get title positions through a call of their own and have
            // their own onPageSelected; here the title views go with every call, and a selection
            // is sent as a scroll at offset 0.
            indicator.onPageScrolled(titles, position, 0);
        }
    }
}
