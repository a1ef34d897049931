/*
 * Checks the score screen's two ViewPager pages and the detail and instruction screens it opens,
 * using score rows the test inserts into the Server's store. Sixteen one-point rows for member 101
 * make its year total 16, and one twenty-point row for member 102 puts 102 ahead, so 101 ranks
 * second. The first page shows 101's own rows fifteen at a time, and the second lists members with
 * the higher total first. Clicking the second entry opens ScoreDetailActivity for 101 with one
 * category holding all sixteen rows.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PartyMemberScoreActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * A score row of this year on the server.
     */
    private static void score(String memberId, int day, int score) {
        // All rows share one category, so the detail groups them under a single heading. A
        // LinkedHashMap keeps the keys in insertion order.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("memberId", memberId);
        // The row is dated in the current year so the screen's year view includes it.
        row.put("year", CommonUtil.getCurrentYear());
        row.put("category", "学习教育");
        row.put("scoreDesc", "在线学习");
        row.put("score", String.valueOf(score));
        // day becomes a two-digit January day, for example day 7 gives the year followed by
        // "-01-07 09:00:00".
        row.put("integralDate", CommonUtil.getCurrentYear() + String.format("-01-%02d 09:00:00", day));
        Server.shared().store.insert("scores", row);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theYearsTotalRankRowsPublicityAndAMembersDetail() {
        // Sixteen rows is one more than a first page of fifteen, so loadMore has exactly one row
        // to add.
        for (int day = 1; day <= 16; day++) {
            score("101", day, 1);
        }
        score("102", 1, 20);
        PartyMemberScoreActivity activity = Robolectric.buildActivity(PartyMemberScoreActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View mine = ListRows.page(pager, 0);
        RecyclerView rows = mine.findViewById(R.id.swipe_target);
        // The wait covers both the list count and the rank text, since each must be loaded before
        // the assertions.
        Await.until(() -> count(rows) == 15 && text(mine, R.id.tv_party_rank).equals("支部内排名：2"));
        assertEquals("年度总分：16分", text(mine, R.id.tv_total_score));
        assertEquals("1分", text(ListRows.row(rows, 0), R.id.score));
        ListRows.loadMore(rows);
        Await.until(() -> count(rows) == 16);

        ListView publicity = ListRows.page(pager, 1).findViewById(R.id.listview);
        Await.until(() -> publicity.getAdapter().getCount() == 16);
        // Member 102's twenty points put that entry at position 0, so position 1 clicked next is
        // member 101.
        assertEquals("李四    20分", publicity.getAdapter().getItem(0));
        publicity.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("memberId"));
        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, open).setup().get();
        LinearLayout container = detail.findViewById(R.id.container);
        // One child means one category group is shown.
        Await.until(() -> container.getChildCount() == 1);
        assertEquals("学习教育", text(container, R.id.item_title));
        assertEquals(16, count((RecyclerView) container.findViewById(R.id.recyclerview)));

        // The top-right button opens the instruction screen.
        activity.findViewById(R.id.id_top_right).performClick();
        assertEquals(ScoreInstructionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
