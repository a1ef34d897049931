/*
 * Drives the pay-for-others history screen as a signed-in manager. It waits for the list to fill
 * from the Server and checks the second row's name, time and amount. It then follows the pay
 * button into InsteadPayingActivity. Last, it answers the organisation picker with another branch
 * and checks that the list is reloaded empty.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class InsteadPayHistoryActivityTest {

    @Before
    public void setUp() {
        // Reset first so the rows the screen loads come from a known store, then sign in through
        // SignInA as a manager.
        Server.shared().reset();
        SignInA.manager();
    }

    @Test
    public void theMonthsPaidForMembersAreListedAndMoreCanBePaidFor() {
        InsteadPayHistoryActivity history = Robolectric.buildActivity(InsteadPayHistoryActivity.class,
                new Intent().putExtra("id", 13)).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // Rows arrive from the Server after the screen is set up, so the test waits for exactly
        // two before reading row 1, the second.
        Await.until(() -> ListRows.count(list) == 2);
        View row = ListRows.row(list, 1);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2025-01-20 15:30:00", ((TextView) row.findViewById(R.id.number)).getText().toString());
        // The amount is compared in one-decimal text form, so 30 must read as 30.0.
        assertEquals("30.0", ((TextView) row.findViewById(R.id.money)).getText().toString());

        history.findViewById(R.id.djBt).performClick();
        Intent paying = shadowOf(history).getNextStartedActivity();
        assertEquals(InsteadPayingActivity.class.getName(), paying.getComponent().getClassName());
        // Defaulting to 0 means a missing menuId extra fails the check instead of passing by
        // accident.
        assertEquals(13, paying.getIntExtra("menuId", 0));

        // An organisation nobody was paid for: its empty list replaces the branch's rows.
        history.findViewById(R.id.tv_org_name).performClick();
        // The picker's start is taken off the queue and answered with RESULT_OK and a data extra
        // holding orgId and orgName as JSON, the shape the screen reads back.
        shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", "{\"orgId\":\"12\",\"orgName\":\"第二党支部\"}"));
        Await.until(() -> ListRows.count(list) == 1);
        // A visible no_data view shows the reload for the new organisation came back empty, rather
        // than the branch's old rows being kept.
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_data).getVisibility());
    }
}
