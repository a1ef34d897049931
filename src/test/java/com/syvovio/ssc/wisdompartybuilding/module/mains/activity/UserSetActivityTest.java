package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSetActivityTest {

    private static String text(UserSetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredUserFieldsAndTheVersion() {
        SignInA.signOut();
        SPUtils.put(Constant.User_name, "张三");
        SPUtils.put(Constant.User_bumen, "第一党支部");
        SPUtils.put(Constant.User_phone, "13800000001");
        UserSetActivity activity = Robolectric.buildActivity(UserSetActivity.class).setup().get();

        assertEquals("张三", text(activity, R.id.name_tv));
        assertEquals("第一党支部", text(activity, R.id.bumen_tv));
        assertEquals("13800000001", text(activity, R.id.phone_tv));
        assertEquals("", text(activity, R.id.email_tv));
        assertEquals("v4.9.31", text(activity, R.id.version_num));
        activity.findViewById(R.id.back_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
