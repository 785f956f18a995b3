package com.velrelor.sevennotesmini.textview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Scrolling container of the text view.
 */
public class MMJScrollView extends ScrollView {

	public MMJScrollView(Context context) {
		super(context);
	}

	/**
	 * The text view draws only its visible part from its buffer, so it is redrawn when scrolled.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Before the text view is added there is no child, and getChildAt(0) would give null.
		if (getChildCount() > 0) {
			getChildAt(0).invalidate();
		}
	}
}
