package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.mazec.SNMazecIms;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

/**
 * The handwriting panel embedded in the app: the in-process input method's MazecView, bound to
 * the editor that has focus when the first panel is created.
 */
public class TiMazecViewProxy extends TiViewProxy {
	public TiMazecViewProxy(TiContext tiContext) {
		super(tiContext);
	}

	@Override
	public TiUIView createView(Activity activity) {
		// The view focused now is passed in, and it is null when nothing in the activity has
		// focus.
		View mazecView = SNMazecIms.getInstance(activity, activity.getCurrentFocus()).getMazecView();
		// There is one panel for the whole app; it leaves the view of an earlier TiMazecView.
		if (mazecView.getParent() instanceof ViewGroup) {
			((ViewGroup) mazecView.getParent()).removeView(mazecView);
		}
		return new MazecPanel(this, mazecView);
	}

	private static class MazecPanel extends TiUIView {
		MazecPanel(TiViewProxy proxy, View mazecView) {
			super(proxy);
			// The shared MazecView becomes this panel's native view. A View may have only one
			// parent, so adding it to a layout throws unless createView detached it first.
			setNativeView(mazecView);
		}
	}
}
