/*
 * Makes this button proxy build the package's Button view, so its image property goes through that
 * view's bitmap-background handling.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.view.TiUIView;

public class ButtonProxy extends ti.modules.titanium.ui.ButtonProxy{
	public ButtonProxy(TiContext tiContext) {
		super(tiContext);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new Button(this);
	}
}
