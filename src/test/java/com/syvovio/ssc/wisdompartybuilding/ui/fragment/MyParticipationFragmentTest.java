/*
 * Drives the participation tab's web page through its JavaScript bridge as a member. After each
 * message is posted to the bridge, the main looper is idled so the work it queues runs before the
 * checks. The checks cover five things: the user-info reply, hiding and showing the bottom bar,
 * the back key forwarded to the page, the photo picker dialog, and opening organization
 * activities.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities.OrgActivitiesActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JSInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MyParticipationFragmentTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    @Test
    public void thePageActionsReachTheApp() {
        SignIn.member();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyParticipationFragment fragment = MyBussinessFragmentTest.open(activity, R.id.my_participation_layout,
                MyParticipationFragment.class);
        WebView webview = fragment.getView().findViewById(R.id.webview);
        // The tab loads the bundled page from the app's assets.
        assertEquals("file:///android_asset/dist/index.html", shadowOf(webview).getLastLoadedUrl());
        JSInterface page = (JSInterface) shadowOf(webview).getJavascriptInterface("webToNative");

        page.postMessage("{\"action\":\"getUserInfo\"}");
        // The reply is evaluated as script in the page; it repeats the action name and carries the
        // user's id and name.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webview).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"action\":\"getUserInfo\"") && js.contains("\"userId\":\"zhangsan\"")
                && js.contains("\"userName\":\"张三\""));

        page.postMessage("{\"action\":\"hiddenBottomNav\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());
        // The back key is forwarded to the page as a goBack action, and the activity stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webview).getLastEvaluatedJavascript().contains("\"action\":\"goBack\""));
        assertFalse(activity.isFinishing());
        page.postMessage("{\"action\":\"showBottomNav\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom).getVisibility());

        // A pickPhoto request with num 3 shows an AlertDialog.
        page.postMessage("{\"action\":\"pickPhoto\",\"num\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // An organizationLife message makes the main activity start the organization activities
        // screen.
        page.postMessage("{\"action\":\"organizationLife\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OrgActivitiesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
