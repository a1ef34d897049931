/*
 * Checks the main screen's home pages as a guest. Three of the pages load lists whose first row
 * opens an article, and a recommended group's subject link switches the pager. A RecyclerView
 * binds its rows only once it is laid out, so root measures and lays out the whole window at 720
 * by 1280 before rows are looked up. find walks the view tree to reach each page and its list by
 * type.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.ArticleDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.ComprehensiveNewsView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.HomeRecommendView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.PartyAffairsView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.SubstrateTrendsView;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.HomeRecommendRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.guest();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Lays the window out at a fixed 720 by 1280 so lists create view holders; it is called again
     * whenever new data has arrived.
     */
    private View root() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * Depth-first search in child order: it returns the view itself if it matches, otherwise the
     * first match among its descendants, or null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the page's list to fill, lays it out and taps its first row.
     */
    private String openFirstRow(Class<? extends View> page) {
        // A missing page or list makes this lookup yield null, and the wait on the next line then
        // fails.
        RecyclerView list = find(find(root(), page), RecyclerView.class);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // The list filled after the first layout, so it is laid out again to give row 0 a view
        // holder to click.
        root();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theHomePagesLoadTheirListsAndOpenTheirDetails() {
        assertEquals(ArticleDetailActivity.class.getName(), openFirstRow(ComprehensiveNewsView.class));
        assertEquals(ArticleDetailActivity.class.getName(), openFirstRow(SubstrateTrendsView.class));
        assertEquals(ArticleDetailActivity.class.getName(), openFirstRow(PartyAffairsView.class));

        LinearLayout groups = find(root(), HomeRecommendView.class).findViewById(R.id.container);
        // More than one group must arrive before the loop below looks for one by its type label.
        Await.until(() -> groups.getChildCount() > 1);
        ViewPager pager = find(root(), ViewPager.class);
        HomeRecommendRecyclerView news = null;
        // Stops at the group whose type label matches, and if none matches, news is left at the
        // last group. Every child is cast, so all of them must be HomeRecommendRecyclerView.
        for (int i = 0; i < groups.getChildCount(); i++) {
            news = (HomeRecommendRecyclerView) groups.getChildAt(i);
            if ("党建动态".equals(((TextView) news.findViewById(R.id.type)).getText().toString())) {
                break;
            }
        }
        news.findViewById(R.id.subject).performClick();
        // The subject link switches the pager to its third page, index 2.
        assertEquals(2, pager.getCurrentItem());
    }
}
