/*
 * These tests check MainActivity against Server.shared(), which is reset before each test and
 * signed in as the member. They cover switching between the four tabs and their checked label
 * style, the menus, permissions and phone number the screen stores, the update prompt and its
 * download, exiting on a second back press, and handing a urlTc address to MineTcActivity. Answers
 * from the network arrive on the paused main looper, so Await.until polls that looper until the
 * stored values or the dialog appear.
 */
package com.syvovio.ssc.wisdompartybuilding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineTcActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.HomePageFragment;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.MineFragment;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.ParticipateFragment;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.StudyFragment;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // The reset comes before sign-in because SignInA.member signs in against the server's
        // seeded accounts.
        Server.shared().reset();
        SignInA.member();
    }

    /**
     * Fails with a NullPointerException if no fragment has the tag, and fails the assertion if it
     * is hidden.
     */
    private static Fragment shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment.isVisible());
        return fragment;
    }

    /**
     * The first idle finishes pending fragment work before the click; the second commits the
     * switch. The label must then have the checked colour and 14 sp, which is 28 px when
     * scaledDensity is 2.
     */
    private static void tab(MainActivity activity, int layout, int text, String tag, Class<?> fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isInstance(shown(activity, tag)));
        TextView label = activity.findViewById(text);
        assertEquals(ContextCompat.getColor(activity, R.color.tab_bottom_line), label.getCurrentTextColor());
        assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);
    }

    @Test
    public void theFourTabsSwitchWithTheirCheckedStyle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is tagged "0", and the other tabs are "1" to "3".
        assertTrue(shown(activity, "0") instanceof HomePageFragment);
        // Version B's business tab doesn't show here.
        assertEquals(View.GONE, activity.findViewById(R.id.my_bussiness_layout).getVisibility());

        tab(activity, R.id.my_partyhistory_layout, R.id.my_parthistory_text, "1", StudyFragment.class);
        // Leaving a tab keeps its fragment under its tag but no longer visible, and the home label
        // returns to the unchecked grey.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        TextView home = activity.findViewById(R.id.mainpage_text);
        assertEquals(ContextCompat.getColor(activity, R.color.grey_848ea5), home.getCurrentTextColor());
        tab(activity, R.id.my_participation_layout, R.id.my_participation_text, "2", ParticipateFragment.class);
        tab(activity, R.id.my_setting_layout, R.id.my_setting_text, "3", MineFragment.class);
        tab(activity, R.id.mainpage_layout, R.id.mainpage_text, "0", HomePageFragment.class);
    }

    /**
     * This screen's prompt: a main screen of an earlier test may still get its answer and show
     * its own.
     */
    private static AlertDialog updatePrompt(MainActivity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog whose context wraps this activity counts, which leaves out prompts
            // from main screens of earlier tests.
            if (dialog instanceof AlertDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void storesTheMenusAndPermissionsAndOffersTheNewerVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answers may arrive in any order, so the wait lasts until the prompt and both stored
        // values are all present.
        Await.until(() -> updatePrompt(activity) != null
                && !SPUtils.get(Constant.User_Manage, "").isEmpty()
                && !SPUtils.get(Constant.SystemUser_Permission, "").isEmpty());

        // The quoted "/fee" is a menu path inside the stored JSON text.
        assertTrue(SPUtils.get(Constant.User_Manage, "").contains("\"/fee\""));
        assertTrue(SPUtils.get(Constant.SystemUser_Permission, "").contains("fee:view"));
        // The stored version 4.9.31 differs from the 4.9.32 apk that the prompt offers to
        // download.
        assertEquals("4.9.31", SPUtils.get(Constant.App_Version, ""));
        assertEquals("0571-88880000", SPUtils.get(Constant.User_Tel, ""));
        AlertDialog dialog = updatePrompt(activity);
        assertEquals("为了您更好的体验，请更新到最新版本。", shadowOf(dialog).getMessage().toString());
        // The positive button starts an ACTION_VIEW intent for the download address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("api/file/download/wisdomparty-4.9.32.apk"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two presses in quick succession: the first shows the toast and keeps the activity, and
        // the second finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点一次就退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAddressFromAnotherAppOpensItsPage() {
        String url = "http://tc.example/h5/mine/mine-done?bizModel=ZZSH&id=3";
        // With a urlTc extra, the screen starts MineTcActivity with the same address and finishes
        // itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlTc", url)).setup().get();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineTcActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("urlTc"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVersionWithFewerDigitsCanStillBeTheNewer() {
        // Every seeded row in the server's appVersions table is set before the activity starts, so
        // the version check reads 5.0.0.
        for (Map<String, Object> version : Server.shared().store.table("appVersions")) {
            version.put("appVersion", "5.0.0");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 5.0.0 has fewer digits than the 4.9.31 stored above, yet the prompt must still appear;
        // otherwise Await times out after 20 s.
        Await.until(() -> updatePrompt(activity) != null);
    }
}
