/*
 * Opens the article detail screen by id, as a member and as a guest. The member path waits for the
 * title, date, source, like count, one image and the HTML body. It then likes twice, the first
 * stored on the Server and the second refused with a toast, and shares the link through a chooser.
 * The guest path checks that the like bar is hidden.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * The id goes inside a Bundle under the bundle extra, the same form the list screens send when
     * a row is opened.
     */
    static ArticleDetailActivity open(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    static String text(ArticleDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberReadsAnArticleLikesItOnceAndSharesItsLink() {
        SignIn.member();
        ArticleDetailActivity activity = open("a201");
        Await.until(() -> "综合时讯：学习贯彻党的二十大精神".equals(text(activity, R.id.content_title)));
        assertEquals("2024-06-01", text(activity, R.id.time));
        assertEquals("机关党委", text(activity, R.id.from));
        assertEquals("点赞数：0", text(activity, R.id.like));
        // The article has one image, added as one child of imageContainer.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.imageContainer)).getChildCount());
        WebView body = activity.findViewById(R.id.content);
        // The body is set with loadDataWithBaseURL, so the HTML data is checked rather than a url.
        Await.until(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("深入学习贯彻党的二十大精神"));

        activity.findViewById(R.id.layout_dianzan).performClick();
        // The toast confirms the Server's answer; the stored pointCount then goes from 0 to 1.
        Await.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Store.text(Server.shared().store.row("articles", "id", "a201").get("pointCount")));
        // The second click gets its toast at once, with no wait for the Server.
        activity.findViewById(R.id.layout_dianzan).performClick();
        assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.id_top_right).performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the article's page address built from its id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://dj.party.example/#/newsDetailAuto/a201"));
    }

    @Test
    public void aGuestReadsTheArticleWithoutTheLikeBar() {
        SignIn.guest();
        ArticleDetailActivity activity = open("a202");
        Await.until(() -> "综合时讯：公司召开党建工作会议".equals(text(activity, R.id.content_title)));
        // For a guest layout_dianzan is GONE, so there is no like button to press.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_dianzan).getVisibility());
    }
}
