/*
 * Covers the yearly fee declaration: a member declaring the standard fee and going on to pay, a
 * change request checked against the fee brackets, and the manager's review list that passes
 * pending declarations and creates the month rows. Declarations are seeded either through the
 * app's own API service or by inserting straight into the server's store, and the store is read
 * back afterwards to check year, type, state and fee. Every test starts from a reset server, and
 * each chooses which user signs in.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.PayFlow;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PayApplyActivityTest {
    /**
     * Taken from the app's own date helper, so the expected year matches what the screens send in
     * whatever year the tests run.
     */
    private final String year = CommonUtil.getCurrentYear();

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Keeps the last row the lookup yields for the member and treats it as the newest; returns
     * null when the member has no declaration.
     */
    private static Map<String, Object> latestDeclaration(String memberId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> apply : Server.shared().store.where("feeApplies", "memberId", memberId)) {
            latest = apply;
        }
        return latest;
    }

    @Test
    public void aMemberDeclaresTheStandardFeeAndGoesOnToPay() {
        SignIn.member();
        PayApplyActivity apply = Robolectric.buildActivity(PayApplyActivity.class).setup().get();
        // Both answers in: the standard fee, and the state (its loading dialog closes).
        Await.until(() -> "50元/月".equals(text(apply, R.id.suggest_cost)) && !ShadowDialog.getLatestDialog().isShowing());
        // Before declaring, the empty panel shows with a pending status; the apply button swaps it
        // for the form, prefilled with the standard fee of 50.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("待申报", text(apply, R.id.apply_status));
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals(View.VISIBLE, apply.findViewById(R.id.sv_content).getVisibility());
        assertEquals("50", text(apply, R.id.monthly_pay));
        apply.findViewById(R.id.apply_submit).performClick();

        // The declaration is read back only after PayFlow.next has taken the flow on to
        // PayManageActivity.
        PayFlow.next(apply, PayManageActivity.class);
        Map<String, Object> declaration = latestDeclaration("101");
        assertEquals(year, declaration.get("year"));
        // A first declaration at the standard fee is stored with state 1, not left for review, and
        // month rows exist for the year up to month 12.
        assertEquals(1, declaration.get("state"));
        assertNotNull(FeeScreens.month("101", year, "12"));
    }

    @Test
    public void aChangeOutsideTheFeeBracketsIsRefusedAndOneInsideWaitsForReview() throws Exception {
        SignIn.member();
        // A first declaration of 50 for this year is saved through the app's Retrofit service, so
        // the change screen opens with 50 as the current fee.
        Map<String, Object> declaration = new HashMap<>();
        declaration.put("year", year);
        declaration.put("type", 0);
        declaration.put("fee", 50);
        declaration.put("memberId", "101");
        RetrofitWrapper.getInstance(RuntimeEnvironment.getApplication()).getApiService()
                .saveApply("partyfeechangeapply/save" + CommonUtil.encodeMtoken(), declaration).execute();

        PayApplyChangeActivity change = Robolectric.buildActivity(PayApplyChangeActivity.class).setup().get();
        Await.until(() -> "50".equals(text(change, R.id.monthly_pay)));
        ((EditText) change.findViewById(R.id.change_comment)).setText("工资调整");
        // Each refused amount must raise the range toast and clear the box, so every amount is
        // typed into an empty field; with a current fee of 50, 16, 29, 60, 151 and 1001 are all
        // refused while 100 is accepted below.
        for (String refused : new String[]{"16", "29", "60", "151", "1001"}) {
            ((EditText) change.findViewById(R.id.monthly_pay)).setText(refused);
            change.findViewById(R.id.apply_submit).performClick();
            assertEquals("变更金额范围不对", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(change, R.id.monthly_pay));
        }
        ((EditText) change.findViewById(R.id.monthly_pay)).setText("100");
        change.findViewById(R.id.apply_submit).performClick();
        // An accepted change closes the screen with RESULT_OK and stores a new row of type 1,
        // state 0 (waiting for review) and fee 100.
        Await.until(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        Map<String, Object> pending = latestDeclaration("101");
        assertEquals(1, pending.get("type"));
        assertEquals(0, pending.get("state"));
        assertEquals(100, pending.get("fee"));
    }

    /**
     * 陈明's declaration of this year, waiting for review: type 0 a first one, 1 a change.
     */
    private Map<String, Object> pendingDeclaration(int type, int fee) {
        // The tests that use this poll the returned map's state, so they depend on the store
        // holding this very map after the insert.
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("memberId", "110");
        pending.put("fullName", "陈明");
        pending.put("staffNo", "S0110");
        pending.put("orgId", "11");
        pending.put("year", year);
        pending.put("type", type);
        pending.put("fee", fee);
        pending.put("state", 0);
        Server.shared().store.insert("feeApplies", pending);
        return pending;
    }

    @Test
    public void aManagerPassesAPendingDeclarationWhichAMemberMayNotReview() {
        // Seeded before anyone signs in, so it is in place whichever user opens the review screen.
        Map<String, Object> pending = pendingDeclaration(0, 80);

        SignIn.member();
        // A member opening the review screen gets only the no-permission toast; the activity is
        // not kept.
        Robolectric.buildActivity(PayApplySPActivity.class).setup();
        Await.until(() -> "您还不是党费管理员，没有操作权限！".equals(ShadowToast.getTextOfLatestToast()));

        SignIn.manager();
        PayApplySPActivity review = Robolectric.buildActivity(PayApplySPActivity.class).setup().get();
        RecyclerView list = review.findViewById(R.id.swipe_target);
        // Two rows: the header at position 0 and the single pending declaration at 1.
        Await.until(() -> ListRows.count(list) == 2);
        View row = ListRows.row(list, 1);
        assertEquals("陈明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.selected_chechbox).performClick();
        review.findViewById(R.id.approved).performClick();
        // Passing sets the stored state to 1 and creates month rows carrying the declared 80 as
        // aplyFee; the passed row then drops off, leaving just the header.
        Await.until(() -> Integer.valueOf(1).equals(pending.get("state")));
        assertEquals(80, FeeScreens.month("110", year, "1").get("aplyFee"));
        Await.until(() -> ListRows.count(list) == 1);
    }

    @Test
    public void passingOneOfAMembersTwoPendingDeclarationsLeavesTheOtherPending() {
        // Two pending declarations for one member: index 0 a first one of 80, index 1 a change of
        // 100.
        List<Map<String, Object>> pending = Arrays.asList(pendingDeclaration(0, 80), pendingDeclaration(1, 100));

        SignIn.manager();
        PayApplySPActivity review = Robolectric.buildActivity(PayApplySPActivity.class).setup().get();
        RecyclerView list = review.findViewById(R.id.swipe_target);
        Await.until(() -> ListRows.count(list) == 3);
        // Newest first: the change, then the first declaration.
        ListRows.row(list, 2).findViewById(R.id.selected_chechbox).performClick();
        // Row 2 is the older first declaration under the newest-first order, so only
        // pending.get(0) should pass while the change keeps state 0.
        review.findViewById(R.id.approved).performClick();
        Await.until(() -> Integer.valueOf(1).equals(pending.get(0).get("state")));
        assertEquals(0, pending.get(1).get("state"));
        Await.until(() -> ListRows.count(list) == 2);
    }

    @Test
    public void passingAFirstDeclarationLeavesOneSetOfTheYearsMonths() {
        SignIn.manager();
        PayApplySPActivity review = Robolectric.buildActivity(PayApplySPActivity.class).setup().get();
        RecyclerView list = review.findViewById(R.id.swipe_target);
        // Switching to 2025 shows the seeded data for that year rather than the current year's.
        FeeScreens.pick((MySpinner) review.findViewById(R.id.year_spinner), "2025");
        // The header, then 陈明's declaration (he owes three months already) and 王五's change.
        Await.until(() -> ListRows.count(list) == 3);
        View row = ListRows.row(list, 1);
        assertEquals("陈明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.selected_chechbox).performClick();
        review.findViewById(R.id.approved).performClick();
        Await.until(() -> ListRows.count(list) == 2);
        // Counts the member's 2025 month rows after approval; twelve means exactly one row per
        // month, so approving did not add a second set beside the months already owed.
        int months = 0;
        for (Map<String, Object> month : Server.shared().store.where("personageMoney", "memberId", "110")) {
            months += "2025".equals(month.get("year")) ? 1 : 0;
        }
        assertEquals(12, months);
    }
}
