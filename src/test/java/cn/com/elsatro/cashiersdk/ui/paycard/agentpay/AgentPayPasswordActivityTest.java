/*
 * Exercises AgentPayPasswordActivity, a two-step screen that resets the pay password. The first
 * step sends an SMS code to the member's phone; the second takes the new password twice. The first
 * test reaches it from the withholding pay screen for member 102. The verified code comes back as
 * a new intent to the same activity, so the test delivers it with controller.newIntent on the
 * controller it built. The second test builds the screen directly from the extras tran_in_type and
 * tran_in_param, and checks that back from the password step restores the code step.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elsatro.cashiersdk.PayFlow;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class AgentPayPasswordActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    private static void type(AgentPayPasswordActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aForgottenPayPasswordIsResetWithTheTextedCode() {
        CashierActivity cashier = new PayFlow("102").openCashier();
        // For member 102, row 1 already holds a withholding card, so confirm leads to
        // BindAgentpayCardActivity in paying mode.
        PayFlow.choose(cashier, 1);
        cashier.findViewById(R.id.btn_confirm).performClick();
        BindAgentpayCardActivity pay = PayFlow.next(cashier, BindAgentpayCardActivity.class);
        pay.findViewById(R.id.tv_forget_password).performClick();
        // Robolectric records the started activity but does not create it. The test therefore
        // waits for the intent and builds the activity from it, keeping the controller so it can
        // deliver later intents.
        Await.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ActivityController<AgentPayPasswordActivity> controller =
                Robolectric.buildActivity(AgentPayPasswordActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
        AgentPayPasswordActivity reset = controller.get();
        assertEquals("找回支付密码", ((TextView) reset.findViewById(R.id.tv_bind_card_title)).getText().toString());
        // The phone number is shown in full, 13800000002, unlike the masked number on the quick
        // pay screen.
        assertEquals("13800000002", ((TextView) reset.findViewById(R.id.tv_phone_number)).getText().toString());

        reset.findViewById(R.id.btn_obtain_auth_code).performClick();
        // A countdown of 120s on the button shows that the send succeeded.
        Await.until(() -> "120s".equals(((TextView) reset.findViewById(R.id.btn_obtain_auth_code)).getText().toString()));
        // The next input is whichever of 111111 and 222222 differs from this code, so the failure
        // case does not depend on which code was issued.
        String code = PayFlow.lastCode();
        type(reset, R.id.et_auth_code, code.equals("111111") ? "222222" : "111111");
        reset.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> "验证码校验失败".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.et_auth_code, code);
        reset.findViewById(R.id.btn_confirm).performClick();
        // The verified code comes back to this singleTop screen, which moves on to the new password.
        Await.until(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent verified = shadowOf(reset).getNextStartedActivity();
        assertEquals(AgentPayPasswordActivity.class.getName(), verified.getComponent().getClassName());
        // Delivering the intent through the same controller keeps this instance, so reset goes on
        // referring to the screen that now shows the password step.
        controller.newIntent(verified);
        Await.until(() -> reset.findViewById(R.id.et_password) != null);

        // abc breaks the rule stated in the toast, which asks for 6 to 20 digits and letters, so
        // confirm only shows that toast.
        type(reset, R.id.et_password, "abc");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertEquals("支付密码为6到20位数字和字母组合", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_ensure_password, "new456");
        // A code that has run out meanwhile: the reset fails and the screen is usable again.
        Map<String, Object> sms = Server.shared().store.row("cashierSmsCodes", "code", code);
        // Marking the code's server row as unverified makes the server refuse the reset.
        sms.put("verified", false);
        reset.findViewById(R.id.btn_confirm).performClick();
        // The wait ends once the latest dialog has closed after the failed request; the activity
        // then stays open.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reset.isFinishing());

        // Setting the row back to verified lets the same button press succeed without requesting a
        // new code.
        sms.put("verified", true);
        reset.findViewById(R.id.btn_confirm).performClick();
        Await.until(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // On success, member 102's stored pay password becomes new456 and the used code is removed
        // from cashierSmsCodes.
        assertEquals("new456", Server.shared().store.row("cashierMembers", "memberId", "102").get("payPassword"));
        assertTrue(Server.shared().store.where("cashierSmsCodes", "code", code).isEmpty());
    }

    @Test
    public void backFromTheNewPasswordStepShowsTheCodeStepAgain() {
        // Built with type 100 and a phone number, the screen opens on the code step.
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), AgentPayPasswordActivity.class)
                .putExtra("tran_in_type", 100).putExtra("tran_in_param", "13800000002");
        ActivityController<AgentPayPasswordActivity> controller =
                Robolectric.buildActivity(AgentPayPasswordActivity.class, forget).setup();
        AgentPayPasswordActivity reset = controller.get();
        // Type 101 with a code value moves this instance to the password step, as the wait for
        // et_password confirms.
        controller.newIntent(new Intent(forget).putExtra("tran_in_type", 101).putExtra("tran_in_param", "123456"));
        Await.until(() -> reset.findViewById(R.id.et_password) != null);

        // Back from the password step does not close the activity. It returns to the code step,
        // showing the phone number from the first intent and an enabled send button.
        reset.onBackPressed();
        Await.until(() -> reset.findViewById(R.id.tv_phone_number) != null);
        assertEquals("13800000002", ((TextView) reset.findViewById(R.id.tv_phone_number)).getText().toString());
        assertTrue(reset.findViewById(R.id.btn_obtain_auth_code).isEnabled());
    }
}
