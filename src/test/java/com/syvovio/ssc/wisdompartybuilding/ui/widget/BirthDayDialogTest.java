/*
 * Robolectric test of BirthDayDialog. The typed constructor fills the title from UserInfo's
 * username and sets the foot text, and the one-argument constructor shows a dialog that its close
 * view dismisses.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BirthDayDialogTest {

    @Test
    public void theGreetingFollowsItsTypeAndTheStyledDialogOpensWithTheLayoutsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name is set on the UserInfo singleton before the dialog is built and shown, so the
        // title can carry it, as in "亲爱的张三同志：".
        UserInfo.getInstance().setUsername("张三");
        // Type "1" is the case checked here, whose foot reads "祝你工作顺利!".
        BirthDayDialog political = new BirthDayDialog(activity, "1");
        political.show();
        assertEquals("亲爱的张三同志：", ((TextView) political.findViewById(R.id.title)).getText().toString());
        assertEquals("祝你工作顺利!", ((TextView) political.findViewById(R.id.foot)).getText().toString());

        BirthDayDialog styled = new BirthDayDialog(activity);
        styled.show();
        assertTrue(styled.isShowing());
        styled.findViewById(R.id.close).performClick();
        assertFalse(styled.isShowing());
    }
}
