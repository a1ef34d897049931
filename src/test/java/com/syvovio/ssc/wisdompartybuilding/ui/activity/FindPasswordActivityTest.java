/*
 * Checks the find-password screen against the reset Server, with no sign-in. An empty ID card or
 * staff number is refused by toast while the form stays. A staff number that does not match the ID
 * card gets the server's mismatch toast. A match hides the form, shows the answer panel and resets
 * user zhangsan's stored password.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    @Test
    public void opensWithBothFieldsAndRefusesAnEmptyOne() {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        EditText idCard = activity.findViewById(R.id.et_id_card);
        EditText staffNo = activity.findViewById(R.id.et_staff_no);
        // Both inputs are shown from the start.
        assertTrue(idCard.isShown());
        assertTrue(staffNo.isShown());

        // The fields are checked in order, ID card first, so with both empty the ID card message
        // is shown.
        activity.findViewById(R.id.btn_find_pwd).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        idCard.setText("110101199001011234");
        activity.findViewById(R.id.btn_find_pwd).performClick();
        assertEquals("请输入员工编号", ShadowToast.getTextOfLatestToast());
        // Refused before sending: the form stays and the answer panel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ok).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void matchingNumbersResetThePasswordAndShowTheServersAnswer() {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_id_card)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.et_staff_no)).setText("S0002");
        // S0002 does not match this ID card, and the mismatch comes back from the server, so its
        // toast is awaited.
        activity.findViewById(R.id.btn_find_pwd).performClick();
        Await.until(() -> "身份证号与员工编号不匹配".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_staff_no)).setText("S0001");
        // S0001 matches, and the reply swaps the form for the answer panel.
        activity.findViewById(R.id.btn_find_pwd).performClick();
        Await.until(() -> activity.findViewById(R.id.layout_ok).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_findpwd).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_return_content)).getText().toString().contains("后六位"));
        // The new password is the last six digits of the ID card, so 110101199001011234 gives
        // 011234, as the answer text mentioning 后六位 says.
        assertEquals("011234", Server.shared().store.row("users", "useraccount", "zhangsan").get("password"));
    }
}
