/*
 * Turns a LinearLayout into a single button: it shows as pressed while the pointer is inside its
 * bounds and performs a click when the pointer is released inside them.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LangPurchaceButton extends LinearLayout {
	/*
	 * Constructor
	 */
	public LangPurchaceButton(Context context) {
		super(context);
	}
	
	public LangPurchaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/*
	 * Override Methods
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean exec = false;
		switch(event.getAction()) {
		// ACTION_UP sets exec and falls through to the shared bounds check, so the click fires
		// only when the pointer is released inside the bounds.
		case MotionEvent.ACTION_UP:
			exec = true;

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			boolean pressed = 0 <= x && x < getWidth() && 0 <= y && y < getHeight();
			setPressed(pressed);
			if(pressed && exec) {
				performClick();
				setPressed(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}

		return true;
	}
}
