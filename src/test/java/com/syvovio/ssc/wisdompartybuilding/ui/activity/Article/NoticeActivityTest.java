/*
 * Checks the notice screen's two tabs, each a ViewPager page with its own list. Both load on open.
 * A keyword search reloads the shown tab from page one, and paging a search keeps the keyword. The
 * field's clear button reloads both tabs. A guest gets an empty list with the no-data view hidden.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Gets the ViewPager page at a position through ListRows, so each tab's list can be found even
     * when that tab is not shown.
     */
    private static View tab(NoticeActivity activity, int position) {
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), position);
    }

    /**
     * Sets the keyword, then presses btn_search to run the search.
     */
    private static void search(NoticeActivity activity, String keyword) {
        ((MyEditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void bothKindsPageASearchFiltersTheVisibleTabFromItsFirstPageAndClearingReloads() {
        SignIn.member();
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView party = tab(activity, 0).findViewById(R.id.swipe_target);
        RecyclerView direct = tab(activity, 1).findViewById(R.id.swipe_target);
        // Party notices fill a first page of ten; the direct tab has only three rows.
        Await.until(() -> count(party) == 10 && count(direct) == 3);
        ListRows.loadMore(party);
        // loadMore brings the second page, taking party from 10 to 12.
        Await.until(() -> count(party) == 12);

        search(activity, "通知");
        // A search restarts at page one, so the twelve loaded rows drop back to a single page of
        // ten.
        Await.until(() -> count(party) == 10);
        search(activity, "第12次");
        // The narrower keyword leaves one row, whose id n112 is then opened.
        Await.until(() -> count(party) == 1);
        ListRows.row(party, 0).performClick();
        assertEquals("n112", shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle").getString("id"));

        // The field's clear button empties it and reloads both tabs.
        MyEditText field = activity.findViewById(R.id.et_search);
        field.requestFocus();
        field.setText("第12次");
        // The field is focused and given text first, then laid out at 600 by 80, so an ACTION_UP
        // at x 599, y 40 lands at its right edge, where the clear button sits.
        field.layout(0, 0, 600, 80);
        field.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 599, 40, 0));
        Await.until(() -> count(party) == 10 && count(direct) == 3);
    }

    @Test
    public void loadingMoreSearchResultsKeepsTheKeyword() {
        SignIn.member();
        // Retitling n101 without the keyword leaves eleven matches; an unfiltered second page
        // would add two rows and reach 12 instead.
        Server.shared().store.row("articles", "id", "n101").put("title", "关于开展主题党日活动的安排");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView party = tab(activity, 0).findViewById(R.id.swipe_target);
        Await.until(() -> count(party) == 10);
        search(activity, "党员学习");
        Await.until(() -> count(party) == 10);
        ListRows.loadMore(party);
        // Waiting for more than ten and then asserting 11 catches a second page that ignored the
        // keyword.
        Await.until(() -> count(party) > 10);
        assertEquals(11, count(party));
    }

    @Test
    public void aGuestSeesNoNotices() {
        SignIn.guest();
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Await.until(() -> true);
        assertEquals(0, count((RecyclerView) tab(activity, 0).findViewById(R.id.swipe_target)));
        // With no notices for a guest, no_data also stays GONE, so the tab shows neither rows nor
        // the empty view.
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.no_data).getVisibility());
    }
}
