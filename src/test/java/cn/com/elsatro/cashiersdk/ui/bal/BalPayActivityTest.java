/*
 * Checks the balance-pay path. Row 2 turns the cashier's confirm button into a next step that
 * opens BalPayActivity. That screen shows the balance and the amount, enables confirm only once
 * the password is long enough, and reports server errors as toasts. The test tries a wrong
 * password and then the right one. It confirms that an unpaid answer sends nothing to the app and
 * keeps the screen open.
 */
package cn.com.elsatro.cashiersdk.ui.bal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elsatro.cashiersdk.PayFlow;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class BalPayActivityTest {

    @Before
    public void setUp() {
        // Resetting the server is what makes the single-payment count checked at the end hold.
        Server.shared().reset();
    }

    @Test
    public void balancePayTakesThePayPasswordAndStaysUnpaid() {
        PayFlow flow = new PayFlow("101");
        CashierActivity cashier = flow.openCashier();
        PayFlow.choose(cashier, 2);
        Button next = cashier.findViewById(R.id.btn_confirm);
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        BalPayActivity bal = PayFlow.next(cashier, BalPayActivity.class);
        assertEquals("¥ 200.00", ((TextView) bal.findViewById(R.id.tv_balance)).getText().toString());
        Button confirm = bal.findViewById(R.id.btn_confirm);
        assertEquals("确认支付 ¥ 50.00", confirm.getText().toString());

        EditText password = bal.findViewById(R.id.et_pay_pwd);
        password.setText("abc12");
        // Five characters leave confirm disabled; six enable it.
        assertFalse(confirm.isEnabled());
        password.setText("abc124");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The expected toast is the server's error code and message joined by a colon. The wait
        // keeps idling the looper until that exact text is the latest toast.
        Await.until(() -> "R017:支付密码错误".equals(ShadowToast.getTextOfLatestToast()));

        password.setText("abc123");
        confirm.performClick();
        Await.until(() -> "R016:订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> payments = Server.shared().store.table("cashierPayments");
        // Two attempts were made but only one payment row exists. The wrong password left no row,
        // and the abc123 attempt was recorded as BALANCE_PAY against card A101.
        assertEquals(1, payments.size());
        assertEquals("BALANCE_PAY", payments.get(0).get("payType"));
        assertEquals("A101", payments.get(0).get("cardId"));
        // The R016 answer is not passed on to the app: results stays empty and BalPayActivity is
        // not finishing.
        assertTrue(flow.results.isEmpty());
        assertFalse(bal.isFinishing());
    }
}
