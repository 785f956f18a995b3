/*
 * Subclass of MazecView that only forwards its two constructors.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SNMazecView extends MazecView {
	public SNMazecView(Context context) {
		super(context);
	}
	public SNMazecView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
