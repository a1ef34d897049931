/*
 * Tests the interaction screens for a signed-in member. It covers the all-posts and my-posts tabs,
 * paging, review status labels, opening a post, and deleting the member's own post after a confirm
 * dialog. status reads a row's tv_status label and is shared with AddContributionActivityTest.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class InteractionActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * Package-private so other tests in this package can read the same status label.
     */
    static String status(RecyclerView list, int position) {
        return ((TextView) ListRows.row(list, position).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void allPostsPageMyPostsShowTheirReviewAndARowOpensThePost() {
        InteractionActivity activity = Robolectric.buildActivity(InteractionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView all = ListRows.page(pager, 0).findViewById(R.id.swipe_target);
        RecyclerView mine = ListRows.page(pager, 1).findViewById(R.id.swipe_target);
        // All posts fills a first page of 15 rows, so loading more brings in the sixteenth, while
        // my posts shows 6.
        Await.until(() -> count(all) == 15 && count(mine) == 6);
        ListRows.loadMore(all);
        Await.until(() -> count(all) == 16);
        // The first three of my posts carry the rejected, pending and approved labels, in that
        // order.
        assertEquals("【未审核通过】", status(mine, 0));
        assertEquals("【待审核】", status(mine, 1));
        assertEquals("【审核通过】", status(mine, 2));

        ListRows.row(all, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicStateDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The first row of all posts is post 16, passed to the detail screen as the "id" string
        // extra.
        assertEquals("16", open.getStringExtra("id"));
    }

    @Test
    public void myPostIsDeletedAfterConfirming() {
        DynamicStateActivity activity = Robolectric.buildActivity(DynamicStateActivity.class).setup().get();
        RecyclerView mine = activity.findViewById(R.id.swipe_target);
        Await.until(() -> count(mine) == 6);
        ListRows.row(mine, 1).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps all 6 rows, so nothing is deleted until the positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(6, count(mine));
        ListRows.row(mine, 1).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> count(mine) == 5);
        // Confirming removes post 17 from the server store and the list drops to 5 rows.
        assertEquals(null, Server.shared().store.row("posts", "id", "17"));
        // The empty-state view stays hidden because rows remain.
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
    }
}
