/*
 * Covers BindCardActivity in two uses: adding a bank card from the card list, and entering an SMS
 * code to pay with the card the cashier already selected. The binding test goes from the cashier
 * to PayCardListActivity and then to BindCardActivity. It fills the BindCardFragment form, checks
 * the validation toasts in order, then verifies the new server card row and that returning the
 * result grows the list from one card to two. The paying test confirms straight from the cashier.
 * It checks that a wrong code only raises a toast, and that the right code sends 9003 with
 * payChannel QUICK_PAY to the app.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.PayFlow;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;
import cn.com.elsatro.cashiersdk.ui.paycard.list.PayCardListActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Reads the displayed text of a view in the activity; the cast fails if the view is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewCardIsBoundWithTheTextedCodeAndJoinsTheList() {
        CashierActivity cashier = new PayFlow("101").openCashier();
        // Tapping the card text of row 0 opens the card list instead of paying.
        PayFlow.channels(cashier).getChildAt(0).findViewById(R.id.tv_pay_card).performClick();
        PayCardListActivity list = PayFlow.next(cashier, PayCardListActivity.class);
        RecyclerView cards = list.findViewById(R.id.rv_pay_card_list);
        // The list fills from a server answer, so the test waits for the member's one existing
        // card before relying on the count.
        Await.until(() -> cards.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.iv_action_one).performClick();
        BindCardActivity bind = PayFlow.next(list, BindCardActivity.class);
        BindCardFragment form = (BindCardFragment) bind.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The bank list is fetched when the form opens. The bank popup opened below needs both
        // entries already loaded.
        Await.until(() -> form.bankAdapter.getItemCount() == 2);
        assertEquals("添加银行卡", text(bind, R.id.tv_bind_card_title));
        // The member's masked name and ID are filled in; the type label reads the card type.
        assertEquals("张*", text(bind, R.id.et_card_owner_name));
        assertEquals("1****************4", text(bind, R.id.et_id_card_no));
        assertEquals("借记卡", text(bind, R.id.tv_pay_card_type));

        ((EditText) bind.findViewById(R.id.et_card_num)).setText("6222020200009999");
        ((EditText) bind.findViewById(R.id.et_phone_num)).setText("13800000001");
        bind.findViewById(R.id.btn_auth_code).performClick();
        // Card number and phone are filled, but asking for a code before choosing a bank is
        // refused with a toast.
        assertEquals("请选择银行名称", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.ll_bank_name).performClick();
        RecyclerView banks = form.bankPopup.getContentView().findViewById(R.id.rv_bankinfor_list);
        // Lays out the popup's list so that getChildAt(0) returns a row; a RecyclerView has no
        // child views until it is laid out.
        PayFlow.layout(banks);
        banks.getChildAt(0).performClick();
        assertEquals("工商银行", text(bind, R.id.tv_bank_name));
        // The filled form enables next step. Pressing it before a code has been requested still
        // only raises a toast.
        assertTrue(bind.findViewById(R.id.btn_next_step).isEnabled());
        bind.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        bind.findViewById(R.id.btn_auth_code).performClick();
        Await.until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send turns the code button into a countdown that starts at 120s.
        assertEquals("120s", text(bind, R.id.btn_auth_code));
        ((EditText) bind.findViewById(R.id.et_auth_code)).setText(PayFlow.lastCode());
        // The code entered above comes from PayFlow.lastCode, so it matches whatever the server
        // last issued.
        bind.findViewById(R.id.btn_next_step).performClick();
        Await.until(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Success finishes the activity with RESULT_OK. The server row links the card to member
        // 101 with type DBIT, which matches the 借记卡 label checked earlier.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        Map<String, Object> card = Server.shared().store.row("cashierCards", "cardNum", "6222020200009999");
        assertNotNull(card);
        assertEquals("101", card.get("memberId"));
        assertEquals("DBIT", card.get("cardType"));

        // The finished activity's result is handed to the list by hand. The list then reloads and
        // the count reaches two.
        PayFlow.returnResult(list, bind);
        Await.until(() -> cards.getAdapter().getItemCount() == 2);
    }

    @Test
    public void payingWithTheChosenCardChecksTheCodeAndTheAppHearsItIsInProcess() {
        PayFlow flow = new PayFlow("101");
        CashierActivity cashier = flow.openCashier();
        // For member 101, with no row chosen, confirm opens BindCardActivity straight away in its
        // code-entry mode, titled 填写验证码.
        cashier.findViewById(R.id.btn_confirm).performClick();
        BindCardActivity pay = PayFlow.next(cashier, BindCardActivity.class);
        assertEquals("填写验证码", text(pay, R.id.tv_bind_card_title));
        assertEquals("工商银行 借记卡", text(pay, R.id.tv_cart_type));
        assertEquals("**** **** **** 1234", text(pay, R.id.tv_card_num));
        assertEquals("确认支付 ¥50.00", text(pay, R.id.btn_confirm));
        assertEquals("138****0001", text(pay, R.id.et_phone_num));
        assertFalse(pay.findViewById(R.id.et_phone_num).isEnabled());

        assertTrue(pay.findViewById(R.id.btn_obtain_auth_code).isEnabled());
        pay.findViewById(R.id.btn_obtain_auth_code).performClick();
        Await.until(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The next input is whichever of 111111 and 222222 differs from the issued code, so the
        // wrong-code case holds whatever code the server sent.
        String code = PayFlow.lastCode();
        ((EditText) pay.findViewById(R.id.et_auth_code)).setText(code.equals("111111") ? "222222" : "111111");
        pay.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> "R010:短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code produces only the R010 toast; no result is delivered to the app.
        assertTrue(flow.results.isEmpty());

        ((EditText) pay.findViewById(R.id.et_auth_code)).setText(code);
        pay.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> !flow.results.isEmpty());
        assertEquals("9003", flow.results.get(0).optString("resultCode"));
        assertEquals("交易处理中", flow.results.get(0).optString("resultMsg"));
        assertEquals("QUICK_PAY", flow.results.get(0).optString("payChannel"));
        // This screen finishes with result code 9999, not RESULT_OK. Returning that result to the
        // cashier makes the cashier finish too.
        assertEquals(9999, shadowOf(pay).getResultCode());
        PayFlow.returnResult(cashier, pay);
        assertTrue(cashier.isFinishing());
    }
}
