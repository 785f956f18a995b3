/*
 * Script-facing proxy that takes all its behavior from the Titanium text area proxy it extends.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.titanium.TiContext;

import ti.modules.titanium.ui.TextAreaProxy;

public class TextViewDummyProxy extends TextAreaProxy {

	public TextViewDummyProxy(TiContext context) {
		super(context);
	}
	
}
