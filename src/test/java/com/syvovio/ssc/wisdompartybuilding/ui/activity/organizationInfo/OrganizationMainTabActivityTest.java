/*
 * Tests the three organisation trees on the ViewPager tabs and the two detail screens they open.
 * The helpers resolve a tab's page, its ListView adapter, a freshly built row view and that row's
 * name, so each check sees the adapter's current visible nodes. Expanding a node with its arrow
 * raises the visible count and collapsing restores it. Clicking a row body opens
 * OrganizationInfoDetailsActivity from the first tab and OrganizationInfoDetailsHardCodeActivity
 * from the third.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class OrganizationMainTabActivityTest {
    private OrganizationMainTabActivity activity;

    private View page(int tab) {
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), tab);
    }

    private ListAdapter tree(int tab) {
        return ((ListView) page(tab).findViewById(R.id.lv)).getAdapter();
    }

    private View row(int tab, int position) {
        ListView list = page(tab).findViewById(R.id.lv);
        // A null convertView makes the adapter build a new row, so a position works even before
        // the ListView lays it out, and clicks on that row reach the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private String name(int tab, int position) {
        return ((TextView) row(tab, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        activity = Robolectric.buildActivity(OrganizationMainTabActivity.class).setup().get();
    }

    @Test
    public void theTreesOpenAndCloseAndAnOrgShowsItsOfficeHolders() {
        // All three trees load asynchronously, so the wait covers every count at once.
        Await.until(() -> tree(0).getCount() == 3 && tree(1).getCount() == 1 && tree(2).getCount() == 3);
        assertEquals("机关党委", ((TextView) page(0).findViewById(R.id.title_org)).getText().toString());
        assertEquals("机关党总支", name(0, 2));
        // The node at position 2 has two children: expanding shows 5 nodes and collapsing returns
        // to 3.
        row(0, 2).findViewById(R.id.iv_right).performClick();
        assertEquals(5, tree(0).getCount());
        assertEquals("离退休党支部", name(0, 4));
        row(0, 2).findViewById(R.id.iv_right).performClick();
        assertEquals(3, tree(0).getCount());
        assertEquals("分公司党支部", name(1, 0));

        // A click on the row body, not the arrow, opens the detail with the node's org_id extra.
        row(0, 0).findViewById(R.id.rootLayout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("11", open.getStringExtra("org_id"));
        OrganizationInfoDetailsActivity details = Robolectric.buildActivity(OrganizationInfoDetailsActivity.class, open).setup().get();
        RecyclerView holders = details.findViewById(R.id.swipe_target);
        Await.until(() -> count(holders) == 1);
        View holder = ListRows.row(holders, 0);
        assertEquals("组织委员", ((TextView) holder.findViewById(R.id.job)).getText().toString());
        assertEquals("李四", ((TextView) holder.findViewById(R.id.name)).getText().toString());

        // Expanding a node on the third tab before clicking it shows that tab's nodes open the
        // same way.
        row(2, 1).findViewById(R.id.iv_right).performClick();
        assertEquals("党员管理科", name(2, 2));
        row(2, 1).findViewById(R.id.rootLayout).performClick();
        OrganizationInfoDetailsHardCodeActivity contacts = Robolectric.buildActivity(OrganizationInfoDetailsHardCodeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListAdapter rows = ((ListView) contacts.findViewById(R.id.lv)).getAdapter();
        // The contact rows arrive asynchronously and come back as formatted strings.
        Await.until(() -> rows.getCount() == 2);
        assertEquals("部长：刘芳  13900000111", rows.getItem(0));
    }
}
