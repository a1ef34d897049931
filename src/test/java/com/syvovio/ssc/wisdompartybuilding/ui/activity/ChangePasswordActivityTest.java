/*
 * Checks the change-password screen for a signed-in member against the reset Server. The change
 * helper fills the old, new and confirm fields and taps confirm. Each test then reads the latest
 * toast, checks whether the activity finishes and reads the password stored for user zhangsan.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * Built fresh by setUp after the reset and the member sign-in; both tests and the change
     * helper use it.
     */
    private ChangePasswordActivity activity;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /**
     * All three fields are set on every call, so a later call fully replaces the earlier input.
     */
    private void change(String old, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(password);
        ((EditText) activity.findViewById(R.id.et_confirm_newpwd)).setText(confirm);
        activity.findViewById(R.id.btn_confirm_change).performClick();
    }

    @Test
    public void changesThePasswordOnTheServerAndCloses() {
        change("123456", "abc123", "abc123");
        Await.until(() -> activity.isFinishing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", Server.shared().store.row("users", "useraccount", "zhangsan").get("password"));
    }

    @Test
    public void localChecksAndAWrongOldPasswordKeepTheScreen() {
        // A new password equal to the old one and a confirmation that differs are both checked
        // straight after the click, without waiting.
        change("123456", "123456", "123456");
        assertEquals("新密码与旧密码一致", ShadowToast.getTextOfLatestToast());
        change("123456", "abc123", "abc124");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // A wrong old password comes back from the server, so its toast is awaited; the screen
        // must stay open and the stored password must still be 123456.
        change("000000", "abc123", "abc123");
        Await.until(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue("123456".equals(Server.shared().store.row("users", "useraccount", "zhangsan").get("password")));
    }
}
