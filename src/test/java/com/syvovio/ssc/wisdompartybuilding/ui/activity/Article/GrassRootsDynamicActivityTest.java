/*
 * One activity serves two news lists, chosen by the isGrassRootsDynamic extra, each with its own
 * title. The grassroots list loads ten rows, loads two more on demand and opens the twelfth row's
 * article by its id. With the extra false the general list loads its three rows.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class GrassRootsDynamicActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        // A guest session is used, and both lists still load.
        SignIn.guest();
    }

    private static GrassRootsDynamicActivity open(boolean grassRoots) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrassRootsDynamicActivity.class)
                .putExtra("isGrassRootsDynamic", grassRoots);
        return Robolectric.buildActivity(GrassRootsDynamicActivity.class, intent).setup().get();
    }

    @Test
    public void grassrootsNewsPageAndOpenTheirArticleTheGeneralNewsWithoutTheExtra() {
        GrassRootsDynamicActivity grassRoots = open(true);
        assertEquals("基层动态", ((TextView) grassRoots.findViewById(R.id.title)).getText().toString());
        RecyclerView list = grassRoots.findViewById(R.id.swipe_target);
        // Ten rows are the first page; loadMore fetches the next, taking the count from 10 to 12.
        Await.until(() -> count(list) == 10);
        ListRows.loadMore(list);
        Await.until(() -> count(list) == 12);
        // Row 11, the twelfth, came with the second page; its article id travels inside the bundle
        // extra.
        ListRows.row(list, 11).performClick();
        Intent open = shadowOf(grassRoots).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a301", open.getBundleExtra("bundle").getString("id"));

        // The same class with the flag false switches both the title and the list it loads.
        GrassRootsDynamicActivity general = open(false);
        assertEquals("综合时讯", ((TextView) general.findViewById(R.id.title)).getText().toString());
        RecyclerView news = general.findViewById(R.id.swipe_target);
        Await.until(() -> count(news) == 3);
        // The general list starts with this article.
        assertEquals("综合时讯：学习贯彻党的二十大精神",
                ((TextView) ListRows.row(news, 0).findViewById(R.id.title)).getText().toString());
    }
}
