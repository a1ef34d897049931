/*
 * Checks that ToutcActivity, launched with a sign token and a business code, signs in and then
 * hands off to the screen for that business. open resets the shared test server and clears the
 * session, so each launch starts with no one signed in. It then waits until the activity finishes
 * itself and returns the intent it started. The test sends three business codes through open and,
 * for two of them, builds the target screen from that intent to check what it shows.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineTcActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayOnlineManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ToutcActivityTest {

    /**
     * Each call resets Server.shared() and signs out first, so the three calls in the test share
     * no session or server data. The result is null if the activity finished without starting
     * anything.
     */
    private static Intent open(String bizModel) {
        Server.shared().reset();
        SignInA.signOut();
        Intent intent = new Intent().putExtra("signToken", "TC-SIGN-0002").putExtra("bizModel", bizModel)
                .putExtra("id", "7").putExtra("instanceId", "70").putExtra("taskId", "700");
        ToutcActivity activity = Robolectric.buildActivity(ToutcActivity.class, intent).setup().get();
        // Sign-in completes asynchronously, and the activity finishes only after it has started
        // the next screen. Reading the started intent before this wait could find nothing.
        Await.until(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signsInAndOpensThePageOfTheBusiness() {
        assertEquals(PayOnlineManageActivity.class.getName(), open("DFJN").getComponent().getClassName());
        Intent instead = open("DFDJ");
        assertEquals(InsteadPayingActivity.class.getName(), instead.getComponent().getClassName());
        assertEquals("fromTc", instead.getStringExtra("fromTc"));
        // The intent from open is used unchanged to build the proxy-payment screen, so the
        // organisation name it shows comes from the sign-in ToutcActivity performed.
        InsteadPayingActivity paying = Robolectric.buildActivity(InsteadPayingActivity.class, instead).setup().get();
        assertEquals("第一党支部", ((TextView) paying.findViewById(R.id.tv_org_name)).getText().toString());

        Intent task = open("ZZSH");
        assertEquals(MineTcActivity.class.getName(), task.getComponent().getClassName());
        MineTcActivity page = Robolectric.buildActivity(MineTcActivity.class, task).setup().get();
        // The id, instanceId and taskId extras set in open come back as query parameters after
        // bizModel, in that order, on the H5 route that MineTcActivity loads.
        assertEquals(ConstantUrl.H5_URL + "mine/mine-done?bizModel=ZZSH&id=7&instanceId=70&taskId=700",
                shadowOf((WebView) page.findViewById(R.id.bridgeWebView)).getLastLoadedUrl());
    }
}
