package com.syvovio.ssc.wisdompartybuilding;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.module.login.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Sets version A's session for a test: a seeded user signed in through version A's own
 * LoginActivity against the server stand-in (call Server.shared().reset() first), or no one.
 */
public final class SignInA {

    private SignInA() {
    }

    /**
     * 张三 (zhangsan), a party member: one open to-do and one unread notice.
     */
    public static void member() {
        as("zhangsan", "123456");
    }

    /**
     * 李四 (lisi), the branch's party-fee manager, who also gets the managers' menus.
     */
    public static void manager() {
        as("lisi", "123456");
    }

    public static void as(String account, String password) {
        signOut();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        Await.until(() -> !SPUtils.get(Constant.User_token, "").isEmpty());
        // The main screen the sign-in started is not the test's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
    }

    /**
     * Stores the signed-in user's menus and data permissions the way the main screen fetches them.
     */
    public static void menus() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version check answers last; its dialog would otherwise come up over the test's screen.
        Await.until(() -> !SPUtils.get(Constant.User_Manage, "").isEmpty()
                && !SPUtils.get(Constant.SystemUser_Permission, "").isEmpty()
                && !SPUtils.get(Constant.User_Tel, "").isEmpty());
    }

    /**
     * Nothing of version A stored (no session, no remembered account); the runtime permissions
     * that sign-in asks for already granted. Call it before a test clicks version A's views.
     */
    public static void signOut() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginActivity.STRINGS);
        // Nor the organisation that its sign-in hands version B's screens.
        UserInfo.getInstance().setDeptId(null);
        UserInfo.getInstance().setOrgName(null);
        // A click that ended an earlier test left ButterKnife's double-click guard shut: it opens
        // again from the main looper, whose queue the test runner emptied.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
