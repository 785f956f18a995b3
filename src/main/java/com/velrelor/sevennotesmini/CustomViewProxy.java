/*
 * A view proxy with one extra operation that records a new background image without passing it to
 * a view.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.TiConfig;

import ti.modules.titanium.ui.ViewProxy;

public class CustomViewProxy extends ViewProxy {
	private static final String LCAT = "CustomViewProxy";
	private static final boolean DBG = TiConfig.LOGD;

	public CustomViewProxy(TiContext tiContext) {
		super(tiContext);
	}
	
	public void setBackgroundImageWithoutLoad(String url) {
		// Clearing the view and model listener first leaves no view for the new backgroundImage to
		// reach.
		setView(null);
		setModelListener(null);
		setProperty("backgroundImage", url, false);
	}
}
