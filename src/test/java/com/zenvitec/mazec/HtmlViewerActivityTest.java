/*
 * Checks that the viewer activity, started with a url extra and a title extra, shows the title on
 * its window and loads that url into its web view.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.velrelor.sevennotesfreeen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlViewerActivityTest {

    @Test
    public void pageShownUnderItsTitle() {
        Intent intent = new Intent().putExtra("url", "file:///android_asset/help.html").putExtra("title", "Help");
        HtmlViewerActivity activity = Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup().get();
        assertEquals("Help", activity.getTitle());
        // The WebView shadow keeps the url most recently passed to its load call, so this shows
        // the extra reached the view without any page being rendered.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
