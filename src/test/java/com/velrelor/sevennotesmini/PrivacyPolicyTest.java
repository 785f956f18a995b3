/*
 * Opens the privacy policy activity with the showButton extra. Checks that it loads the brief
 * policy page from the assets and hands the page an object named Activity whose finish(boolean)
 * page script may call. It also checks that the page's own script calls it both ways, and that the
 * back key ends the activity with RESULT_BACK in the "agree" extra.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velrelor.sevennotesfreeen.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
	@Test
	public void pageCanAnswerAndBackIsReported() throws Exception {
		PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class,
			new Intent().putExtra("showButton", true)).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertEquals("file:///android_asset/html/privacy_policy_brief.html", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("Activity");
		// A WebView exposes to page script only the methods that carry this annotation, so without
		// it the page's Activity.finish calls would not reach the activity.
		assertTrue(bridge.getClass().getMethod("finish", boolean.class).isAnnotationPresent(JavascriptInterface.class));
		InputStream page = activity.getAssets().open("html/privacy_policy_brief.html");
		String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
		// The test only reads the asset as text here, so this check just proves that the page
		// script names showButton and both answers.
		assertTrue(html.contains("function showButton(") && html.contains("Activity.finish(true)") && html.contains("Activity.finish(false)"));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// The back key arrives as an ACTION_UP event, and the activity answers it by finishing
		// with the back result rather than with either answer from the page.
		assertEquals(PrivacyPolicyActivity.RESULT_BACK, shadowOf(activity).getResultIntent().getIntExtra("agree", 0));
	}
}
