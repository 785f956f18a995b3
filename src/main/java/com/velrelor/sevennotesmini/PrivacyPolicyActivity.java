/*
 * Shows a bundled privacy-policy HTML page in a WebView and returns the outcome in an agree extra.
 * The page reports its choice through a JavaScript bridge object named Activity, while Back and
 * leaving the activity close it with their own codes. Once the page has loaded, the showButton
 * extra (default true) is passed to the page's showButton function.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.mazec.RHelper;

public class PrivacyPolicyActivity extends Activity {
	
	/**
	 * Values stored in the agree extra: agree, disagree, Back pressed, or the user left the
	 * activity.
	 */
	public static final int RESULT_AGREE = 1;
	public static final int RESULT_DISAGREE = 0;
	public static final int RESULT_BACK = -1;
	public static final int RESULT_HOME = -2;
	
	class JSInterface {
		@JavascriptInterface
		public void finish(boolean value) {
			close(value ? RESULT_AGREE : RESULT_DISAGREE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RHelper.getResource("layout.html_viewer"));   
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		final WebView wv = (WebView)findViewById(RHelper.getResource("id.webView"));       
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/html/privacy_policy_brief.html");
		wv.addJavascriptInterface(new JSInterface(), "Activity");
		final boolean showButton = extras.getBoolean("showButton", true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs only after the page has finished loading, so that showButton is defined
				// when it is called.
				wv.loadUrl("javascript:showButton(" + showButton + ");");
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res; 
		// Back is consumed on both key down and key up, and only the key up closes the activity,
		// so one press gives one result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				close(RESULT_BACK);
			}
			res = true;
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	public void onUserLeaveHint() {
		close(RESULT_HOME);
	}
	
	private void close(int result) {
		Intent resultIntent = new Intent();
		// The outcome travels only in the agree extra, and the result code passed to setResult is
		// always RESULT_BACK, so callers must read the extra.
		resultIntent.putExtra("agree", result);
		setResult(RESULT_BACK, resultIntent);
		finish();
	}

}
