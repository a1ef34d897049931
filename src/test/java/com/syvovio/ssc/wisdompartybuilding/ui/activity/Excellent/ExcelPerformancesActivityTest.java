/*
 * Checks a member's role-model records screen. Its ViewPager gets two tabs from a server reply,
 * picking year 2024 fills the first tab with two records, and the second tab then lists one.
 * Tapping that row starts a detail screen, which is built from the recorded intent and whose name
 * and model-item texts are read back. pick and text are borrowed from
 * ExcellentMainActivityNewTest.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentMainActivityNewTest.pick;
import static com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentMainActivityNewTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ExcelPerformancesActivityTest {

    @Test
    public void eachModelsTabListsItsRecordsOfTheChosenYear() {
        Server.shared().reset();
        SignIn.member();
        ExcelPerformancesActivity activity = Robolectric.buildActivity(ExcelPerformancesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The tabs come from a reply, so the adapter must report 2 pages before ListRows.page can
        // reach position 1.
        Await.until(() -> pager.getAdapter().getCount() == 2);
        RecyclerView first = ListRows.page(pager, 0).findViewById(R.id.swipe_target);
        RecyclerView second = ListRows.page(pager, 1).findViewById(R.id.swipe_target);
        // The year is picked before either wait, so the counts 2 and 1 are those of the 2024
        // records.
        pick((MySpinner) activity.findViewById(R.id.year_spinner), "2024");
        Await.until(() -> count(first) == 2);
        // The second tab is made current before its one record is awaited.
        pager.setCurrentItem(1);
        Await.until(() -> count(second) == 1);
        ListRows.row(second, 0).performClick();
        // The detail is built from the intent the row click recorded, so it gets exactly the
        // extras that row sent.
        ExcelPerformancesDetailActivity detail = Robolectric.buildActivity(ExcelPerformancesDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("姓名：张三", text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals("岗位建功:获评优秀员工", text(detail.getWindow().getDecorView(), R.id.modelItem));
    }
}
