/*
 * Drives the proxy-payment screen as a signed-in manager: it waits for the list of owing members,
 * expands one member to show their months, selects that member and pays, then reads the new order
 * back from the server's store and checks that the cashier screen was started. Each test starts
 * from a reset server, a manager session and the cashier permissions, so the three steps in setUp
 * run before any screen is built.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.ui.CashierActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class InsteadPayingActivityTest {

    @Before
    public void setUp() {
        // Resetting before signing in keeps the row counts below independent of anything an
        // earlier test wrote.
        Server.shared().reset();
        SignIn.manager();
        // Granted before the activity is built, so the pay button can reach the cashier start that
        // the test waits for below.
        FeeScreens.grantCashierPermissions();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenMembersMonthsArePaidForInOneOrder() {
        InsteadPayingActivity instead = Robolectric.buildActivity(InsteadPayingActivity.class).setup().get();
        RecyclerView list = instead.findViewById(R.id.recyclerview);
        // The head and the fifteen members of the branch who owe months.
        Await.until(() -> ListRows.count(list) == 16);
        View wangWu = ListRows.row(list, 2);
        assertEquals("王五", text(wangWu, R.id.tv_name));
        assertEquals("60.0", text(wangWu, R.id.money));
        // Clicking a member row expands it: 16 rows become 18, so this member adds two month rows
        // placed right after it, the first at position 3.
        wangWu.performClick();
        assertEquals(18, ListRows.count(list));
        assertEquals("2025年2月党费", text(ListRows.row(list, 3), R.id.describe));

        // Position 2 is still the member row; ticking its box selects the member, and the pay
        // button then reports one person and that member's total of 60.
        ListRows.row(list, 2).findViewById(R.id.selected_chechbox).performClick();
        assertEquals("代缴(1人) ￥60", FeeScreens.text(instead, R.id.djBt));
        instead.findViewById(R.id.djBt).performClick();
        Await.until(() -> shadowOf(instead).peekNextStartedActivity() != null);
        assertEquals(CashierActivity.class.getName(), shadowOf(instead).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> order = FeeScreens.lastOrder();
        assertEquals("102", order.get("memberId"));
        assertEquals(0, order.get("isPerson"));
        assertEquals(60, order.get("payFee"));
        // The month row is linked to the new order through its orderId; both sides go through
        // String.valueOf, so the stored type of the id does not matter.
        assertEquals(String.valueOf(order.get("id")), FeeScreens.month("103", "2025", "3").get("orderId"));
        // After paying, the list reloads to the head plus fourteen owing members, 15 rows, since
        // the paid member no longer owes.
        Await.until(() -> ListRows.count(list) == 15);
    }
}
