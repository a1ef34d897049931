package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ExcellentBatchListActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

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
        activity.findViewById(R.id.approved).performClick();
        assertEquals("请选择审批成员！", ShadowToast.getTextOfLatestToast());
        ListRows.row(list, 1).findViewById(R.id.selected_chechbox).performClick();
        activity.findViewById(R.id.approved_not).performClick();
        assertEquals("不通过须填写备注说明！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.approved).performClick();
        Await.until(() -> count(list) == 2);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("p5"));

        ListRows.row(list, 1).findViewById(R.id.rootLayout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        ExcellentSPDetailActivity detail = Robolectric.buildActivity(ExcellentSPDetailActivity.class, open).setup().get();
        Await.until(() -> "王五".equals(ExcellentMainActivityNewTest.text(detail.getWindow().getDecorView(), R.id.name)));
        ((EditText) detail.findViewById(R.id.et_content)).setText("承诺事项不具体");
        detail.findViewById(R.id.approved_not).performClick();
        Await.until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("-1", state("p4"));
    }

    @Test
    public void aMemberWhoIsNoAdministratorIsToldSo() {
        SignIn.member();
        Robolectric.buildActivity(ExcellentBatchListActivity.class).setup();
        Await.until(() -> "您还不是管理员，没有审核权限".equals(ShadowToast.getTextOfLatestToast()));
    }
}
