/*
 * createView returns a new CustomDatePicker built from this proxy and the activity it is given.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class CustomDatePickerProxy extends TiViewProxy{
	public CustomDatePickerProxy(TiContext tiContext) {
		super(tiContext);
	}
	
	@Override
	public TiUIView createView(Activity activity) {
		return new CustomDatePicker(this, activity);
	}

}
