/*
 * Labels the positions of a numeric wheel as dates. Each wheel value is taken as a day offset from
 * a start date and formatted, or shown as a plain number when no formatter is set.
 */
package com.velrelor.sevennotesmini;

import java.text.DateFormat;
import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;

public class CustomDateWheelAdapter extends NumericWheelAdapter {
	private int maxCharacterLength = 7;
	private DateFormat formatter;
	private Calendar startDate = Calendar.getInstance();

	public CustomDateWheelAdapter(int minValue, int maxValue, DateFormat formatter, Calendar startDate, int maxCharLength, int stepValue) {
		super(minValue, maxValue, stepValue);
		this.formatter = formatter;
		maxCharacterLength = maxCharLength;
		// Copies only year, month and day and zeroes hour, minute and second, so later changes to
		// the caller's Calendar do not move the labels.
		this.startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0,0,0);
	}
	public CustomDateWheelAdapter(int minValue, int maxValue, DateFormat formatter, Calendar startDate, int maxCharLength) {
		this(minValue, maxValue, formatter, startDate, maxCharLength, 1);
	}
	
	public void setFormatter(DateFormat formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * Returns the adapter's own Calendar, so changing it shifts every label.
	 */
	public Calendar getStartDate() {
		return startDate;
	}
	
	@Override
	public String getItem(int index) {
       int actualValue = getValue(index);
       String s = "";
       if (formatter == null) {
    	   s = Integer.toString(actualValue); 
       } else {
    	   // Cloning keeps startDate fixed across calls. For example, a start of 30 January and a
    	   // value of 3 gives 2 February, because Calendar.add carries into the next month.
    	   Calendar c = (Calendar) startDate.clone();
    	   c.add(Calendar.DAY_OF_MONTH, actualValue);
    	   s = formatter.format(c.getTime());
       }
       return s;
	}
	
	@Override
	public int getMaximumLength() {
		return maxCharacterLength;
	}
	
	public void setMaximumLength(int value) {
		maxCharacterLength = value;
	}

}
