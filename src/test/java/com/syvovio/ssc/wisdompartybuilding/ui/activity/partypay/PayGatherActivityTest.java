/*
 * Exercises the two manager screens that total and list an organisation's fees for a chosen month.
 * Filters are set through year and month spinners and a search button, or through an organisation
 * picker whose choice is returned to the screen as an activity result. The summary test follows
 * the unpaid-members popup into proxy payment; the details test covers paging, name search and
 * switching organisation. Each test signs a manager in on a reset server.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * The managers' summary and details of an organisation's month.
 */
@RunWith(RobolectricTestRunner.class)
public class PayGatherActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.manager();
    }

    /**
     * Both screens share these control ids, so one helper sets January 2025 and starts the search
     * on either.
     */
    private static void january2025(Activity screen) {
        pick((MySpinner) screen.findViewById(R.id.year_spinner), "2025");
        pick((MySpinner) screen.findViewById(R.id.month_spinner), "1");
        screen.findViewById(R.id.search_btn).performClick();
    }

    /**
     * Rather than driving the picker, the test checks the intent the click started and hands the
     * screen RESULT_OK with the chosen Node under the "data" extra.
     */
    private static void pickOrg(Activity screen, Node org) {
        screen.findViewById(R.id.org_spinner).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrganizationInfoMainActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", org));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSummaryCountsEachOrganisationsMonthAndItsUnpaidMembersLeadToProxyPayment() {
        PayGatherActivity gather = Robolectric.buildActivity(PayGatherActivity.class).setup().get();
        RecyclerView list = gather.findViewById(R.id.recyclerview);
        january2025(gather);
        Await.until(() -> ListRows.count(list) == 1);
        View branch = ListRows.row(list, 0);
        // January figures for the branch: 16 members owe 830 in all and 8 of them paid 430, which
        // leaves the 8 unpaid names listed in the popup below.
        assertEquals("应交：16人  ￥830", text(branch, R.id.aply_info));
        assertEquals("实交：8人  ￥430", text(branch, R.id.real_info));

        // Picking the parent organisation and searching again gives two summary rows; the second
        // shows 2 members paying 100.
        pickOrg(gather, new Node("10", "", "机关党委", null));
        gather.findViewById(R.id.search_btn).performClick();
        Await.until(() -> ListRows.count(list) == 2);
        assertEquals("实交：2人  ￥100", text(ListRows.row(list, 1), R.id.real_info));

        // Row 0's detail link opens a popup listing the unpaid members as name plus staff number;
        // its proxy-pay button starts InsteadPayingActivity.
        ListRows.row(list, 0).findViewById(R.id.detail_info).performClick();
        PopupWindow unpaid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView names = unpaid.getContentView().findViewById(R.id.recyclerview);
        assertEquals(8, ListRows.count(names));
        assertEquals("钱一(S0109)", ((TextView) ListRows.row(names, 0)).getText().toString());
        unpaid.getContentView().findViewById(R.id.instead_pay).performClick();
        assertEquals(InsteadPayingActivity.class.getName(), shadowOf(gather).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailsPageTenMembersAtATimeAndANewSearchOrOrganisationStartsAgain() {
        PayDetailsActivity details = Robolectric.buildActivity(PayDetailsActivity.class).setup().get();
        RecyclerView list = details.findViewById(R.id.recyclerview);
        january2025(details);
        // The first page holds 10 rows; setting loading-more on the swipe layout fetches the next
        // page, bringing all 16 members in, the last at position 15.
        Await.until(() -> ListRows.count(list) == 10);
        ((SwipeToLoadLayout) details.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        Await.until(() -> ListRows.count(list) == 16);
        assertEquals("马丽(S0116)", text(ListRows.row(list, 15), R.id.name));

        ((EditText) details.findViewById(R.id.name)).setText("张三");
        // A name search starts again from the first page and returns the one matching member's
        // row.
        details.findViewById(R.id.search_btn).performClick();
        Await.until(() -> ListRows.count(list) == 1);
        assertEquals("实交：￥50", text(ListRows.row(list, 0), R.id.total_fee));

        ((EditText) details.findViewById(R.id.name)).setText("");
        // The name box is emptied first so the new organisation is not also filtered by name; the
        // pick alone reloads the list, without a search click, showing that branch's two members.
        pickOrg(details, new Node("12", "10", "第二党支部", null));
        Await.until(() -> ListRows.count(list) == 2);
        assertEquals("胡军(S0201)", text(ListRows.row(list, 0), R.id.name));
    }
}
