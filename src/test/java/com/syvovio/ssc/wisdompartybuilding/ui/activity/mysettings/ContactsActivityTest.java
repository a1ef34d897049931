/*
 * Drives the contacts screen end to end under Robolectric against the in-process Server, which
 * setUp resets before signing a member in, so every run starts from the same seeded rows. The test
 * waits for a first page of fifteen contacts and loads a second page. It then narrows the list by
 * a name search, and again by an organisation chosen in the spinner plus a search. It opens the
 * first match in ContactsDetailsActivity through the intent the list started, and checks that the
 * call icon only requests a permission while tapping the number after a grant starts a call.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class ContactsActivityTest {

    @Before
    public void setUp() {
        // Resetting before sign-in drops rows an earlier test inserted or edited, so the counts
        // below hold.
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theBranchPagesASearchFindsAContactAndItsNumberCallsOncePermitted() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The first page arrives asynchronously, so nothing is read until fifteen rows are bound.
        Await.until(() -> count(list) == 15);
        assertEquals("信息中心", text(activity.getWindow().getDecorView(), R.id.tv_company));
        // Waiting for sixteen after one loadMore shows the second page adds exactly one row.
        ListRows.loadMore(list);
        Await.until(() -> count(list) == 16);

        ((MyEditText) activity.findViewById(R.id.et_search)).setText("李");
        activity.findViewById(R.id.btn_search).performClick();
        Await.until(() -> count(list) == 1);
        assertEquals("李四", text(ListRows.row(list, 0), R.id.tv_title));

        // Searching by organisation: the spinner's second choice.
        activity.findViewById(R.id.org_spinner).findViewById(R.id.spinner).performClick();
        // The spinner's choices open in a PopupWindow, reached through the application shadow's
        // latest popup; row 1 is the second choice.
        PopupWindow choices = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListRows.row((RecyclerView) choices.getContentView().findViewById(R.id.recyclerview), 1).performClick();
        ((MyEditText) activity.findViewById(R.id.et_search)).setText("第二");
        activity.findViewById(R.id.btn_search).performClick();
        Await.until(() -> count(list) == 2);
        ListRows.row(list, 0).performClick();
        // The row click only records a started intent, so the test builds the detail activity from
        // that intent to pass its extras exactly as the list set them.
        Intent open = shadowOf(activity).getNextStartedActivity();
        ContactsDetailsActivity detail = Robolectric.buildActivity(ContactsDetailsActivity.class, open).setup().get();
        android.view.View screen = detail.getWindow().getDecorView();
        assertEquals("胡军", text(screen, R.id.tv_name));
        assertEquals("第二党支部", text(screen, R.id.tv_branch));
        assertEquals("第二党支部:书记", text(screen, R.id.tv_innerpos));
        assertEquals("无", text(screen, R.id.tv_email));

        detail.findViewById(R.id.iv_call).performClick();
        // Before any grant, the icon only asks for CALL_PHONE with this request code.
        assertEquals(33333, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Only the permission is asked for; no call is placed yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        // After the grant it is the number's own view, not the icon, that starts ACTION_CALL with
        // a tel: URI.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_phone_number).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000201", call.getDataString());
    }
}
