/*
 * A WebViewProxy whose created view has the WebView's built-in zoom controls switched off;
 * everything else is inherited.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.WebViewProxy;
import ti.modules.titanium.ui.widget.webview.TiUIWebView;

public class CustomWebViewProxy extends WebViewProxy {
	public CustomWebViewProxy(TiContext tiContext) {
		super(tiContext);
	}
	public TiUIView createView(Activity activity) {
		TiUIWebView webView = (TiUIWebView)super.createView(activity);
		// The setting is applied once, right after the superclass builds the view.
		webView.getWebView().getSettings().setBuiltInZoomControls(false);
		return webView;
	}
}
