package cn.com.elsatro.cashiersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.data.entity.CashierInParam;
import cn.com.elsatro.cashiersdk.data.entity.CashierOpenIdParam;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;
import cn.com.elsatro.cashiersdk.ui.CashierCardActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;

import java.security.InvalidParameterException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class CashierInterfaceTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    @Test
    public void payOrderShowsTheOrderAndItsChannelsAndBackCancels() {
        PayFlow flow = new PayFlow("101");
        CashierActivity cashier = flow.openCashier();

        assertEquals("¥50.00", ((TextView) cashier.findViewById(R.id.bill_amount)).getText().toString());
        assertEquals("党费-" + flow.order.get("orderNo"), ((TextView) cashier.findViewById(R.id.tv_pay_order_num)).getText().toString());
        String countdown = ((TextView) cashier.findViewById(R.id.tv_left_pay_time)).getText().toString();
        assertTrue(countdown, countdown.matches("剩余支付时间 00:(29:[0-5]\\d|30:00)"));
        assertEquals(7, PayFlow.channels(cashier).getChildCount());
        View quickRow = PayFlow.channels(cashier).getChildAt(0);
        assertTrue(quickRow.findViewById(R.id.btn_select).isSelected());
        assertEquals("工商银行 借记卡(1234)", ((TextView) quickRow.findViewById(R.id.tv_pay_card)).getText().toString());
        assertEquals("余额支付(剩余：¥200.00)",
                ((TextView) PayFlow.channels(cashier).getChildAt(2).findViewById(R.id.tv_pay_channel_title)).getText().toString());
        Button confirm = cashier.findViewById(R.id.btn_confirm);
        assertEquals("下一步", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        assertTrue(flow.results.isEmpty());

        cashier.onBackPressed();
        assertEquals(1, flow.results.size());
        assertEquals("9001", flow.results.get(0).optString("resultCode"));
        assertEquals("支付取消", flow.results.get(0).optString("resultMsg"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void aRefusedAuthReports9002AndTwoQuickChannelsAreRejected() {
        PayFlow flow = new PayFlow("101");
        flow.payOrder("UNKNOWN_APP");
        Await.until(() -> !flow.results.isEmpty());
        assertEquals("9002", flow.results.get(0).optString("resultCode"));
        assertEquals("R001:商户不存在", flow.results.get(0).optString("resultMsg"));
        assertNull(shadowOf(flow.host).getNextStartedActivity());

        CashierInParam twoQuick = new CashierInParam.Builder().authCode("YOUR_AUTH_CODE")
                .orderCode((String) flow.order.get("orderCode")).supportChannels("QUICK_PAY,QUICKDEBIT_PAY").build();
        try {
            CashierInterface.getInstance().payOrder(flow.host, twoQuick, result -> fail(result));
            fail("accepted two quick channels");
        } catch (InvalidParameterException expected) {
            // only one of QUICK_PAY, QUICKDEBIT_PAY, QUICKCREDIT_PAY
        }
    }

    @Test
    public void manageCardListsTheMembersCardsAndUnbindsThem() {
        PayFlow flow = new PayFlow("102");
        CashierOpenIdParam param = new CashierOpenIdParam.Builder().userToken("").authCode("YOUR_AUTH_CODE")
                .openId("102").nonceStr("nonce").timestamp("20240501120000").sign("sign").env(3).build();
        CashierInterface.getInstance().manageCard(flow.host, param);
        CashierCardActivity cards = PayFlow.next(flow.host, CashierCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_pay_card_list);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        PayFlow.layout(list);
        assertEquals("快捷", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_bindtype)).getText().toString());

        // A quick card is unbound with the member id and its number.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(Server.shared().store.row("cashierCards", "cardId", "K3"));

        // A withholding card is deleted by its id.
        PayFlow.layout(list);
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要解绑以下代扣卡吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertNull(Server.shared().store.row("cashierCards", "cardId", "K4"));
        assertFalse(cards.isFinishing());
    }
}
