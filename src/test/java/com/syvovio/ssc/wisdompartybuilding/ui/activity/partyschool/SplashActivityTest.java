/*
 * Checks the splash screen's delayed hand-off to the main screen. The main looper is advanced by
 * hand with idleFor, so the timed start can be pinned between 3900 and 4100 milliseconds. The
 * tests cover three cases: a guest with no cached account, a splash destroyed before the delay
 * ends, and a cached account with automatic sign-in, which must sign in before the main screen
 * opens.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.cache.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.guest();
    }

    @Test
    public void withoutCachedAccountOpensTheMainScreenAfterFourSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 3900 ms, and the main screen has started after 200 ms more (4100
        // ms in all), so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeFourSecondsOpensNothing() {
        // The splash goes through pause, stop and destroy at once, and the pending start must not
        // fire once it is gone.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withCachedAccountAndAutomaticSignInSignsInAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context);
        // The cache keeps the account name under the key account. It keeps the password, encrypted
        // with CommonUtil.EncryptData, under a key equal to that account name. The autologin flag
        // is stored as the string true.
        cache.put("account", "zhangsan");
        cache.put("zhangsan", CommonUtil.EncryptData("123456", context));
        cache.put("autologin", "true");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        // The sign-in happens after the delay, so the test waits for the login state before it
        // reads the full name and the started screen.
        Await.until(() -> UserInfo.getInstance().isLogin());

        assertEquals("张三", UserInfo.getInstance().getFullName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
