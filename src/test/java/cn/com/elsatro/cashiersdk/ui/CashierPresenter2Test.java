/*
 * Drives the cashier through three payment rows and checks three things: what the host app
 * receives in flow.results, which dialogs show, and whether the cashier finishes. Each test resets
 * Server.shared() and opens the cashier for member 101 through PayFlow. It then picks a row with
 * payWith and blocks in Await.until. Await.until idles the main looper until the network answers
 * have been applied, and fails after 20 seconds. Assertions then read both the screen and the
 * server's cashierPayments table.
 */
package cn.com.elsatro.cashiersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elsatro.cashiersdk.PayFlow;
import cn.com.elsatro.cashiersdk.R;

import com.syvovio.ssc.wisdompartybuilding.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class CashierPresenter2Test {

    @Before
    public void setUp() {
        // Clears server state before each test so that payment rows from an earlier test cannot
        // shift lookups such as cashierPayments.get(0).
        Server.shared().reset();
    }

    /**
     * Selects a channel row by index and presses confirm. The label check fails early if the row
     * shows another button text, such as the 下一步 that balance pay shows.
     */
    private static void payWith(CashierActivity cashier, int row) {
        PayFlow.choose(cashier, row);
        Button confirm = cashier.findViewById(R.id.btn_confirm);
        assertEquals("确认支付", confirm.getText().toString());
        confirm.performClick();
    }

    @Test
    public void alipayAnswersUnpaidAndTheAppHearsTheFailure() {
        PayFlow flow = new PayFlow("101");
        CashierActivity cashier = flow.openCashier();
        payWith(cashier, 4);
        // Results arrive asynchronously, so the test waits for the first one before reading index
        // 0. Here the answer for row 4 is 9002 and the cashier closes.
        Await.until(() -> !flow.results.isEmpty());
        assertEquals("9002", flow.results.get(0).optString("resultCode"));
        assertEquals("支付失败", flow.results.get(0).optString("resultMsg"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void weChatAndTheECnyAppAreHandedTheOrderButNotInstalled() {
        PayFlow flow = new PayFlow("101");
        CashierActivity cashier = flow.openCashier();
        payWith(cashier, 5);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请先安装微信", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Dismissing the first dialog is needed for the wait below. That wait asks whether the
        // latest dialog is showing. If this dialog were still open, the wait could pass at once
        // and the message check would read the row 5 dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        payWith(cashier, 6);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未安装数字人民币APP，请下载数字人民币APP", shadowOf(download).getMessage().toString());
        // Cancelling takes the dialog and the loading spinner away.
        download.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Every dialog shown during the test must be closed, including the loading one. After
        // that, no result has reached the app and the cashier is still open.
        Await.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(flow.results.isEmpty());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void theWalletPaysWithTheWalletNotTheQuickPayCard() {
        PayFlow flow = new PayFlow("101");
        CashierActivity cashier = flow.openCashier();
        // Quick pay, chosen first, took the bank card; the wallet row keeps its own.
        assertEquals("中国银行数字钱包 数币钱包(5678)",
                ((TextView) PayFlow.channels(cashier).getChildAt(3).findViewById(R.id.tv_pay_card)).getText().toString());
        payWith(cashier, 3);
        Await.until(() -> !flow.results.isEmpty());
        assertEquals("9002", flow.results.get(0).optString("resultCode"));
        // The server's payment record shows card K2 and type DECP_QUICK_PAY. So the wallet row
        // sent its own card, not the one the quick pay row holds.
        assertEquals("K2", Server.shared().store.table("cashierPayments").get(0).get("cardId"));
        assertEquals("DECP_QUICK_PAY", Server.shared().store.table("cashierPayments").get(0).get("payType"));
        assertTrue(cashier.isFinishing());
    }
}
