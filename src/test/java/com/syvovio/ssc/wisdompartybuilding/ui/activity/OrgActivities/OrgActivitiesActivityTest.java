/*
 * Tests the organisation activities screen as a signed-in member. Its three ViewPager tabs each
 * list meetings from the server. A notice opens a detail screen where the member answers whether
 * they will attend, and a scanned code signs the member in. The list helper reaches a tab's
 * RecyclerView through ListRows.page. participant reads the member's entry straight from the
 * stored meeting, so tests can check what was saved as well as what was shown.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.activity.CaptureActivity;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class OrgActivitiesActivityTest {
    private OrgActivitiesActivity activity;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        activity = Robolectric.buildActivity(OrgActivitiesActivity.class).setup().get();
    }

    /**
     * Each tab page keeps its list under the id swipe_target, and the tab index picks the page in
     * the pager.
     */
    private RecyclerView list(int tab) {
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), tab).findViewById(R.id.swipe_target);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> participant(String meetingId, String memberId) {
        for (Map<String, Object> user : (List<Map<String, Object>>) Server.shared().store.row("meetings", "id", meetingId).get("users")) {
            if (memberId.equals(user.get("memberId"))) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void theTabsPageTheirMeetingsAndANoticeOpensTheMeetingToAnswer() {
        RecyclerView notices = list(0);
        RecyclerView joined = list(1);
        RecyclerView started = list(2);
        // The tabs load independently, so all three counts are awaited together; the joined tab's
        // first page holds 10 rows, and loading more brings in the eleventh.
        Await.until(() -> count(notices) == 2 && count(joined) == 10 && count(started) == 1);
        ListRows.loadMore(joined);
        Await.until(() -> count(joined) == 11);

        ListRows.row(notices, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The second notice row sends meeting id 12 inside a Bundle stored under "bundle", which
        // is how the detail screen receives it.
        assertEquals("12", open.getBundleExtra("bundle").getString("id"));
        OrgActivitieDetailActivity detail = Robolectric.buildActivity(OrgActivitieDetailActivity.class, open).setup().get();
        Await.until(() -> "支部党员大会".equals(((TextView) detail.findViewById(R.id.content_title)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.isattend_layout).getVisibility());

        // Declining with no reason is refused with a toast before anything is sent; once a reason
        // is typed, the same button stores flag "0" and that reason for member 101.
        detail.findViewById(R.id.cancel).performClick();
        assertEquals("请说明不能参会的原因", ShadowToast.getTextOfLatestToast());
        ((MyEditText) detail.findViewById(R.id.reason)).setText("出差");
        detail.findViewById(R.id.cancel).performClick();
        TextView answer = detail.findViewById(R.id.meeting_confirm_result_text);
        Await.until(() -> "不能参与".equals(answer.getText().toString()));
        assertEquals("0", participant("12", "101").get("flag"));
        assertEquals("出差", participant("12", "101").get("reason"));
    }

    @Test
    public void scanningAMeetingsCodeSignsTheMemberInOnce() {
        activity.findViewById(R.id.id_top_right).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Request code 161 and the extra qr_scan_result are what the screen expects from the
        // scanner, and the scanned text "13" is taken as the meeting id.
        shadowOf(activity).receiveResult(scan, 161, new Intent().putExtra("qr_scan_result", "13"));
        Await.until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(participant("13", "101").get("signTime"));

        // A second scan for the same meeting and a scan for meeting "1" are both refused, each
        // with its own toast.
        activity.sign("13");
        Await.until(() -> "您已签到".equals(ShadowToast.getTextOfLatestToast()));
        activity.sign("1");
        Await.until(() -> "无效的签到二维码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChangedAnswerSendsTheStoredReasonWithoutItsLabel() {
        // Writing flag 0 and a reason into the stored row makes the detail screen open in the
        // declined state without going through the form.
        participant("12", "101").put("flag", "0");
        participant("12", "101").put("reason", "出差");
        Bundle bundle = new Bundle();
        bundle.putString("id", "12");
        OrgActivitieDetailActivity detail = Robolectric.buildActivity(OrgActivitieDetailActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        TextView answer = detail.findViewById(R.id.meeting_confirm_result_text);
        Await.until(() -> "不能参与".equals(answer.getText().toString()));
        detail.findViewById(R.id.change).performClick();
        // Switching to attend stores flag "1", and the reason must stay exactly as stored, with no
        // label text added in front.
        detail.findViewById(R.id.sure).performClick();
        Await.until(() -> "1".equals(participant("12", "101").get("flag")));
        // The screen reloads the meeting after the answer is stored.
        Await.until(() -> "确认参与".equals(answer.getText().toString()));
        assertEquals("出差", participant("12", "101").get("reason"));
    }
}
