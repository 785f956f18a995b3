/*
 * Checks that FlowLayout places 40 by 20 children left to right, wraps to a new line when the
 * width runs out, and separates them by the spacings set. It also checks that the measured size
 * fits the laid-out children, before and after a child is removed.
 */
package com.zenvitec.mazec.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The character panels of the recognition dictionary list: chips flowing into lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowLayoutTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).get();

	private FlowLayout panel(AttributeSet attrs, int chips) {
		FlowLayout panel = new FlowLayout(mActivity, attrs);
		for (int i = 0; i < chips; i++) {
			panel.addView(new View(mActivity), 40, 20);
		}
		return panel;
	}

	private static void layout(FlowLayout panel, int width) {
		// An AT_MOST width with an unspecified height lets the panel choose its own height, and
		// layout then uses the measured size.
		panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
	}

	private static String at(View v) {
		return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
	}

	@Test
	public void childrenWrapOntoNewLinesWithTheSpacingSet() {
		FlowLayout panel = panel(Robolectric.buildAttributeSet().build(), 5);
		// RecognizeUserDictionaryListActivity.onCreate
		panel.setHorizontalSpacing(10);
		panel.setVerticalSpacing(5);
		// At width 100 with spacing 10, two chips fit per line (40+10+40=90, while a third would
		// need 140). Each line advances by 20+5, so the tops are at 0, 25 and 50.
		layout(panel, 100);
		assertEquals("0,0,40,20", at(panel.getChildAt(0)));
		assertEquals("50,0,90,20", at(panel.getChildAt(1)));
		assertEquals("0,25,40,45", at(panel.getChildAt(2)));
		assertEquals("50,25,90,45", at(panel.getChildAt(3)));
		assertEquals("0,50,40,70", at(panel.getChildAt(4)));
		// The width is 90, the widest line, not the 100 offered; the height of 70 is the fifth
		// chip's bottom.
		assertEquals(90, panel.getMeasuredWidth());
		assertEquals(70, panel.getMeasuredHeight());
		// a removed chip leaves no gap
		panel.removeViewAt(0);
		layout(panel, 100);
		assertEquals("50,25,90,45", at(panel.getChildAt(3)));
		// Four chips fill two lines, so the height drops to 45 (20+5+20).
		assertEquals(45, panel.getMeasuredHeight());
	}
}
