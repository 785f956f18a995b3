/*
 * ArrayList helpers for last-element access, removal and slicing, with spans given as an NSRange
 * location and length.
 */
package com.velrelor.sevennotesmini.textview.util;

import com.velrelor.sevennotesmini.textview.NSRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class NSArrayUtil {

	public static <T> T lastObject(ArrayList<T> al) {
		// Null for an empty list.
		return al.size() > 0 ? al.get(al.size() - 1) : null;
	}

	public static <T> void removeObjects(ArrayList<T> al, TreeSet<Integer> indexs) {
		// Remove from the highest index so earlier removals don't shift later ones, whatever
		// order the set's comparator gives
		ArrayList<Integer> sorted = new ArrayList<Integer>(indexs);
		Collections.sort(sorted, Collections.reverseOrder());
		for(int index: sorted) {
			// index is an int, so this removes by position, not by value.
			al.remove(index);
		}
	}

	public static <T> void removeObjects(ArrayList<T> al, NSRange range) {
		// Clears the half-open span [location, location+length) in place; a span past the end
		// throws IndexOutOfBoundsException.
		al.subList(range.location, range.location+range.length).clear();
	}

	public static <T>ArrayList<T> subarray(ArrayList<T> al, NSRange range) {
		// The copy is a separate list holding the same element objects as al.
		return new ArrayList<T>(al.subList(range.location, range.location+range.length));
	}

}
