/*
 * Tests the message list's edit mode and the message detail against seeded noticeRecords. The list
 * shows three records for member 101, newest first, with the unread mark visible on unread rows.
 * Edit mode switches the top-right label and shows per-row ticks, which drive the mark-read and
 * delete actions. state() reads a record's state straight from the store to confirm what the
 * server kept. The detail marks its own record read on open and shows either a web view or a
 * scroll view, depending on the message.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessageActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    private static Object state(String id) {
        // The untouched value is a Long 0, so the checks use String.valueOf to compare a marked
        // value as "1" whatever type the store holds.
        return Server.shared().store.row("noticeRecords", "id", id).get("state");
    }

    private static CheckBox tick(RecyclerView list, int position) {
        return ListRows.row(list, position).findViewById(R.id.cb_selected);
    }

    @Test
    public void editModeMarksAndDeletesTheTickedMessages() {
        PersonalMessageActivity activity = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_message);
        Await.until(() -> count(list) == 3);
        // Newest first: the political birthday (unread), the meeting notice (unread), the fee notice.
        assertEquals(View.VISIBLE, ListRows.row(list, 0).findViewById(R.id.iv_mark).getVisibility());
        assertEquals(View.INVISIBLE, ListRows.row(list, 2).findViewById(R.id.iv_mark).getVisibility());

        activity.findViewById(R.id.id_top_right).performClick();
        assertEquals("取消", ((TextView) activity.findViewById(R.id.id_top_right)).getText().toString());
        assertEquals(View.VISIBLE, tick(list, 0).getVisibility());
        // Ticking row 1 then marking read changes only record "1"; record "2", in row 0, stays at
        // 0.
        tick(list, 1).performClick();
        activity.findViewById(R.id.haveRead).performClick();
        Await.until(() -> ListRows.row(list, 1).findViewById(R.id.iv_mark).getVisibility() == View.INVISIBLE);
        assertEquals("1", String.valueOf(state("1")));
        assertEquals(0L, state("2"));

        // Select-all ticks every row; unticking one row keeps the others ticked.
        CheckBox all = activity.findViewById(R.id.cb_selectall);
        // Select-all ticks every row; unticking row 0 clears select-all but leaves rows 1 and 2
        // ticked. The delete then removes those two, leaving record "2".
        all.performClick();
        assertTrue(tick(list, 0).isChecked() && tick(list, 2).isChecked());
        tick(list, 0).performClick();
        assertFalse(all.isChecked());
        assertTrue(tick(list, 1).isChecked() && tick(list, 2).isChecked());
        activity.findViewById(R.id.tv_delete).performClick();
        Await.until(() -> count(list) == 1);
        assertEquals("2", Server.shared().store.where("noticeRecords", "memberId", "101").get(0).get("id"));

        // Leaving edit mode makes a row click open the detail, carrying the record id as an extra.
        activity.findViewById(R.id.id_top_right).performClick();
        ListRows.row(list, 0).findViewById(R.id.layout_message).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("id"));
    }

    @Test
    public void theDetailMarksItselfReadAndShowsAPoliticalBirthdayAsAPage() {
        MessageDetailsActivity birthday = Robolectric.buildActivity(MessageDetailsActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        // Only opening the detail sets record 2's state to 1.
        Await.until(() -> "1".equals(String.valueOf(state("2"))));
        assertEquals("【政治生日】", ((TextView) birthday.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals(View.VISIBLE, birthday.findViewById(R.id.contentWebView).getVisibility());
        assertEquals(View.GONE, birthday.findViewById(R.id.contentScrollView).getVisibility());

        MessageDetailsActivity notice = Robolectric.buildActivity(MessageDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TextView content = notice.findViewById(R.id.tv_content);
        // The notice body loads asynchronously, so the test waits for its text.
        Await.until(() -> content.getText().toString().startsWith("请于5月20日"));
        assertEquals(View.GONE, notice.findViewById(R.id.contentWebView).getVisibility());
    }
}
