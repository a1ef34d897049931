/*
 * Tests the post detail screen, which shows a post as rows of one RecyclerView: title, content,
 * optional pictures, counts and then comments. open builds the screen with the post id in the "id"
 * extra, and text reads a TextView inside a row. A member can like a post once and can comment,
 * and the counts row updates. A guest is asked to sign in instead. A post the viewer may not see
 * reports that it does not exist, and a member's own post that is waiting for review hides the
 * comment bar.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class DynamicStateDetailsActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Each call builds a new activity, so opening a second id leaves the first screen alive.
     */
    private static DynamicStateDetailsActivity open(String id) {
        return Robolectric.buildActivity(DynamicStateDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberLikesOnceAndTheSentCommentShows() {
        SignIn.member();
        DynamicStateDetailsActivity activity = open("15");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // title, content and counts
        Await.until(() -> count(list) == 3);
        assertEquals("学习心得第15篇", text(ListRows.row(list, 0), R.id.tv_title));
        // Row 2 is the counts row when the post has no pictures; post 16 has a picture row, which
        // pushes its counts row down.
        assertEquals("46", text(ListRows.row(list, 2), R.id.tv_readed_count));

        activity.findViewById(R.id.layout_dianzan).performClick();
        // The like count changes only after the server replies, but the second click is refused at
        // once with a toast, so the screen itself remembers the like.
        Await.until(() -> "1".equals(text(ListRows.row(list, 2), R.id.tv_enjoy_count)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.layout_dianzan).performClick();
        assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.layout_comment).performClick();
        ((MyEditText) activity.findViewById(R.id.et_comment)).setText("说得好");
        activity.findViewById(R.id.btn_comment).performClick();
        // A sent comment adds a fourth row and raises the comment count to 1, and its delete
        // button shows because the commenter is the signed-in member.
        Await.until(() -> count(list) == 4);
        assertEquals("说得好", text(ListRows.row(list, 3), R.id.tv_comment_content));
        assertEquals("1", text(ListRows.row(list, 2), R.id.tv_comment_count));
        assertEquals(View.VISIBLE, ListRows.row(list, 3).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void aGuestReadsTheOfflinePostAndIsAskedToSignInToLikeIt() {
        SignIn.guest();
        DynamicStateDetailsActivity activity = open("16");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // title, content, pictures, counts and the two comments
        Await.until(() -> count(list) == 6);
        activity.findViewById(R.id.layout_dianzan).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A guest's click opens a dialog instead of sending, so post 16 keeps the single stored
        // like it already had.
        assertEquals(1, Server.shared().store.where("likes", "articleId", "16").size());

        // Post 17 is waiting for review, so a guest who opens it gets the not-found toast.
        open("17");
        Await.until(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPostWithFourPicturesShowsTheFirstThree() {
        SignIn.guest();
        // Four pictures are stored; the third picture view being visible shows the row fills its
        // slots up to the third.
        Server.shared().store.row("posts", "id", "16").put("previewPic", "[\"a.png\",\"b.png\",\"c.png\",\"d.png\"]");
        RecyclerView list = open("16").findViewById(R.id.swipe_target);
        Await.until(() -> count(list) == 6);
        assertEquals(View.VISIBLE, ListRows.row(list, 2).findViewById(R.id.iv_pic3).getVisibility());
    }

    @Test
    public void aMemberReadsTheirPostWaitingForReviewWithoutTheCommentBar() {
        SignIn.member();
        DynamicStateDetailsActivity activity = open("17");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        Await.until(() -> count(list) == 3);
        // For the member's own post that is waiting for review, the bottom bar holding like and
        // comment is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }
}
