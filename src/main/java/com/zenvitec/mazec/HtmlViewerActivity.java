/*
 * Shows a web page in a WebView, taking an optional window title and the page address from the
 * "title" and "url" extras of the launching Intent.
 */
package com.zenvitec.mazec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class HtmlViewerActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(RHelper.getResource("layout.html_viewer"));
		
        String title = null;
        String url = null;
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // With no extras, or with a key missing, the default title stays and no page is loaded.
        if (extra != null ) {
        	title = extra.getString("title");
        	url = extra.getString("url");
        }
        
        if (title != null)
        	this.setTitle(title);
        if (url != null) {
        	WebView wv = (WebView)findViewById(RHelper.getResource("id.webView"));
        	if (wv != null)
        		wv.loadUrl(url);
        }
	}
}
