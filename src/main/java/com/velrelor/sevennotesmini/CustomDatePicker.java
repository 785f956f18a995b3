/*
 * Shows a scrolling wheel of days that begins at minDate and reports the day the user picks.
 * processProperties reads minDate, maxDate and value. It rebuilds the wheel's labels through a
 * CustomDateWheelAdapter when it has none yet or when a bound changes, and then moves the wheel to
 * value. propertyChanged sends those three keys back through processProperties. onValueChange
 * turns the picked row into a Date, stores it as "value" and fires "change". daysFrom counts whole
 * calendar days, and updateWheel and setValue rely on it to size and place the wheel.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Date picker with one wheel of days from "minDate" to "maxDate" (by default a year from today),
 * each shown in the customdatepicker_dateformat pattern. Turning it sets "value" (a Date) and
 * fires "change".
 */
public class CustomDatePicker extends TiUIView implements NumberPicker.OnValueChangeListener {
	private static final int DEFAULT_DAYS = 365;

	private Activity activity;
	private CustomDateWheelAdapter adapter;
	/**
	 * Defaults to the moment the view is created; a null maxDate makes the wheel span
	 * DEFAULT_DAYS.
	 */
	private Calendar minDate = Calendar.getInstance();
	private Calendar maxDate = null;

	public CustomDatePicker(TiViewProxy proxy, Activity activity) {
		super(proxy);
		this.activity = activity;
		NumberPicker picker = new NumberPicker(activity);
		// Without wrapping, scrolling past the last day does not lead back to the first.
		picker.setWrapSelectorWheel(false);
		picker.setOnValueChangedListener(this);
		setNativeView(picker);
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		if (d.containsKey("minDate")) {
			minDate = toCalendar(d.get("minDate"));
		}
		if (d.containsKey("maxDate")) {
			maxDate = toCalendar(d.get("maxDate"));
		}
		// The wheel must exist before setValue and onValueChange read the adapter. The value is
		// placed after any rebuild so that it is clamped against the new range.
		if (adapter == null || d.containsKey("minDate") || d.containsKey("maxDate")) {
			updateWheel();
		}
		if (d.containsKey("value")) {
			setValue(toCalendar(d.get("value")));
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		if (key.equals("minDate") || key.equals("maxDate") || key.equals("value")) {
			KrollDict d = new KrollDict();
			d.put(key, newValue);
			processProperties(d);
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}

	private void updateWheel() {
		int days = DEFAULT_DAYS;
		if (maxDate != null) {
			days = daysFrom(minDate, maxDate);
		}
		SimpleDateFormat formatter = new SimpleDateFormat(activity.getString(Utils.getAppResource("string.customdatepicker_dateformat")));
		adapter = new CustomDateWheelAdapter(0, Math.max(days, 0), formatter, minDate, 20);
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i);
		}
		NumberPicker picker = (NumberPicker) getNativeView();
		// Clearing the old labels first keeps a label array of the old length from being paired
		// with the new range while min and max change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(items.length - 1);
		picker.setDisplayedValues(items);
	}

	private void setValue(Calendar value) {
		NumberPicker picker = (NumberPicker) getNativeView();
		// The index is the number of days from the adapter's start date, clamped to the wheel. A
		// value 3 days before the start gives -3 and so 0; a value past the end gives the last
		// row.
		int index = Math.min(Math.max(daysFrom(adapter.getStartDate(), value), 0), picker.getMaxValue());
		picker.setValue(index);
	}

	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The start date is cloned so that add does not move the adapter's own start date.
		Calendar c = (Calendar) adapter.getStartDate().clone();
		c.add(Calendar.DAY_OF_MONTH, adapter.getValue(newVal));
		Date value = c.getTime();
		proxy.setProperty("value", value, false);
		KrollDict data = new KrollDict();
		data.put("value", value);
		proxy.fireEvent("change", data);
	}

	/**
	 * Only year, month and day are copied, so the time of day is ignored. Rounding absorbs days of
	 * 23 or 25 hours, where 23/24 ≈ 0.96 rounds to 1.
	 */
	private static int daysFrom(Calendar start, Calendar end) {
		Calendar from = Calendar.getInstance();
		from.clear();
		from.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		Calendar to = Calendar.getInstance();
		to.clear();
		to.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}

	/**
	 * A Date or milliseconds since 1970.
	 */
	private static Calendar toCalendar(Object value) {
		// Any value that is neither a Date nor a Number, null included, leaves the current time.
		Calendar c = Calendar.getInstance();
		if (value instanceof Date) {
			c.setTime((Date) value);
		} else if (value instanceof Number) {
			c.setTimeInMillis(((Number) value).longValue());
		}
		return c;
	}
}
