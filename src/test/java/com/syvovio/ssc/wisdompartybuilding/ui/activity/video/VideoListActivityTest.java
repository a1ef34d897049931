/*
 * Checks the video list for a signed-in member. The first load shows ten videos and loading more
 * brings twelve. Tapping the first row starts the detail, which is built from that intent and must
 * show the video's title, its source and its page in the WebView.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.video;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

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

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    @Test
    public void videosPageAndOneOpensItsPage() {
        SignIn.member();
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The list fills in the background, so counts are awaited rather than read at once.
        Await.until(() -> count(list) == 10);
        ListRows.loadMore(list);
        Await.until(() -> count(list) == 12);
        ListRows.row(list, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        // Of the twelve rows, the first is expected to be episode 12.
        assertEquals("优秀党员风采第12集", ((TextView) detail.findViewById(R.id.content_title)).getText().toString());
        assertEquals("党委宣传部", ((TextView) detail.findViewById(R.id.from)).getText().toString());
        // The detail loads the video's page by an address ending in its id, v12, rather than
        // rendering it natively.
        assertEquals("https://portal.example/#/video/v12", shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
