/*
 * Checks that UserSetActivity shows the profile fields that SignInA.member stored at sign-in, plus
 * the app version. It also checks that the back control finishes the screen. The server is reset
 * before sign-in, so the stored profile is the test server's member.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class UserSetActivityTest {

    /**
     * Reads the text of the TextView with the given id as a plain string.
     */
    private static String text(UserSetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserThatVersionAsSignInStoredAndTheVersion() {
        Server.shared().reset();
        SignInA.member();
        UserSetActivity activity = Robolectric.buildActivity(UserSetActivity.class).setup().get();

        assertEquals("张三", text(activity, R.id.name_tv));
        assertEquals("示范集团公司", text(activity, R.id.company_tv));
        assertEquals("信息中心", text(activity, R.id.bumen_tv));
        assertEquals("工程师", text(activity, R.id.gangwei_tv));
        assertEquals("S0001", text(activity, R.id.gonghao_tv));
        assertEquals("zhangsan", text(activity, R.id.phone_tv));
        assertEquals("zhangsan@party.example", text(activity, R.id.email_tv));
        // The version label is the version name with a "v" in front.
        assertEquals("v4.9.31", text(activity, R.id.version_num));
        activity.findViewById(R.id.back_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
