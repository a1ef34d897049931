package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syvovio.ssc.wisdompartybuilding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Test
    public void opensWithBothFieldsAndRefusesAnEmptyOne() {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        EditText idCard = activity.findViewById(R.id.et_id_card);
        EditText staffNo = activity.findViewById(R.id.et_staff_no);
        assertTrue(idCard.isShown());
        assertTrue(staffNo.isShown());

        activity.findViewById(R.id.btn_find_pwd).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        idCard.setText("110101199001011234");
        activity.findViewById(R.id.btn_find_pwd).performClick();
        assertEquals("请输入员工编号", ShadowToast.getTextOfLatestToast());
        // Refused before sending: the form stays and the answer panel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ok).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
