/*
 * Covers the organisation-relationship transfer flow against the Server: three list tabs, the
 * review screen ReceiveDetailsActivity and the application screen TransferOutApplicationActivity.
 * setUp only resets the server, and each test signs in as a manager or a member, which decides
 * whether the current step's review controls appear. openTransfer goes from a list to the detail
 * through the started intent and waits for the member's name, so callers start from a loaded
 * screen. step() reads a flowRecords field through Store.text, so checks compare strings however a
 * value is stored. Two tests call the API service directly to show the server refuses what the
 * screen withholds.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class OrgRelationshipActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    private static RecyclerView list(OrgRelationshipActivity activity, int tab) {
        // tab selects one of the three ViewPager pages, each holding its own list.
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), tab).findViewById(R.id.swipe_target);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String step(String id, String key) {
        return Store.text(Server.shared().store.row("flowRecords", "id", id).get(key));
    }

    /**
     * 张三's transfer from 第一党支部 to 第二党支部, as the signed-in user sees it.
     */
    private static ReceiveDetailsActivity openTransfer(int index) {
        // openTransfer builds its own list activity, independent of any the caller made, and
        // clicks the first row of the given tab, so that row must be the transfer being reviewed.
        OrgRelationshipActivity activity = Robolectric.buildActivity(OrgRelationshipActivity.class).setup().get();
        RecyclerView transfers = list(activity, index);
        Await.until(() -> count(transfers) > 0);
        ListRows.row(transfers, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        ReceiveDetailsActivity details = Robolectric.buildActivity(ReceiveDetailsActivity.class, open).setup().get();
        Await.until(() -> "张三".equals(text(details, R.id.name)));
        return details;
    }

    @Test
    public void theReviewerOfTheCurrentStepRefusesWithAReasonThenAccepts() {
        SignIn.manager();
        OrgRelationshipActivity activity = Robolectric.buildActivity(OrgRelationshipActivity.class).setup().get();
        // The manager sees one transfer on tab 0, two on tab 1 and none on tab 2.
        Await.until(() -> count(list(activity, 0)) == 1 && count(list(activity, 1)) == 2);
        assertEquals(0, count(list(activity, 2)));

        ReceiveDetailsActivity details = openTransfer(0);
        assertEquals("第一党支部", text(details, R.id.originOrgName));
        assertEquals("第二党支部", text(details, R.id.targetOrgName));
        // The review controls appear only once the step data has loaded for a reviewer of that
        // step.
        Await.until(() -> details.findViewById(R.id.needProcessing).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.refuse).performClick();
        // The refuse dialog's view is an EditText; its text becomes flow record 1's remark, and
        // the state becomes "-1".
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(reason).getView()).setText("材料不全");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(details::isFinishing);
        assertEquals("-1", step("1", "state"));
        assertEquals("材料不全", step("1", "remark"));

        // After the refusal, the receive button offers to receive again. Accepting sets step 1's
        // state to "1" and moves curFlag to step 2.
        ReceiveDetailsActivity again = openTransfer(0);
        Await.until(() -> "重新接收".equals(text(again, R.id.receive)));
        again.findViewById(R.id.receive).performClick();
        Await.until(again::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", step("1", "state"));
        assertEquals("1", step("2", "curFlag"));
    }

    @Test
    public void onlyAReviewerOfTheCurrentStepMayReviewIt() throws Exception {
        SignIn.member();
        ReceiveDetailsActivity details = openTransfer(1);
        // For a member who is not the reviewer, the screen shows the current step's organisation
        // and contact instead of the controls.
        Await.until(() -> details.findViewById(R.id.noProcessing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.needProcessing).getVisibility());
        assertEquals("第一党支部", text(details, R.id.current_process_org));
        assertEquals("联系人：李四", text(details, R.id.current_process__name));

        // Calling the API directly with state 1 is refused by message, and record 1's state stays
        // "0".
        Map<String, Object> review = new HashMap<>();
        review.put("id", "1");
        review.put("reason", "");
        review.put("state", 1);
        JsonObject reply = RetrofitWrapper.getInstance(RuntimeEnvironment.getApplication()).getApiService()
                .processProcessing(review).execute().body();
        assertEquals("您不是当前步骤的审批人", reply.get("msg").getAsString());
        assertEquals("0", step("1", "state"));
    }

    @Test
    public void aMemberAppliesForAnInternalTransferAndTheListsReload() {
        SignIn.member();
        OrgRelationshipActivity activity = Robolectric.buildActivity(OrgRelationshipActivity.class).setup().get();
        RecyclerView internal = list(activity, 1);
        Await.until(() -> count(internal) == 1);
        ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), 1).findViewById(R.id.transfer_out_btn).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        // The internal tab's button passes flowType 0; -2 as the default would show the extra was
        // missing.
        assertEquals(0, apply.getIntExtra("flowType", -2));
        TransferOutApplicationActivity application = Robolectric.buildActivity(TransferOutApplicationActivity.class, apply).setup().get();
        Await.until(() -> "党费已缴纳清".equals(text(application, R.id.pay_dues_condition)));
        application.findViewById(R.id.target_org_name_edit).performClick();
        // The target picker is answered with a Node whose id "14" becomes the transfer's
        // targetOrgId.
        shadowOf(application).receiveResult(shadowOf(application).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", new Node("14", "13", "第三党支部", null)));
        application.findViewById(R.id.sure).performClick();
        Await.until(application::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(application).getResultCode());
        Map<String, Object> transfer = Server.shared().store.row("transfers", "targetOrgId", "14");
        assertEquals("101", transfer.get("userId"));
        // The new transfer's first flow record sits at the applicant's own organisation.
        assertEquals("第一党支部", Server.shared().store.where("flowRecords", "flowId", transfer.get("id")).get(0).get("orgName"));

        // Returning RESULT_OK to the list makes it reload, taking the internal tab from 1 to 2
        // rows.
        shadowOf(activity).receiveResult(apply, Activity.RESULT_OK, null);
        Await.until(() -> count(internal) == 2);
    }

    @Test
    public void afterATransferOutApplicationTheListsReloadAndNoPictureIsProcessed() {
        SignIn.member();
        OrgRelationshipActivity activity = Robolectric.buildActivity(OrgRelationshipActivity.class).setup().get();
        View out = ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), 2);
        Await.until(() -> out.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        out.findViewById(R.id.transfer_out_btn).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        TransferOutApplicationActivity application = Robolectric.buildActivity(TransferOutApplicationActivity.class, apply).setup().get();
        Await.until(() -> "党费已缴纳清".equals(text(application, R.id.pay_dues_condition)));
        ((EditText) application.findViewById(R.id.target_org_name_edit)).setText("外单位党支部");
        application.findViewById(R.id.sure).performClick();
        Await.until(application::isFinishing);
        assertEquals("转出申请成功", ShadowToast.getTextOfLatestToast());

        // Relaying the application's result triggers the list reload checked below.
        shadowOf(activity).receiveResult(apply, shadowOf(application).getResultCode(), shadowOf(application).getResultIntent());
        // ImageProcessingTool.processPictures would have left its scaled copy in the cache.
        assertEquals(0, activity.getCacheDir().list((dir, name) -> name.startsWith("upload_")).length);
        Await.until(() -> count(list(activity, 2)) == 1);
        assertEquals("转出申请成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberWithUnpaidDuesCannotApply() throws Exception {
        // The manager, whom the last assertion shows is user 102, has unpaid dues on the server,
        // so the screen only shows a toast.
        SignIn.manager();
        TransferOutApplicationActivity application = Robolectric.buildActivity(TransferOutApplicationActivity.class,
                new Intent().putExtra("flowType", -1)).setup().get();
        Await.until(() -> "您的党费未交清，不能申请转出组织关系".equals(text(application, R.id.pay_dues_condition)));
        application.findViewById(R.id.sure).performClick();
        assertEquals("请先缴纳清党费", ShadowToast.getTextOfLatestToast());

        Map<String, Object> body = new HashMap<>();
        body.put("flowType", -1);
        body.put("targetOrgName", "外单位党支部");
        // Calling the API directly still gets code 500, and user 102 keeps a single transfer.
        JsonObject reply = RetrofitWrapper.getInstance(RuntimeEnvironment.getApplication()).getApiService()
                .orgRelaApply(body).execute().body();
        assertEquals(500, reply.get("code").getAsInt());
        assertTrue(Server.shared().store.where("transfers", "userId", "102").size() == 1);
    }
}
