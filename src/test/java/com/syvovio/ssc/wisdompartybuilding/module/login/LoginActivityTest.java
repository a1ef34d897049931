/*
 * These tests check LoginActivity against Server.shared(), which is reset before each test, with
 * stored preferences cleared and permissions granted by SignInA.signOut. Its helpers type the
 * account and password and press login, and awaitNextStarted polls the main looper until the
 * activity starts another one. They check a sign-in that stores the session and opens
 * MainActivity; the empty-field and wrong-password messages; a remembered password that signs in
 * automatically except after logout; a sign token that works once and hands its address on as
 * urlTc; and a denied permission that is not asked for again.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.entity.UserInfoBean;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // The seeded accounts and one-time sign tokens are restored before each test, and stored
        // preferences are cleared afterwards by signOut.
        Server.shared().reset();
        SignInA.signOut();
    }

    private static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * The idle runs what the text changes posted before the login click reads the fields.
     */
    private static void signIn(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static Intent awaitNextStarted(LoginActivity activity) {
        // peek only waits for the intent without taking it, and the get that follows takes it off
        // the queue, so a later call sees the next one.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signsInStoresTheSessionAndOpensTheMainScreen() {
        // No extras: no sign token, no logout flag.
        LoginActivity activity = start(null);
        // Version B's automatic sign-in, skip and visitor controls don't show here.
        for (int id : new int[]{R.id.lock_login, R.id.btn_skip_login, R.id.visitor_textview}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        signIn(activity, "zhangsan", "123456");

        // The sign-in answers asynchronously, so the wait comes before the activity is expected to
        // finish.
        assertEquals(MainActivity.class.getName(), awaitNextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(SPUtils.get(Constant.User_token, "").length() > 0);
        UserInfoBean user = new Gson().fromJson(SPUtils.get(Constant.User_Info, ""), UserInfoBean.class);
        assertEquals("张三", user.getUsername());
        assertEquals("第一党支部", user.getDefaultDeptName());
        // The int default makes SPUtils return the stored score as a number.
        assertEquals(85, (int) SPUtils.get(Constant.User_myScore, 0));
        assertEquals("zhangsan", SPUtils.get(Constant.User_phone, ""));
        // Not remembered: no password kept.
        assertEquals("", SPUtils.get(Constant.User_psd, "-"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() {
        LoginActivity activity = start(null);
        // An empty password is refused before any request, so the toast is there at once without
        // waiting.
        signIn(activity, "zhangsan", "");
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());

        // The wrong-password message comes from the server's answer, which arrives later, so the
        // test waits for it.
        signIn(activity, "zhangsan", "654321");
        Await.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused sign-in stores no token.
        assertEquals("", SPUtils.get(Constant.User_token, ""));
    }

    @Test
    public void aRememberedPasswordSignsInOnTheNextStartButNotAfterLogout() {
        LoginActivity first = start(null);
        // Turning on remember password before sign-in makes the screen store User_Save and the
        // encrypted password.
        first.findViewById(R.id.savePwd).performClick();
        signIn(first, "lisi", "123456");
        awaitNextStarted(first);
        assertTrue(SPUtils.get(Constant.User_Save, false));
        // Kept encrypted, not as typed.
        assertNotEquals("123456", SPUtils.get(Constant.User_psd, "123456"));

        // A new start fills in the remembered account and signs in by itself without a click.
        LoginActivity next = start(null);
        assertEquals("lisi", ((EditText) next.findViewById(R.id.et_account)).getText().toString());
        assertEquals(MainActivity.class.getName(), awaitNextStarted(next).getComponent().getClassName());

        // With fromType "logout", the remembered password is filled in but there is no automatic
        // sign-in: after idling, nothing has been started.
        LoginActivity afterLogout = start(new Intent().putExtra("fromType", "logout"));
        // The field shows the plain password, decrypted from the stored value.
        assertEquals("123456", ((EditText) afterLogout.findViewById(R.id.et_password)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(afterLogout).getNextStartedActivity());
    }

    @Test
    public void aSignTokenSignsInOnceAndHandsItsAddressToTheMainScreen() {
        String url = "http://tc.example/h5/mine/mine-done?bizModel=ZZSH";
        // signToken starts a sign-in as soon as the screen opens; url is the address passed on to
        // the main screen.
        Intent sso = new Intent().putExtra("signToken", "TC-SIGN-0001").putExtra("url", url);
        LoginActivity activity = start(sso);

        Intent main = awaitNextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The address reaches MainActivity as urlTc.
        assertEquals(url, main.getStringExtra("urlTc"));
        assertTrue(SPUtils.get(Constant.User_Info, "").contains("张三"));

        // A sign token works once.
        start(sso);
        // The second start with the spent token ends in the failure toast instead of opening a
        // screen.
        Await.until(() -> "单点登录失败，请重新进入".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeniedPermissionIsNotAskedForOverAndOver() {
        // Denied permissions make the activity ask for them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LoginActivity.STRINGS);
        LoginActivity activity = start(null);
        for (String permission : LoginActivity.STRINGS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The request made during startup, before any answer is given.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, with the rationale flag already set.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // The same request object shows that no new request was made after the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
