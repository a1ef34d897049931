/*
 * Covers order management, publicity and the payment result screen. The first test creates a
 * pending order through the app's submit API, opens it from the unpaid page of the manage screen,
 * voids it, and checks both the stored order and its month row before the list reloads. The others
 * check a year's published accounts, and that the result screen moves on to the order detail after
 * a delay, even across a pause and resume.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.elsatro.cashiersdk.PayFlow;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PayInfoManageActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    @Test
    public void aPendingOrderOpensItsDetailWhereVoidingItTakesItOffTheList() throws Exception {
        SignIn.manager();
        Map<String, Object> month = new HashMap<>();
        month.put("year", "2025");
        month.put("month", "3");
        month.put("payFee", 100);
        // Submitting March 2025 for 100 writes an order; lastOrder reads it back at once, before
        // any screen is built, so it is the order this test made.
        RetrofitWrapper.getInstance(RuntimeEnvironment.getApplication()).getApiService()
                .simpleSubmit("feeorderinfo/simpleSubmit" + CommonUtil.encodeMtoken(), month).execute();
        Map<String, Object> order = FeeScreens.lastOrder();

        PayInfoManageActivity manage = Robolectric.buildActivity(PayInfoManageActivity.class).setup().get();
        // Page 0 of the pager is the unpaid list, holding only the order submitted above.
        View unpaid = ListRows.page((ViewPager) manage.findViewById(R.id.view_pager), 0);
        RecyclerView list = unpaid.findViewById(R.id.swipe_target);
        Await.until(() -> ListRows.count(list) == 1);
        ListRows.row(list, 0).performClick();
        // The detail screen opened by the row click is obtained through PayFlow.next and driven
        // directly.
        PayDetailsTActivity detail = PayFlow.next(manage, PayDetailsTActivity.class);
        Await.until(() -> "待支付".equals(text(detail, R.id.pay_state)));
        assertEquals("李四  2025年3月  ￥100", text(detail, R.id.months));
        detail.findViewById(R.id.cancel_btn).performClick();
        Await.until(detail::isFinishing);
        // Voiding sets the order's payState to 2 and clears the orderId on its month row.
        assertEquals(2, order.get("payState"));
        assertEquals(null, FeeScreens.month("102", "2025", "3").get("orderId"));

        // The list reloads and comes up empty only once the detail's result is handed back to the
        // manage screen.
        PayFlow.returnResult(manage, detail);
        assertEquals(0, ListRows.count(list));
    }

    @Test
    public void thePublicityOfAYearShowsItsAccountsAndAYearNotPublishedSaysSo() {
        SignIn.member();
        PayPublicityActivity publicity = Robolectric.buildActivity(PayPublicityActivity.class).setup().get();
        // This year's answer first (its loading dialog closes), or it could land after 2025's.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, publicity.findViewById(R.id.no_data).getVisibility());
        assertEquals("党费尚未公示", text(publicity, R.id.tv_text));
        // Picking 2025 shows the published accounts, each amount checked as the two-decimal string
        // the screen displays.
        FeeScreens.pick((MySpinner) publicity.findViewById(R.id.year_spinner), "2025");
        Await.until(() -> publicity.findViewById(R.id.publicity_layout).getVisibility() == View.VISIBLE);
        assertEquals("4200.00", text(publicity, R.id.income_money));
        assertEquals("2400.00", text(publicity, R.id.year_money));
        assertEquals("5600.00", text(publicity, R.id.total_money));
        assertEquals(2, ListRows.count((RecyclerView) publicity.findViewById(R.id.expenditure_recyclerview)));
    }

    @Test
    public void theResultScreenGoesOnToTheOrder() {
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("type", 9000).putExtra("id", "M1")).setup().get();
        assertEquals("支付成功", text(result, R.id.text));
        // Idling the main looper for six seconds runs the screen's delayed move on; the started
        // intent carries the same id, M1, that was passed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(PayDetailsTActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M1", detail.getStringExtra("id"));
    }

    @Test
    public void theResultScreenLeftAndReturnedToStillGoesOnToTheOrder() {
        ActivityController<PayResultActivity> result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("type", 9000).putExtra("id", "M1")).setup();
        // Pausing and resuming before the delay ends must not cancel the move on: the detail is
        // still started after six seconds.
        result.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent detail = shadowOf(result.get()).getNextStartedActivity();
        assertEquals(PayDetailsTActivity.class.getName(), detail.getComponent().getClassName());
    }
}
