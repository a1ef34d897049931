/*
 * Tests meeting management for a member: current and past meeting tabs, paging and retry after a
 * failed page, the meeting detail, and the form that starts a meeting. The form's members are
 * chosen on a picker screen. Screens are chained by taking the intent each one starts and building
 * the next activity from it. Results go back through receiveResult, so request and result codes
 * must line up. Server.override replaces the reply of one endpoint, and the stored meetings table
 * is read back to check what the form sent.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.bean.BusinessTypeBean;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Reply;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MeetingManageActivityTest {
    private MeetingManageActivity activity;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        activity = Robolectric.buildActivity(MeetingManageActivity.class).setup().get();
    }

    /**
     * Tab 0 holds current meetings and tab 1 past ones, each list under swipe_target.
     */
    private RecyclerView list(int tab) {
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), tab).findViewById(R.id.swipe_target);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void currentAndPastMeetingsPageAndAMeetingShowsItsMembers() {
        RecyclerView current = list(0);
        RecyclerView past = list(1);
        // Current shows 2 meetings and past shows a first page of 10, so loading more past
        // meetings adds the eleventh.
        Await.until(() -> count(current) == 2 && count(past) == 10);
        ListRows.loadMore(past);
        Await.until(() -> count(past) == 11);

        ListRows.row(current, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, open).setup().get();
        Await.until(() -> "支部党员大会".equals(text(detail, R.id.theme)));
        assertEquals("二号会议室", text(detail, R.id.meeting_place));
        RecyclerView members = detail.findViewById(R.id.recyclerview);
        // The detail lists 3 members once the meeting's theme has arrived, with the first
        // participant's name in row 0.
        assertEquals(3, count(members));
        assertEquals("张三", ((TextView) ListRows.row(members, 0).findViewById(R.id.fragment__internetlog_recycler_item_textview)).getText().toString());
    }

    @Test
    public void aPageOfPastMeetingsTheServerRefusesIsAskedForAgain() {
        RecyclerView past = list(1);
        Await.until(() -> count(past) == 10);
        List<String> pages = new CopyOnWriteArrayList<>();
        // The replacement handler records each requested page, fails only the first call with
        // status 500 and message "down", then answers an empty page 2.
        Server.shared().override("GET", "meetingplan/histList", request -> {
            pages.add(request.query("page"));
            return pages.size() == 1 ? Reply.fail(500, "down") : Reply.ok("page", Reply.page(new ArrayList<>(), 2, 10));
        });
        ListRows.loadMore(past);
        Await.until(() -> "down".equals(ShadowToast.getTextOfLatestToast()));
        ListRows.loadMore(past);
        Await.until(() -> pages.size() == 2);
        // Both requests asked for page 2, so a failed page is not counted as loaded and the next
        // load asks for the same page again.
        assertEquals(Arrays.asList("2", "2"), pages);
    }

    @Test
    public void aMeetingIsStartedWithPickedMembersAfterTheFormsChecks() {
        RecyclerView current = list(0);
        Await.until(() -> count(current) == 2);
        // Loading more moves the current list past its first page, so the reload after the meeting
        // is saved must start from page one to reach 3 rows.
        ListRows.loadMore(current);
        activity.findViewById(R.id.lunch_meeting_btn).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        MeetingLunchActivity form = Robolectric.buildActivity(MeetingLunchActivity.class, start).setup().get();
        MySpinner type = form.findViewById(R.id.meeting_type_spinner);
        // The form fills its meeting-type spinner from the server, so the test waits for the first
        // type before pressing anything.
        Await.until(() -> "支部党员大会".equals(type.getSpinner()));

        form.findViewById(R.id.lunch_meeting_btn).performClick();
        // With no members chosen the form is refused before any other field is checked.
        assertEquals("请选择参会人员！", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = form.findViewById(R.id.recyclerview);
        // Row 0 of the member grid opens the picker.
        ListRows.row(grid, 0).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        MeetingMemberManageActivity picker = Robolectric.buildActivity(MeetingMemberManageActivity.class, pick).setup().get();
        RecyclerView contacts = picker.findViewById(R.id.swipe_target);
        Await.until(() -> count(contacts) == 16);
        picker.findViewById(R.id.all_selected).performClick();
        // Selecting all marks 16 of 16 contacts, and the top-right button finishes with result
        // code 2 and the chosen members.
        assertEquals("16/16  完成", text(picker, R.id.id_top_right));
        picker.findViewById(R.id.id_top_right).performClick();
        assertEquals(2, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(pick, 2, shadowOf(picker).getResultIntent());
        // The grid then has 18 cells: the 16 chosen members plus 2 more.
        assertEquals(18, count(grid));

        ((TextView) form.findViewById(R.id.meeting_theme_edit)).setText("八月支委会");
        ((TextView) form.findViewById(R.id.meeting_conteng_edit)).setText("研究发展党员工作");
        ((TextView) form.findViewById(R.id.meeting_place_edit)).setText("会议室#3");
        ((TextView) form.findViewById(R.id.start_time_input)).setText("2030-08-01 10:00");
        ((TextView) form.findViewById(R.id.end_time_input)).setText("2030-08-01 09:00");
        form.findViewById(R.id.lunch_meeting_btn).performClick();
        // Checks run in order: the # in the place is refused as a special character before the
        // times are compared, and an end time before the start is refused next.
        assertEquals("不能包含特殊字符哦", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.meeting_place_edit)).setText("三号会议室");
        form.findViewById(R.id.lunch_meeting_btn).performClick();
        assertEquals("会议开始时间不能晚于结束时间！", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.end_time_input)).setText("2030-08-01 11:00");
        form.findViewById(R.id.lunch_meeting_btn).performClick();
        Await.until(form::isFinishing);
        // A valid form sends the meeting, finishes with result code 1, and the stored row has
        // createUser 101 and all 16 users.
        assertEquals(1, shadowOf(form).getResultCode());
        Map<String, Object> meeting = Server.shared().store.row("meetings", "title", "八月支委会");
        assertEquals("101", meeting.get("createUser"));
        assertEquals(16, ((List<?>) meeting.get("users")).size());

        // The current meetings load again from the first page, now three.
        shadowOf(activity).receiveResult(start, 1, null);
        Await.until(() -> count(current) == 3);

        // The meeting types are answered at once from the cache the form filled.
        List<BusinessTypeBean.BusinessTypeDetail> cached = new ArrayList<>();
        BusinessTypeBean.getInstance().getBusinessTypeList(form, "ZZSFLX", cached::addAll);
        // The list is checked right after the call without waiting, so the callback must run
        // before getBusinessTypeList returns.
        assertEquals(6, cached.size());
    }

    @Test
    public void clearingTheMemberSearchShowsTheBranchAgain() {
        // Built without an intent; the picker still loads all 16 contacts of the branch.
        MeetingMemberManageActivity picker = Robolectric.buildActivity(MeetingMemberManageActivity.class).setup().get();
        RecyclerView contacts = picker.findViewById(R.id.swipe_target);
        Await.until(() -> count(contacts) == 16);
        TextView search = picker.findViewById(R.id.et_search);
        search.setText("王五");
        picker.findViewById(R.id.btn_search).performClick();
        // A search by name narrows the list to one contact; an empty search reloads the whole
        // branch, and the test waits for the latest dialog to close before counting 16.
        Await.until(() -> count(contacts) == 1);
        search.setText("");
        picker.findViewById(R.id.btn_search).performClick();
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(16, count(contacts));
    }
}
