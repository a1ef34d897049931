/*
 * Exercises PartyFeeActivity, the party-fee hub, for a plain member and for a manager. The menus
 * stored by SignInA decide which of its entries open. open stores the menus, builds the hub and
 * checks the reminder dialog it shows on creation. click taps an entry, runs the main looper and
 * returns the started intent, or null. The manager tests then build the summary, proxy-payment and
 * details screens from the intents the hub started, and wait for their lists to reach the row
 * counts the server's data gives.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.InsteadPayHistoryActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.FeeScreens;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayGatherActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayOnlineManageActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PartyFeeActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Returns null when the tap started nothing, as happens for an entry the stored menus do not
     * grant.
     */
    private static Intent click(PartyFeeActivity hub, int entry) {
        hub.findViewById(entry).performClick();
        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    private static PartyFeeActivity open() {
        SignInA.menus();
        PartyFeeActivity hub = Robolectric.buildActivity(PartyFeeActivity.class).setup().get();
        // Every test opens the hub through here, so the hub must show the reminder dialog on
        // creation for both roles.
        assertEquals("特别提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return hub;
    }

    @Test
    public void aMemberIsToldOfTheClosingDayDeclaresAndFindsTheManagersEntriesClosed() {
        SignInA.member();
        PartyFeeActivity hub = open();
        // The apply entry's label arrives with a request, so the test waits for it. With no
        // declaration stored, the member sees the declaration label and the entry opens the
        // first-declaration route.
        Await.until(() -> "党费申报".equals(((TextView) hub.findViewById(R.id.payTv)).getText().toString()));
        assertEquals("partyDeclaration/firstDeclaration", click(hub, R.id.pay_apply_layout).getStringExtra("url"));
        Intent online = click(hub, R.id.pay_online_layout);
        assertEquals(PayOnlineManageActivity.class.getName(), online.getComponent().getClassName());
        // The online-payment entry opens its screen with pageId 0 for a member.
        assertEquals(0, online.getIntExtra("pageId", -1));
        // The summary entry is not granted to a member: it starts nothing and shows the
        // no-permission toast instead.
        assertNull(click(hub, R.id.pay_gather_layout));
        assertEquals("您没有该选项的权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aManagerWithAPassedDeclarationMayChangeItAndOpensTheSummaryWithItsMenu() {
        // This row goes into the server's feeApplies table before the hub opens, so the hub's
        // first query already sees it. The year comes from CommonUtil.getCurrentYear, which keeps
        // the row current whenever the tests run.
        Map<String, Object> declaration = new LinkedHashMap<>();
        declaration.put("memberId", "102");
        declaration.put("year", CommonUtil.getCurrentYear());
        declaration.put("type", 0);
        declaration.put("fee", 100);
        declaration.put("state", 1);
        Server.shared().store.insert("feeApplies", declaration);
        SignInA.manager();
        PartyFeeActivity hub = open();
        Await.until(() -> "党费变更".equals(((TextView) hub.findViewById(R.id.payTv)).getText().toString()));
        // With the stored declaration, the label changes to the change label and the apply entry
        // opens the declaration-details route.
        assertEquals("partyDeclaration/declarationDetails", click(hub, R.id.pay_apply_layout).getStringExtra("url"));
        Intent summary = click(hub, R.id.pay_gather_layout);
        assertEquals(PayGatherActivity.class.getName(), summary.getComponent().getClassName());
        // The summary screen receives 12 as its id extra from the hub.
        assertEquals(12, summary.getIntExtra("id", 0));

        // Version B's summary, with no version-B session, acts for the manager version A signed in.
        UserInfo.getInstance().setToken(null);
        UserInfo.getInstance().setmToken(null);
        PayGatherActivity gather = Robolectric.buildActivity(PayGatherActivity.class, summary).setup().get();
        // After the year and month are chosen and the search is tapped, the server's data gives
        // one summary row.
        pick((MySpinner) gather.findViewById(R.id.year_spinner), "2025");
        pick((MySpinner) gather.findViewById(R.id.month_spinner), "1");
        gather.findViewById(R.id.search_btn).performClick();
        Await.until(() -> ListRows.count(gather.findViewById(R.id.recyclerview)) == 1);
    }

    @Test
    public void theManagersProxyPaymentAndDetailsActForTheOrganisationOfVersionAsSignIn() {
        SignInA.manager();
        PartyFeeActivity hub = open();
        Intent history = click(hub, R.id.pay_instead_layout);
        InsteadPayHistoryActivity paid = Robolectric.buildActivity(InsteadPayHistoryActivity.class, history).setup().get();
        // The proxy-payment history screen's djBt button starts InsteadPayingActivity. That intent
        // is then used to build the screen.
        paid.findViewById(R.id.djBt).performClick();
        InsteadPayingActivity instead = Robolectric.buildActivity(InsteadPayingActivity.class,
                shadowOf(paid).getNextStartedActivity()).setup().get();
        // The organisation shown is the one from the manager's sign-in.
        assertEquals("第一党支部", FeeScreens.text(instead, R.id.tv_org_name));
        // The head and the fifteen members of the branch who owe months.
        Await.until(() -> ListRows.count(instead.findViewById(R.id.recyclerview)) == 16);

        // The details screen comes from the hub's detail entry, so it starts from the manager's
        // own branch.
        PayDetailsActivity details = Robolectric.buildActivity(PayDetailsActivity.class, click(hub, R.id.pay_detail_layout)).setup().get();
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        assertEquals("第一党支部", ((MySpinner) details.findViewById(R.id.org_spinner)).getSpinner());
        pick((MySpinner) details.findViewById(R.id.year_spinner), "2025");
        pick((MySpinner) details.findViewById(R.id.month_spinner), "1");
        details.findViewById(R.id.search_btn).performClick();
        // The first branch has ten detail rows for the chosen period.
        Await.until(() -> ListRows.count(rows) == 10);
        // Tapping the organisation spinner starts a picker. The test answers with a Node for
        // another branch, and the list reloads to that branch's two rows without another search
        // tap.
        details.findViewById(R.id.org_spinner).performClick();
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", new Node("12", "10", "第二党支部", null)));
        Await.until(() -> ListRows.count(rows) == 2);
    }
}
