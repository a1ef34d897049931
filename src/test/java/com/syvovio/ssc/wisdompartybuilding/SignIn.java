package com.syvovio.ssc.wisdompartybuilding;

import static org.robolectric.Shadows.shadowOf;

import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LoginUtils;

import org.robolectric.Robolectric;

/**
 * Sets version B's session for a test: a seeded user signed in through the app's own LoginUtils
 * against the server stand-in (call Server.shared().reset() first), or a guest.
 */
public final class SignIn {

    private SignIn() {
    }

    /**
     * 张三 (zhangsan), a party member.
     */
    public static void member() {
        as("zhangsan", "123456");
    }

    /**
     * 李四 (lisi), the branch's party-fee manager, who may use the statistics platform.
     */
    public static void manager() {
        as("lisi", "123456");
    }

    public static void as(String account, String password) {
        guest();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginUtils(activity).Login(account, CommonUtil.EncryptData(account, activity),
                CommonUtil.EncryptData(password, activity));
        Await.until(() -> UserInfo.getInstance().isLogin());
        // The main screen that sign-in opens is left out of the test's record of started screens.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * The guest session of LoginActivity's skip button: no user, a guest token, no mtoken.
     */
    public static void guest() {
        UserInfo user = UserInfo.getInstance();
        user.setLogin(false);
        user.setToken(CommonUtil.EncryptData("APPGUEST" + CommonUtil.getCurrentTime2(), null));
        user.setmToken(null);
        user.setUserId("");
    }
}
