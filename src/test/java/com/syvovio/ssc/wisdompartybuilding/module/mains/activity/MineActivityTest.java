/*
 * Drives MineActivity, which hosts an H5 page in a bridge web view, the way the page itself would.
 * setUp resets the test server and stores a signed-in member and that member's menus before each
 * test. open builds the activity and fires onPageFinished by hand, because the shadow web view
 * loads nothing. pageCalls invokes a handler through the bridge interface, as page JavaScript
 * does. lastScript reads the newest script sent back to the page, which is where the answer to a
 * callback id appears.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.PayFlow;
import cn.com.elsatro.cashiersdk.ui.CashierCardActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.module.login.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.module.webview.ScanActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignInA.member();
        SignInA.menus();
    }

    private static MineActivity open(Intent intent) {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
        // The shadow web view never loads a page, so onPageFinished has to be called here. Without
        // this call, the permissions script that the first test checks is never evaluated.
        shadowOf(activity.bridgeWebView).getWebViewClient().onPageFinished(activity.bridgeWebView, "");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * What the page does when it calls one of the app's handlers (the callback id names its answer).
     */
    private static void pageCalls(MineActivity activity, String handler, String data, String callbackId) {
        // Idling the main looper afterwards runs whatever the handler posted. Its started
        // activity, stored value or reply script is then visible when this method returns.
        activity.bridgeWebView.new BridgeInterface().callHandler(handler, data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScript(MineActivity activity) {
        // The looper is idled before reading, so a script posted by an activity result or a
        // handler has already been evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.bridgeWebView).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsTheRouteAndGivesThePageTheUserAndTheMenusPermissions() {
        // The route "/mine/addressBook" loads as H5_URL + "mine/addressBook", so its leading slash
        // is dropped before the two are joined. The id extra 30 reaches the page as "id":30.
        MineActivity activity = open(new Intent().putExtra("url", "/mine/addressBook").putExtra("id", 30));
        assertEquals(ConstantUrl.H5_URL + "mine/addressBook", shadowOf(activity.bridgeWebView).getLastLoadedUrl());
        String script = lastScript(activity);
        // The quotes are escaped because the JSON carrying the menu key and id is itself embedded
        // as a string literal in the evaluated script.
        assertTrue(script.contains("getBtnPermissions") && script.contains("mine:addressBook") && script.contains("\\\"id\\\":30"));

        // The reply to callback id js_1 must carry the app's version text in the last script.
        pageCalls(activity, "getVersion", null, "js_1");
        assertTrue(lastScript(activity).contains("4.9.31"));
        // No reply is expected for an empty callback id. The only checked effect is the icon
        // address stored in SPUtils under Constant.User_Icon.
        pageCalls(activity, "updateIconAction", "http://party.example/files/head.png", "");
        assertEquals("http://party.example/files/head.png", SPUtils.get(Constant.User_Icon, ""));
    }

    @Test
    public void aScanAndAnUploadGoBackToThePage() {
        MineActivity activity = open(new Intent().putExtra("url", "participateIn/care"));
        pageCalls(activity, "scanAction", null, "js_scan");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan activity's result is fed back with a result extra. The reply script must name
        // the js_scan callback and carry the scanned text.
        shadowOf(activity).receiveResult(scan, 161, new Intent().putExtra("result", "QR-42"));
        String script = lastScript(activity);
        assertTrue(script.contains("js_scan") && script.contains("QR-42"));

        pageCalls(activity, "uploadAction", null, "js_upload");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser returns a content URI. In the reply script its slash appears as "\/", as the
        // JSON encoder writes it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/7")));
        script = lastScript(activity);
        assertTrue(script.contains("js_upload") && script.contains("files\\/7"));
    }

    @Test
    public void logoutGoesBackToSignInWithoutSigningInAgain() {
        MineActivity activity = open(new Intent().putExtra("url", "mine/mine-set"));
        pageCalls(activity, "logout", null, "");
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The sign-in screen is told it was opened by a logout through the fromType extra.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("fromType"));
        // The test requires the activity to finish as well as start the sign-in screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bankListShowsTheMembersCardsInTheCashier() {
        // The cashier flow needs its permissions granted before it opens, or the card screen is
        // not reached.
        FeeScreens.grantCashierPermissions();
        MineActivity activity = open(new Intent().putExtra("url", "mine/mine-set"));
        pageCalls(activity, "bankList", null, "");
        CashierCardActivity cards = PayFlow.next(activity, CashierCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_pay_card_list);
        // The card list fills asynchronously from the test server, which holds two cards for the
        // signed-in member.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theOrganisationPickerHandsTheChosenOrganisationBack() {
        // The organisationSelect route, with the other extra set, makes leftBtnAction return a
        // result. The JSON the page passed comes back unchanged as the data extra with RESULT_OK,
        // and the activity finishes.
        MineActivity activity = open(new Intent().putExtra("url", Constant.organizationSelect)
                .putExtra("other", "other").putExtra("id", 12));
        String org = "{\"orgId\":\"11\",\"orgName\":\"第一党支部\"}";
        pageCalls(activity, "leftBtnAction", org, "");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(org, shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertTrue(activity.isFinishing());
    }
}
