/*
 * Checks the party statistics screens as a signed-in manager. The first test inserts one meeting
 * into the store and opens the organization-life detail from the main list to read its counts. It
 * then picks another organization through the spinner's result and sees the counts drop to zero.
 * The second test drives the web version through its JavaScript bridge: the page asks for user
 * info, the back key is forwarded to the page, and only the page's own goBack message closes the
 * screen. The helpers build attendee entries and flatten the detail's text rows into one
 * comma-separated string for prefix checks.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JSInterface;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PartyStatisticsMainActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.manager();
    }

    /**
     * Builds one attendee entry holding a member id and its flag, in insertion order.
     */
    private static Map<String, Object> attendance(String memberId, String flag) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("memberId", memberId);
        user.put("flag", flag);
        return user;
    }

    /**
     * The statistics view is the first child of the detail's container frame, and its own
     * container lists the rows. Only TextView children are kept, in order, and joined with commas,
     * so other children do not shift the text.
     */
    private static String rows(Activity activity) {
        View statistics = ((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0);
        LinearLayout rows = statistics.findViewById(R.id.container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) rows.getChildAt(i)).getText().toString());
            }
        }
        return String.join(",", texts);
    }

    @Test
    public void theOrgLifeCountsAreThoseOfThePickedOrgInTheYear() {
        Map<String, Object> meeting = new LinkedHashMap<>();
        meeting.put("theme", "SYS501");
        // The meeting is dated in the current year so that it falls inside the year the detail
        // counts.
        meeting.put("startTime", CommonUtil.getCurrentYear() + "-01-10 09:00");
        meeting.put("deptId", "11");
        // There are two attendees with flags 1 and 0, and the detail is expected to count one
        // person, so only one of them counts.
        meeting.put("users", Arrays.asList(attendance("101", "1"), attendance("102", "0")));
        Server.shared().store.insert("meetings", meeting);

        PartyStatisticsMainActivity main = Robolectric.buildActivity(PartyStatisticsMainActivity.class).setup().get();
        // The second row of the main list opens the detail with the int extra id set to 1, whose
        // title is checked next.
        ListRows.row((RecyclerView) main.findViewById(R.id.swipe_target), 1).findViewById(R.id.rootLayout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("id", -1));
        PartyStatisticsDetailActivity detail = Robolectric.buildActivity(PartyStatisticsDetailActivity.class, open).setup().get();
        assertEquals("组织生活", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The one inserted meeting is expected to show as one meeting with one person in the first
        // category, and none in the second.
        Await.until(() -> rows(detail).startsWith("党员大会：1次|1人,党支部委员会：0次|0人"));

        detail.findViewById(R.id.org_spinner).performClick();
        // Clicking the spinner queues a picker, whose result is fed back with a node for another
        // organization; the counts then read zero, because the meeting belongs to dept 11, not the
        // one picked.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", new Node("12", "10", "第二党支部", null)));
        Await.until(() -> rows(detail).startsWith("党员大会：0次|0人"));
    }

    @Test
    public void theWebPageGetsTheUserAndGoesBackThroughTheBridge() throws Exception {
        PartyStatisticsMainActivityNew activity = Robolectric.buildActivity(PartyStatisticsMainActivityNew.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/party_statistics/dist/index.html", shadowOf(page).getLastLoadedUrl());
        // The page must exist in the app's assets and not be empty; a URL that only names it is
        // not enough.
        assertTrue(activity.getAssets().open("party_statistics/dist/index.html").available() > 0);
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("webToNative");

        bridge.postMessage("{\"action\":\"getUserInfo\"}");
        // A getUserInfo message is answered by evaluating script in the page that carries the
        // user's branch name.
        Await.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"dirOrgName\":\"第一党支部\""));
        // The back key is handed to the page as a goBack action instead of closing the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Await.until(() -> shadowOf(page).getLastEvaluatedJavascript().contains("\"action\":\"goBack\""));
        assertTrue(!activity.isFinishing());
        // Only the page's own goBack message finishes the activity.
        bridge.postMessage("{\"action\":\"goBack\"}");
        Await.until(activity::isFinishing);
    }
}
