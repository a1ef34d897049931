/*
 * Checks the organisation tree picker end to end. A transfer-out form starts it, and that exact
 * intent is used to build a real picker. The test expands two levels and selects a leaf, then
 * hands the picker's result back to the form, whose target field must show the picked name.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship.TransferOutApplicationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class OrganizationInfoMainActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * Builds a fresh row from the adapter with no convertView, so clicks land on a view bound to
     * the current data even after expanding has shifted positions.
     */
    private static View row(ListView tree, int position) {
        return tree.getAdapter().getView(position, null, tree);
    }

    @Test
    public void anOrgPickedDeepInTheTreeGoesBackToTheCaller() {
        TransferOutApplicationActivity caller = Robolectric.buildActivity(TransferOutApplicationActivity.class,
                new Intent().putExtra("flowType", 0)).setup().get();
        caller.findViewById(R.id.target_org_name_edit).performClick();
        Intent pick = shadowOf(caller).getNextStartedActivity();
        // The form must ask for type all; the same intent is then reused to build the picker, so
        // the picker sees exactly what the form sent.
        assertEquals("all", pick.getStringExtra("type"));
        OrganizationInfoMainActivity picker = Robolectric.buildActivity(OrganizationInfoMainActivity.class, pick).setup().get();
        ListView tree = picker.findViewById(R.id.lv);
        // The top level loads from the Server as two rows.
        Await.until(() -> tree.getAdapter().getCount() == 2);
        row(tree, 0).findViewById(R.id.iv_right).performClick();
        // Expanding row 0 through its iv_right arrow inserts its children in place, taking the
        // count from 2 to 5.
        assertEquals(5, tree.getAdapter().getCount());
        // Row 3 is one of those children; expanding it puts the wanted branch at position 4.
        row(tree, 3).findViewById(R.id.iv_right).performClick();
        assertEquals("第三党支部", ((TextView) row(tree, 4).findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row body, rootLayout, rather than the arrow is what selects the
        // organisation and sets the picker's result.
        row(tree, 4).findViewById(R.id.rootLayout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is passed to the form by hand, because the two activities
        // were built separately and are not linked as caller and callee.
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("第三党支部", ((TextView) caller.findViewById(R.id.target_org_name_edit)).getText().toString());
    }
}
