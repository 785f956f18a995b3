/*
 * Integer span given by a start location and a length, with copying and overlap helpers.
 */
package com.velrelor.sevennotesmini.textview;

import java.io.Serializable;

public class NSRange implements Cloneable, Serializable {

	private static final long	serialVersionUID	= 1L;
	public int					location;
	public int					length;

	public NSRange(int location, int length) {
		this.location = location;
		this.length = length;
	}

	/**
	 * Both fields are ints, so the copy from Object.clone shares nothing with this range.
	 */
	public Object clone() {
		NSRange object = null;
		try {
			object = (NSRange) super.clone();
		}
		catch (CloneNotSupportedException e) {

		}

		return object;
	}

	/**
	 * The overlap runs from the larger start to the smaller end: (2,5) and (4,6) give start 4 and
	 * end min(7,10) = 7, so (4,3). Touching or disjoint spans give null.
	 */
	public NSRange intersection(NSRange other)
	{
		int start;
		if (location < other.location)	{
			start = other.location;
		}
		else {
			start = location;
		}

		int end;
		if (location + length < other.location + other.length) {
			end = location + length;
		}
		else {
			end = other.location + other.length;
		}

		int len = end - start;

		return len > 0 ? new NSRange(start, len) : null;
	}

}
