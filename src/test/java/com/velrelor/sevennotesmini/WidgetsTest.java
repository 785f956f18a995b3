/*
 * Checks editorModule's widget factories and two value widgets. A script creates one proxy from
 * each factory under a shared parent, and the test checks the Android view class each one yields.
 * It then shows the select popup window against a laid-out custom view and changes its level by
 * touch. The second test sets properties on a slider and a custom date picker and checks how they
 * map onto SeekBar and NumberPicker, and that a wheel change writes the picked date back to the
 * value property.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private static View view(TiRootActivity root, TiViewProxy proxy) {
		return proxy.getView(root).getNativeView();
	}

	@Test
	public void eachWidgetProxyCreatesItsView() {
		TiRootActivity root = ModuleTestSupport.startApp();
		TiContext ctx = root.getTiContext();
		// The proxies are created in the order of this name list, and the child indexes below
		// follow that order.
		ModuleTestSupport.eval("var widgets = Ti.UI.createView(), popup = editorModule.createSelectPopupWindow();"
			+ "['Button', 'TextField', 'CustomSwitch', 'CustomView', 'ImageView', 'CustomWebView', 'TableView', 'Slider', 'CustomDatePicker', 'TextViewDummy']"
			+ ".forEach(function(name) { widgets.add(editorModule['create' + name]()); });");
		List<TiViewProxy> made = ((TiViewProxy) ModuleTestSupport.proxy("widgets")).getChildren();
		assertTrue(view(root, made.get(0)) instanceof android.widget.Button);
		assertTrue(view(root, made.get(1)) instanceof EditText);
		assertTrue(view(root, made.get(2)) instanceof CompoundButton);
		assertTrue(view(root, made.get(3)) != null);
		assertTrue(view(root, made.get(4)) instanceof android.widget.ImageView);
		assertTrue(view(root, made.get(5)) instanceof WebView);
		// The TableView proxy's view is not itself an Android view, so the ListView is reached
		// through getListView.
		assertTrue(((TableView) made.get(6).getView(root)).getListView() instanceof ListView);
		assertTrue(view(root, made.get(7)) instanceof SeekBar);
		assertTrue(view(root, made.get(8)) instanceof NumberPicker);
		assertTrue(view(root, made.get(9)) instanceof EditText);

		CustomViewProxy parent = new CustomViewProxy(ctx);
		root.getLayout().addView(view(root, parent), new FrameLayout.LayoutParams(200, 100));
		// Idling the main looper lets the 200 by 100 parent be laid out before the popup is shown
		// against it.
		shadowOf(Looper.getMainLooper()).idle();
		SelectPopupWindowProxy popup = (SelectPopupWindowProxy) ModuleTestSupport.proxy("popup");
		popup.setImageListSet(new Object[] { new Object[] { "folder_icon", "alarmicon" } });
		popup.show(parent, 0, 100, 50);
		// A touch at (150, 10) raises the popup's level to 1. One at (1000, 1000), far outside the
		// 200 by 100 parent, takes it back to 0.
		popup.onTouch(150, 10);
		assertEquals(1, popup.getLevel());
		popup.onTouch(1000, 1000);
		assertEquals(0, popup.getLevel());
	}

	@Test
	public void sliderAndDatePickerSetValueAndFireChange() {
		TiRootActivity root = ModuleTestSupport.startApp();
		SliderProxy slider = new SliderProxy(root.getTiContext());
		slider.setProperty("min", 10);
		slider.setProperty("max", 20);
		slider.setProperty("value", 15);
		SeekBar seekBar = (SeekBar) view(root, slider);
		// The SeekBar counts from min, so its max is 20 minus 10, which is 10, and value 15
		// becomes progress 5.
		assertEquals(10, seekBar.getMax());
		assertEquals(5, seekBar.getProgress());

		CustomDatePickerProxy picker = new CustomDatePickerProxy(root.getTiContext());
		picker.setProperty("minDate", new GregorianCalendar(2020, Calendar.JANUARY, 10).getTime());
		picker.setProperty("maxDate", new GregorianCalendar(2020, Calendar.JANUARY, 20).getTime());
		picker.setProperty("value", new GregorianCalendar(2020, Calendar.JANUARY, 13).getTime());
		NumberPicker wheel = (NumberPicker) view(root, picker);
		// The wheel counts days from minDate. Ten days between minDate and maxDate make a max
		// value of 10, and a value three days after minDate sits at index 3, shown as a formatted
		// date.
		assertEquals(10, wheel.getMaxValue());
		assertEquals(3, wheel.getValue());
		assertEquals("Mon, Jan 13, 2020", wheel.getDisplayedValues()[3]);
		((CustomDatePicker) picker.getView(root)).onValueChange(wheel, 3, 5);
		// Moving the wheel from 3 to 5 sets the value property to five days after minDate.
		assertEquals("2020-01-15", new SimpleDateFormat("yyyy-MM-dd").format(picker.getProperty("value")));
	}
}
