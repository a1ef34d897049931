/*
 * Covers BindAgentpayCardActivity in two roles: the form that sets up withholding pay, and the
 * screen that pays with an existing withholding card. The first test is for member 101, who has no
 * such card. It picks a bank from one popup and a branch from a search popup, fills identity and
 * phone, gets an SMS code and sets a pay password. It then checks the bound card, the member's
 * password on the server and the cashier's reloaded channel list. The second test is for member
 * 102, who pays with the stored card, and checks the unpaid result that reaches the app.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.PayFlow;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class BindAgentpayCardActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Reads a TextView's text under any view, so the same helper serves the cashier's channel
     * rows, which are passed in as plain Views.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * For an activity, searches from the window's decor view so both overloads share one lookup.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aWithholdingCardIsBoundWithBankSiteCodeAndPassword() {
        CashierActivity cashier = new PayFlow("101").openCashier();
        PayFlow.choose(cashier, 1);
        // Without a withholding card the row disables confirm and its card text asks for a card to
        // be added.
        assertFalse(cashier.findViewById(R.id.btn_confirm).isEnabled());
        TextView addCard = PayFlow.channels(cashier).getChildAt(1).findViewById(R.id.tv_pay_card);
        assertEquals("请添加代扣卡", addCard.getText().toString());
        addCard.performClick();
        BindAgentpayCardActivity bind = PayFlow.next(cashier, BindAgentpayCardActivity.class);
        BindAgentCardFragment form = (BindAgentCardFragment) bind.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("开通代扣支付", text(bind, R.id.tv_bind_card_title));
        // The bank list arrives from the server; the popup opened next needs its two entries
        // loaded.
        Await.until(() -> form.typeAdapter.getItemCount() == 2);
        // The branch field is disabled before any bank is chosen.
        assertFalse(bind.findViewById(R.id.et_bank_site).isEnabled());

        bind.findViewById(R.id.ll_bank_name).performClick();
        RecyclerView types = form.typePopup.getContentView().findViewById(R.id.rv_bankinfor_list);
        PayFlow.layout(types);
        types.getChildAt(0).performClick();
        assertEquals("工商银行", text(bind, R.id.tv_bank_name));
        // Typing into the branch field fills siteAdapter; one branch is expected for this text,
        // and its popup row is laid out before the tap.
        type(bind, R.id.et_bank_site, "西单");
        Await.until(() -> form.siteAdapter.getItemCount() == 1);
        RecyclerView sites = form.sitePopup.getContentView().findViewById(R.id.rv_bankinfor_list);
        PayFlow.layout(sites);
        sites.getChildAt(0).performClick();
        // Choosing the branch replaces the typed text with the full branch name.
        assertEquals("工商银行北京西单支行", text(bind, R.id.et_bank_site));

        type(bind, R.id.et_bank_card_num, "6222020200007777");
        type(bind, R.id.et_user_name, "张三");
        type(bind, R.id.et_id_card_no, "110101199001011234");
        type(bind, R.id.et_phone_num, "13800000001");
        bind.findViewById(R.id.btn_auth_code).performClick();
        Await.until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_auth_code, PayFlow.lastCode());
        type(bind, R.id.et_pay_pwd, "123456");
        type(bind, R.id.et_ensure_pwd, "123456");
        bind.findViewById(R.id.btn_next_step).performClick();
        // 123456 is all digits, so the 6 to 20 digits-and-letters rule rejects it before any
        // request is made.
        assertEquals("支付密码为6到20位数字和字母组合", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_pay_pwd, "abc456");
        bind.findViewById(R.id.btn_next_step).performClick();
        // Only the first password field changed, so the two fields now differ and the match check
        // fires.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_ensure_pwd, "abc456");
        bind.findViewById(R.id.btn_next_step).performClick();
        Await.until(bind::isFinishing);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> card = Server.shared().store.row("cashierCards", "cardNum", "6222020200007777");
        assertNotNull(card);
        // The card is stored with bindType WITHHOLDCARD. Binding also sets member 101's pay
        // password to abc456.
        assertEquals("WITHHOLDCARD", card.get("bindType"));
        assertEquals("abc456", Server.shared().store.row("cashierMembers", "memberId", "101").get("payPassword"));

        // The cashier reloads its channels once, showing the new card.
        PayFlow.returnResult(cashier, bind);
        // The wait ends only when row 1 shows the new card's bank, type and last four digits.
        Await.until(() -> text(PayFlow.channels(cashier).getChildAt(1), R.id.tv_pay_card).equals("工商银行 借记卡(7777)"));
        // The container holds one child and the list still has seven rows, so the reload replaced
        // the channel view rather than adding a second copy.
        assertEquals(1, ((FrameLayout) cashier.findViewById(R.id.pay_channel_container)).getChildCount());
        assertEquals(7, PayFlow.channels(cashier).getChildCount());
    }

    @Test
    public void withholdingPayIsUnpaidAndTheAppHearsTheFailure() {
        PayFlow flow = new PayFlow("102");
        CashierActivity cashier = flow.openCashier();
        PayFlow.choose(cashier, 1);
        // Member 102's row 1 already shows the 4321 card, so confirm goes straight to the paying
        // form.
        assertEquals("农业银行 借记卡(4321)", text(PayFlow.channels(cashier).getChildAt(1), R.id.tv_pay_card));
        cashier.findViewById(R.id.btn_confirm).performClick();
        BindAgentpayCardActivity pay = PayFlow.next(cashier, BindAgentpayCardActivity.class);
        // The form shows the title 支付, the bank, the masked card number and the amount on the
        // confirm button.
        assertEquals("支付", text(pay, R.id.tv_bind_card_title));
        assertEquals("农业银行", text(pay, R.id.tv_cart_type));
        assertEquals("**** **** **** 4321", text(pay, R.id.tv_card_num));
        assertEquals("确认支付 ¥50.00", text(pay, R.id.btn_confirm));

        // abc123 is typed into et_auth_code on this paying screen; the server accepts it and
        // answers that the order is unpaid.
        type(pay, R.id.et_auth_code, "abc123");
        pay.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> !flow.results.isEmpty());
        JSONObject result = flow.results.get(0);
        assertEquals("9002", result.optString("resultCode"));
        assertEquals("订单未支付", result.optString("resultMsg"));
        assertEquals("DS", result.optString("payChannel"));
        // The app receives 9002 with payChannel DS, the user sees a toast, and the payment row
        // records card K4.
        assertEquals("支付失败，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("K4", Server.shared().store.table("cashierPayments").get(0).get("cardId"));
        // Unlike the quick pay screen's 9999, this screen finishes with RESULT_OK. Returning that
        // result closes the cashier.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        PayFlow.returnResult(cashier, pay);
        assertTrue(cashier.isFinishing());
    }
}
