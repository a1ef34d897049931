/*
 * Checks the main screen's five tabs, each backed by one fragment, and how the screen handles
 * sign-in state, back presses, uploaded pictures and recreation. TABS and FRAGMENTS are parallel
 * arrays indexed by tab position. assertShown uses them to require that only the fragment at the
 * given index is visible. Each test resets the server, then chooses guest or member sign-in before
 * building the activity. After clicks whose effects are posted rather than run at once, the tests
 * idle the main looper.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MainPageFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MyBussinessFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MyParticipationFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MyPartyHistoryFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MySettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Position i here must match position i in FRAGMENTS, because assertShown and the tab loops
     * pair them by index.
     */
    private static final int[] TABS = {R.id.mainpage_layout, R.id.my_bussiness_layout, R.id.my_participation_layout,
            R.id.my_partyhistory_layout, R.id.my_setting_layout};
    private static final Class<?>[] FRAGMENTS = {MainPageFragment.class, MyBussinessFragment.class,
            MyParticipationFragment.class, MyPartyHistoryFragment.class, MySettingFragment.class};

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Matches the exact class rather than using instanceof, so a subclass would not count, and
     * fails the test with an AssertionError naming the type when the fragment manager holds none.
     */
    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * For tab 2, fragments 0, 1, 3 and 4 must report hidden and fragment 2 must not; the assertion
     * message names the fragment whose state is wrong.
     */
    private static void assertShown(MainActivity activity, int tab) {
        for (int i = 0; i < FRAGMENTS.length; i++) {
            Fragment fragment = fragment(activity, FRAGMENTS[i].asSubclass(Fragment.class));
            assertEquals(FRAGMENTS[i].getSimpleName(), i != tab, fragment.isHidden());
        }
    }

    @Test
    public void aGuestIsAskedToSignInForTabsOneToFourAndComesBackAfterSigningIn() {
        SignIn.guest();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(activity, 0);

        // Tabs 1 to 4 need a signed-in user: as a guest each click keeps tab 0 shown and opens a
        // dialog, and the negative button closes it so the next tab can be tried.
        for (int tab = 1; tab < TABS.length; tab++) {
            activity.findViewById(TABS[tab]).performClick();
            // Idling the main looper runs the posted fragment and dialog work before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(activity, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // This time the positive button is chosen, which must start LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and finish the main screen.
        activity.findViewById(R.id.my_setting_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        // The login screen is built from the intent the main screen actually sent, so the whole
        // round trip uses real data.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_account)).setText("zhangsan");
        ((EditText) loginActivity.findViewById(R.id.et_password)).setText("123456");
        loginActivity.findViewById(R.id.btn_login).performClick();
        Await.until(() -> UserInfo.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberSwitchesTabsAndBackTwiceExits() {
        SignIn.member();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Walks the tabs from last to first so every click changes the visible fragment, ending
        // back on tab 0.
        for (int tab = TABS.length - 1; tab >= 0; tab--) {
            activity.findViewById(TABS[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(activity, tab);
        }

        // The first back press only shows a toast and keeps the screen open; a second press
        // straight after finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUploadedPictureBecomesTheHeadOnTheSettingsTabAndGoesToTheParticipationPage() {
        SignIn.member();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.my_setting_layout).performClick();
        // With the settings tab shown, the single uploaded path becomes the user's head picture,
        // in UserInfo and in the server's users row for userId 1.
        activity.onUploadPicSuccess(new String[]{"files/head.jpg"});
        Await.until(() -> "files/head.jpg".equals(UserInfo.getInstance().getIcon()));
        assertEquals("files/head.jpg", Server.shared().store.row("users", "userId", "1").get("icon"));

        activity.findViewById(R.id.my_participation_layout).performClick();
        // With the participation tab shown, the paths go to that tab's web page as a pickPhoto
        // action instead; the JSON sent to the page escapes the slash, hence the match on
        // files\/b.jpg.
        activity.onUploadPicSuccess(new String[]{"files/a.jpg", "files/b.jpg"});
        shadowOf(Looper.getMainLooper()).idle();
        WebView webview = fragment(activity, MyParticipationFragment.class).getView().findViewById(R.id.webview);
        String js = shadowOf(webview).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"action\":\"pickPhoto\"") && js.contains("files\\/b.jpg"));
    }

    @Test
    public void aHeadSavedAfterTheSettingsTabIsGoneIsKeptForTheNextOne() {
        SignIn.member();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.my_setting_layout).performClick();
        activity.onUploadPicSuccess(new String[]{"files/head.jpg"});
        // Removing the settings fragment right after the upload checks that the head saved later
        // still reaches UserInfo after the fragment that started the save is gone.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment(activity, MySettingFragment.class)).commitNow();
        Await.until(() -> "files/head.jpg".equals(UserInfo.getInstance().getIcon()));
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentPerTab() {
        SignIn.guest();
        // After recreate the fragment manager must hold five fragments, one per tab, with only the
        // first visible, so the restored fragments are not added a second time.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(FRAGMENTS.length, activity.getSupportFragmentManager().getFragments().size());
        assertShown(activity, 0);
    }
}
