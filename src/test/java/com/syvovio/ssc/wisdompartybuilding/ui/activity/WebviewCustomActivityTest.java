/*
 * Builds the custom web view screen with a url extra that points at the local server's banner
 * page. It then checks that the WebView loaded exactly that address, so the screen passes the
 * extra through unchanged.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import com.syvovio.ssc.wisdompartybuilding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class WebviewCustomActivityTest {

    @Test
    public void aBannersLinkOpensInTheWebView() {
        String url = Server.shared().baseUrl() + "h5/banner/1";
        // The intent names the activity explicitly and carries the address under the "url" key the
        // screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewCustomActivity.class).putExtra("url", url);
        WebviewCustomActivity activity = Robolectric.buildActivity(WebviewCustomActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
