/*
 * Drives the sign-in screen under Robolectric against the in-process Server, and each test goes
 * through the same login button click. setUp resets the server and makes the session a guest, then
 * builds a fresh LoginActivity. The signIn helper fills both fields before clicking. The tests
 * then wait for asynchronous results, such as UserInfo reporting a signed-in user or a toast
 * appearing. They also check the cached account, the started MainActivity and that the login
 * screen finishes.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.cache.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // The server is reset first so rows changed by an earlier test cannot leak into this one,
        // and the guest session is set before the activity is built so it starts signed out.
        Server.shared().reset();
        SignIn.guest();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // performClick runs the click listener at once on the test thread, so checks that need no
        // server reply can follow directly.
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void signsInDecodesTheUserCachesTheAccountAndOpensTheMainScreen() {
        signIn("lisi", "123456");
        // The login reply arrives asynchronously, so every check on the decoded user waits until
        // UserInfo reports a signed-in session.
        Await.until(() -> UserInfo.getInstance().isLogin());

        UserInfo user = UserInfo.getInstance();
        assertEquals("李四", user.getUsername());
        assertEquals("102", user.getMemberId());
        assertTrue(user.isPartyFeeManager());
        assertTrue(user.isCanLoginPlatform());
        assertEquals("财务部", user.getWorkUnit());
        assertEquals("第一党支部:组织委员", user.getPartyInnerPost());
        // The account name is cached under "account", and the password is cached encrypted under a
        // key equal to the account name, so decrypting the "lisi" entry must give back the typed
        // password.
        assertEquals("lisi", ACache.get(activity).getAsString("account"));
        assertEquals("123456", CommonUtil.DecryptData(ACache.get(activity).getAsString("lisi"), activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signIn("zhangsan", "654321");
        // The toast carries the server's failure text, so the test waits for that exact text
        // instead of checking right away.
        Await.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.getInstance().isLogin());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        signIn("", "");
        // Neither refusal is awaited, which shows the fields are checked before any request is
        // sent; a password of one space is refused just like an empty one.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        signIn("zhangsan", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skippingSignInEntersAsAGuest() {
        activity.findViewById(R.id.btn_skip_login).performClick();

        assertFalse(UserInfo.getInstance().isLogin());
        // Skipping sign-in leaves isLogin false but stores a token whose decrypted form starts
        // with "APPGUEST".
        assertTrue(CommonUtil.DecryptData(UserInfo.getInstance().getToken(), activity).startsWith("APPGUEST"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
