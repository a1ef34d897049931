/*
 * Pays a manager's unpaid month online: the form on the first pager page is checked against the
 * monthly standard, a valid submit writes a fee order and a cashier order and starts the cashier
 * screen, and a reported cashier result leads on to the order detail. Each test resets the server,
 * signs a manager in and grants the cashier permissions before the screen is built.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.elsatro.cashiersdk.AppInterfaceHolder;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PayOnlineManageActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.manager();
        FeeScreens.grantCashierPermissions();
    }

    /**
     * Fills both boxes before each submit, so an empty note really clears the note left by the
     * previous call.
     */
    private static void submit(View page, String amount, String note) {
        ((EditText) page.findViewById(R.id.monthly_pay)).setText(amount);
        ((EditText) page.findViewById(R.id.pay_note)).setText(note);
        page.findViewById(R.id.submit).performClick();
    }

    @Test
    public void theUnpaidMonthIsOrderedPaidThroughTheCashierAndTheResultWindowAsksForTheOrder() {
        PayOnlineManageActivity online = Robolectric.buildActivity(PayOnlineManageActivity.class).setup().get();
        View page = ListRows.page((ViewPager) online.findViewById(R.id.view_pager), 0);
        RecyclerView months = page.findViewById(R.id.recyclerview);
        // One unpaid month is listed, with a standard total of 100.
        Await.until(() -> ListRows.count(months) == 1);
        assertEquals("100", ((TextView) page.findViewById(R.id.monthly_pay)).getText().toString());
        assertEquals("第一党支部", ((TextView) page.findViewById(R.id.org_name)).getText().toString());

        // With a standard of 100, 90 is refused as below it, 120 with no note is refused because
        // paying more needs a note, and 120 with a note goes through.
        submit(page, "90", "");
        assertEquals("总金额不能小于月度标准总额", ShadowToast.getTextOfLatestToast());
        submit(page, "120", "");
        assertEquals("总金额大于月度标准总额时，备注说明不能为空", ShadowToast.getTextOfLatestToast());
        submit(page, "120", "自愿多交");
        Await.until(() -> shadowOf(online).peekNextStartedActivity() != null);
        assertEquals(CashierActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> order = FeeScreens.lastOrder();
        assertEquals(120, order.get("payFee"));
        // The new order is still unpaid, with payState -1, and the month row points at it by id.
        assertEquals(-1, order.get("payState"));
        assertEquals(String.valueOf(order.get("id")), FeeScreens.month("102", "2025", "3").get("orderId"));
        // The cashier order keeps the amount times 100 as a long: 120 becomes 12000L.
        assertEquals(12000L, Server.shared().store.row("cashierOrders", "orderCode", order.get("orderCode")).get("orderAmt"));

        // A result is reported through the cashier's app interface and the looper idled six
        // seconds; the store still has the order unpaid, so the not-paid toast shows and the
        // detail screen opens with the order's id.
        AppInterfaceHolder.getInstance().getAppInterface().getPayResult(AppInterfaceHolder.buildResult("9000", "支付成功", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Await.until(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        Intent detail = shadowOf(online).getNextStartedActivity();
        assertEquals(PayDetailsTActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(order.get("id")), detail.getStringExtra("id"));
    }
}
