/*
 * Exercises a branch manager's batch approval of excellence declarations against the reset Server;
 * state() reads a pioneer row's declareState from the store after each action. The list starts
 * with a select-all header at row 0, so declarations begin at row 1 and each count is one more
 * than the declarations shown. Tests tick checkboxes, tap approve or reject, and check toasts,
 * remaining counts and stored states. waiting() copies row p4 to add more declarations for paging.
 * Other tests cover a returned detail result, a failing approve endpoint and a member without
 * manager rights.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Reply;
import server.Server;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ExcellentBatchListActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * The stored value is read through Store.text, so states are compared as strings such as "0",
     * "1" and "-1".
     */
    private static String state(String id) {
        return Store.text(Server.shared().store.row("pioneers", "id", id).get("declareState"));
    }

    @Test
    public void theBranchApprovesTickedDeclarationsAndRejectsOneInItsDetail() {
        SignIn.manager();
        ExcellentBatchListActivity activity = Robolectric.buildActivity(ExcellentBatchListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The select-all header, then the branch's two waiting declarations.
        Await.until(() -> count(list) == 3);
        // With nothing ticked, approving is refused by a toast that is asserted at once.
        activity.findViewById(R.id.approved).performClick();
        assertEquals("请选择审批成员！", ShadowToast.getTextOfLatestToast());
        ListRows.row(list, 1).findViewById(R.id.selected_chechbox).performClick();
        // Rejecting without a remark is refused, so the ticked p5 is still waiting when approve is
        // tapped next.
        activity.findViewById(R.id.approved_not).performClick();
        assertEquals("不通过须填写备注说明！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.approved).performClick();
        // The approved declaration leaves the list, leaving the header plus one row.
        Await.until(() -> count(list) == 2);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("p5"));

        // Row 1 is now p4, which is opened for a single review in its detail screen.
        ListRows.row(list, 1).findViewById(R.id.rootLayout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        ExcellentSPDetailActivity detail = Robolectric.buildActivity(ExcellentSPDetailActivity.class, open).setup().get();
        Await.until(() -> "王五".equals(ExcellentMainActivityNewTest.text(detail.getWindow().getDecorView(), R.id.name)));
        ((EditText) detail.findViewById(R.id.et_content)).setText("承诺事项不具体");
        detail.findViewById(R.id.approved_not).performClick();
        // The detail must finish with RESULT_OK once the rejection is stored, leaving p4 at state
        // -1.
        Await.until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("-1", state("p4"));
    }

    /**
     * A waiting declaration of the branch, made on the given day.
     */
    private static void waiting(String id, String memberName, String staffNo, String day) {
        // Copying p4 keeps its other fields, so the copy is listed for the same manager; only id,
        // name, staff number, day and a waiting state of 0 are replaced.
        Map<String, Object> row = new HashMap<>(Server.shared().store.row("pioneers", "id", "p4"));
        row.put("id", id);
        row.put("memberName", memberName);
        row.put("staffNo", staffNo);
        // The fixed time of day leaves the date to set the order: in the test below the list puts
        // the newest day first.
        row.put("createTime", day + " 09:00:00");
        row.put("declareState", 0);
        Server.shared().store.insert("pioneers", row);
    }

    @Test
    public void onlyTheTickedDeclarationsAreSent() {
        SignIn.manager();
        // 王五's second declaration, listed first.
        waiting("p6", "王五", "S0003", "2024-01-14");
        // The controller is kept so the screen can be paused and resumed around a returned result
        // later.
        ActivityController<ExcellentBatchListActivity> controller = Robolectric.buildActivity(ExcellentBatchListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.swipe_target);
        Await.until(() -> count(list) == 4);
        // The rows are the header, p6, p5 and p4, so row 3 ticks only p4, and p6 must stay waiting
        // at 0.
        ListRows.row(list, 3).findViewById(R.id.selected_chechbox).performClick();
        controller.get().findViewById(R.id.approved).performClick();
        Await.until(() -> "1".equals(state("p4")));
        assertEquals("0", state("p6"));

        // Select-all, then a second page: its row comes unticked and stays out.
        Await.until(() -> count(list) == 3);
        // Nine more rows dated 2023-12-01 to 2023-12-09 make eleven waiting declarations with p6
        // and p5.
        for (int i = 0; i < 9; i++) {
            waiting("q" + i, "成员" + i, "T" + i, "2023-12-0" + (i + 1));
        }
        SwipeToLoadLayout swipe = controller.get().findViewById(R.id.swipeToLoadLayout);
        // Refreshing reloads the first page: the header plus ten declarations gives 11, leaving
        // the oldest, q0 on 2023-12-01, for the next page.
        swipe.setRefreshing(true);
        Await.until(() -> count(list) == 11);
        // Row 0 is the select-all header, so this ticks the ten rows already loaded.
        ListRows.row(list, 0).findViewById(R.id.selected_chechbox).performClick();
        // Loading more brings q0 as the twelfth row; it arrives unticked, so approve sends the
        // other ten and leaves the header plus q0.
        swipe.setLoadingMore(true);
        Await.until(() -> count(list) == 12);
        controller.get().findViewById(R.id.approved).performClick();
        Await.until(() -> count(list) == 2);
        assertEquals("1", state("q1"));
        assertEquals("0", state("q0"));

        // Back from a review in the detail screen, the list shows its rows once.
        ListRows.row(list, 1).findViewById(R.id.rootLayout).performClick();
        // Opening row 1, q0, records the detail intent; the result is then delivered between pause
        // and resume, as on a return from that screen.
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause();
        shadowOf(controller.get()).receiveResult(detail, Activity.RESULT_OK, new Intent());
        controller.resume();
        // No condition is awaited here; after the pause a count of 2 means the header plus q0,
        // with no row shown twice.
        Await.aWhile();
        assertEquals(2, count(list));
    }

    @Test
    public void aFailedApprovalIsShownAsOne() {
        SignIn.manager();
        // Every approve POST now answers status 500, so the ticked p5 must stay at 0 and the
        // network-failure toast must appear.
        Server.shared().override("POST", "pioneerinfo/approve", request -> new Reply.Status(500, Reply.fail(500, "down")));
        ExcellentBatchListActivity activity = Robolectric.buildActivity(ExcellentBatchListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        Await.until(() -> count(list) == 3);
        ListRows.row(list, 1).findViewById(R.id.selected_chechbox).performClick();
        activity.findViewById(R.id.approved).performClick();
        Await.until(() -> "网络数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", state("p5"));
    }

    @Test
    public void aMemberWhoIsNoAdministratorIsToldSo() {
        SignIn.member();
        // A plain member gets the refusal by toast, so it is awaited rather than asserted at once.
        Robolectric.buildActivity(ExcellentBatchListActivity.class).setup();
        Await.until(() -> "您还不是管理员，没有审核权限".equals(ShadowToast.getTextOfLatestToast()));
    }
}
