/*
 * Walks a member through the excellence declaration form against the reset Server. submit() taps
 * submit and returns the latest toast, so the test can step through the form's checks in order:
 * talent attribute, contest type, picture, then commitments. It adds and removes commitment rows,
 * fills two, submits, and reads the stored pioneer row to check what was declared.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import static com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentMainActivityNewTest.pick;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;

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
public class ExcellentDeclarationActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * Returns the most recent toast, which is an earlier one if this tap showed none; callers
     * compare it with the message they expect.
     */
    private static String submit(ExcellentDeclarationActivity form) {
        form.findViewById(R.id.submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Commitment rows are the container's children in order, each a CommitmentItemView.
     */
    private static CommitmentItemView commitment(LinearLayout commitments, int position) {
        return (CommitmentItemView) commitments.getChildAt(position);
    }

    @Test
    public void theFormChecksItsFieldsAndCommitmentsThenDeclares() throws Exception {
        ExcellentDeclarationActivity form = Robolectric.buildActivity(ExcellentDeclarationActivity.class).setup().get();
        MySpinner talent = form.findViewById(R.id.talent_type_spinner);
        MySpinner type = form.findViewById(R.id.apply_type_spinner);
        // Both spinners are filled from replies, so pick can only find an item once each holds its
        // three entries.
        Await.until(() -> talent.getSpinnerList().size() == 3 && type.getSpinnerList().size() == 3);
        assertEquals("请选择人才属性", submit(form));
        pick(talent, "技术人才");
        assertEquals("请选择争创类别", submit(form));
        pick(type, "业务精");
        assertEquals("图片不能为空", submit(form));
        form.findViewById(R.id.upload_pic).performClick();
        // ListRows.pickFromAlbum answers the picker the upload tap opened; the upload counts as
        // done once the server store holds any file.
        ListRows.pickFromAlbum(form, 1);
        Await.until(() -> !Server.shared().store.files.isEmpty());

        LinearLayout commitments = form.findViewById(R.id.container);
        // The form starts with two empty commitment rows, and filling only the first leaves one,
        // below the minimum of two.
        assertEquals(2, commitments.getChildCount());
        ((EditText) commitment(commitments, 0).findViewById(R.id.commitment_edit)).setText("带头完成攻关任务");
        // The lambda taps submit on every check until the commitment message is the one shown.
        Await.until(() -> "承诺事项不少于两条".equals(submit(form)));
        // Four adds on two rows would make six, but five is the limit, so the last add is refused
        // by toast and five rows remain.
        for (int i = 0; i < 4; i++) {
            form.findViewById(R.id.add_commintment).performClick();
        }
        assertEquals("承诺事项不超过5条", ShadowToast.getTextOfLatestToast());
        // Removing the third row leaves four: rows 0 and 1 are filled and rows 2 and 3 stay empty.
        commitment(commitments, 2).findViewById(R.id.sub).performClick();
        assertEquals(4, commitments.getChildCount());
        ((EditText) commitment(commitments, 1).findViewById(R.id.commitment_edit)).setText("每月参加志愿服务");
        form.findViewById(R.id.submit).performClick();
        Await.until(form::isFinishing);
        assertEquals("申报成功", ShadowToast.getTextOfLatestToast());

        // The first declaration in the reset store gets id "1"; only the two filled commitments
        // are stored, so the empty rows are not sent.
        Map<String, Object> declared = Server.shared().store.row("pioneers", "id", "1");
        assertEquals("101", declared.get("memberId"));
        assertEquals("技术人才", declared.get("talentAttributeCode"));
        assertEquals("业务精", declared.get("pioneerTypeCode"));
        assertEquals(2, ((List<?>) declared.get("commitments")).size());
    }
}
