/*
 * Checks the yearly paid-fee history. One stored month's fee is changed first. The test then picks
 * a year in the spinner and waits for that year's rows and total. It opens the first row's order
 * through PayFlow and checks it is paid, then switches year and expects both the list and the
 * total to clear.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.PayFlow;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayDetailsTActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PayHistoryActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        // Version B's fee tiles open this version-A screen: signed in through version B only.
        SignInA.signOut();
        SignIn.member();
    }

    @Test
    public void aYearsPaidMonthsAddUpToTheCentAndOneOpensItsOrder() {
        // A fractional realFee makes the expected total fractional, so a total that dropped the
        // decimals would not show 150.5.
        FeeScreens.month("101", "2025", "1").put("realFee", 50.5);
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.swipe_target);
        // Waiting for no_data first lets the initial load for the default year finish before the
        // year is changed.
        Await.until(() -> history.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        FeeScreens.pick((MySpinner) history.findViewById(R.id.spinner1), "2025");
        Await.until(() -> ListRows.count(list) == 3);
        assertEquals("￥150.5", text(history, R.id.total_pay));

        ListRows.row(list, 0).performClick();
        // PayFlow.next returns the PayDetailsTActivity that the row click started, so its views
        // can be read.
        PayDetailsTActivity order = PayFlow.next(history, PayDetailsTActivity.class);
        Await.until(() -> "已支付".equals(text(order, R.id.pay_state)));
        assertEquals("交纳3个月党费", text(order, R.id.pay_desc));
        // A paid order has its cancel button hidden.
        assertEquals(View.GONE, order.findViewById(R.id.cancel_btn).getVisibility());

        // Picking another year starts a fresh query for that year.
        FeeScreens.pick((MySpinner) history.findViewById(R.id.spinner1), "2024");
        // The old rows go at once; the new year's total comes with the server's answer.
        Await.until(() -> ListRows.count(list) == 0 && "￥0.0".equals(text(history, R.id.total_pay)));
    }
}
