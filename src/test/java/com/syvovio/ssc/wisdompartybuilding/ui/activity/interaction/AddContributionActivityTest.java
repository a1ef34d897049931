/*
 * Tests writing a post as a member. The form refuses an empty title, and pictures picked from the
 * album are uploaded into three slots. The sent post then heads the member's own list, marked as
 * waiting for review. A second test checks that Chinese punctuation added to the title is kept.
 * Uploads are read back from the server's file store, and its keys are compared before and after a
 * second pick to find the newly added file.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import java.util.ArrayList;
import java.util.Arrays;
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
public class AddContributionActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    @Test
    public void aPostWithItsPicturesWaitsForReviewInMyPosts() throws Exception {
        AddContributionActivity activity = Robolectric.buildActivity(AddContributionActivity.class).setup().get();
        activity.findViewById(R.id.btn_contribution).performClick();
        assertEquals("请输入文章标题", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ibtn_add_photo).performClick();
        // Three pictures fill all three slots and hide the add button; the test waits for the
        // third slot to appear because uploads finish asynchronously.
        ListRows.pickFromAlbum(activity, 3);
        Await.until(() -> activity.findViewById(R.id.layout_pic3).getVisibility() == View.VISIBLE);
        // Copies the keys now so the loop below can tell the fourth upload apart; the final
        // assertion takes uploaded.get(2) as the picture still in slot 3 once slots 1 and 2 are
        // cleared.
        List<String> uploaded = new ArrayList<>(Server.shared().store.files.keySet());
        assertEquals(3, uploaded.size());
        assertEquals(View.GONE, activity.findViewById(R.id.ibtn_add_photo).getVisibility());

        // Pictures 1 and 2 go; the next picture takes the first free place.
        activity.findViewById(R.id.iv_delete1).performClick();
        activity.findViewById(R.id.iv_delete2).performClick();
        activity.findViewById(R.id.ibtn_add_photo).performClick();
        ListRows.pickFromAlbum(activity, 1);
        Await.until(() -> activity.findViewById(R.id.layout_pic1).getVisibility() == View.VISIBLE);
        String fourth = null;
        // Keeps the last key missing from the earlier copy, which is the one file added by the
        // second pick.
        for (String file : Server.shared().store.files.keySet()) {
            fourth = uploaded.contains(file) ? fourth : file;
        }

        ((TextView) activity.findViewById(R.id.et_title)).setText("我的学习体会");
        ((TextView) activity.findViewById(R.id.et_content)).setText("认真学习，积极实践。");
        activity.findViewById(R.id.btn_contribution).performClick();
        Await.until(activity::isFinishing);
        Map<String, Object> post = Server.shared().store.row("posts", "title", "我的学习体会");
        // previewPic is stored as a JSON array in slot order, each entry prefixed with files/: the
        // new picture in slot 1 first, then the one left in slot 3.
        assertEquals(Arrays.asList("files/" + fourth, "files/" + uploaded.get(2)),
                Arrays.asList(new Gson().fromJson((String) post.get("previewPic"), String[].class)));

        DynamicStateActivity mine = Robolectric.buildActivity(DynamicStateActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.swipe_target);
        // The member's list then holds 7 posts with the new one first, and the shared status
        // helper reads its pending-review label.
        Await.until(() -> count(list) == 7);
        assertEquals("我的学习体会", ((TextView) ListRows.row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("【待审核】", InteractionActivityTest.status(list, 0));
    }

    @Test
    public void aTitleKeepsTheChinesePunctuationTypedIntoIt() {
        AddContributionActivity activity = Robolectric.buildActivity(AddContributionActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.et_title);
        title.setText("学习体会");
        title.setSelection(4);
        // Appends a full-width comma at the cursor after the four characters to check that the
        // title field does not filter it out.
        title.getText().append("，");
        assertEquals("学习体会，", title.getText().toString());
    }
}
