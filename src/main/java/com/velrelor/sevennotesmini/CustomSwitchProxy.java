/*
 * Replaces the platform switch view with CustomSwitch, so a switch created through this proxy can
 * change between check box and toggle button styles and otherwise keeps SwitchProxy's behaviour.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.SwitchProxy;

public class CustomSwitchProxy extends SwitchProxy {
	private static final String LCAT = "CustomSwitchProxy";
	private static final boolean DBG = TiConfig.LOGD;
	
	public CustomSwitchProxy(TiContext tiContext) {
		super(tiContext);
	}
	
	@Override
	public TiUIView createView(Activity activity) {
		return new CustomSwitch(this);
	}
}
