/*
 * Holds a set of Unicode code points in two ways: a list of ranges and a hash set of single code
 * points. Membership checks the ranges first, then the single points.
 */
package com.velrelor.sevennotesmini.textview.charset;

import com.velrelor.sevennotesmini.textview.NSRange;

import java.util.ArrayList;
import java.util.HashSet;

public class NSCharacterSet {
	protected ArrayList<NSRange> m_rangeArray;	// 範囲で保持する文字集合
	protected HashSet<Integer> m_charSet;	// 個別に保持する文字集合

	public NSCharacterSet() {
		m_rangeArray = new ArrayList<NSRange>();
		m_charSet = new HashSet<Integer>();
	}

	public NSCharacterSet(String src) {
		this();
		// Steps by Character.charCount, so a surrogate pair such as an emoji adds one code point
		// rather than two halves.
		for (int ni = 0; ni < src.length(); ) {
			int cp = src.codePointAt(ni);
			m_charSet.add(cp);
			ni += Character.charCount(cp);
		}
	}

	public NSCharacterSet(NSCharacterSet src) {
		m_rangeArray = new ArrayList<NSRange>(src.m_rangeArray.size());
		for (NSRange range : src.m_rangeArray) {
			m_rangeArray.add((NSRange)range.clone());
		}
		m_charSet = new HashSet<Integer>(src.m_charSet);
	}

	public static NSCharacterSet getWhitespaceCharacterSet() {
		// The set is built as the mutable subclass so that ranges can be added; space and tab each
		// become a range of length 1.
		NSMutableCharacterSet set = new NSMutableCharacterSet();
		set.addCharacters(new NSRange(' ', 1));
		set.addCharacters(new NSRange('\t', 1));
		return set;
	}
	
	public boolean characterIsMember(int ch) {
		for (NSRange range : m_rangeArray) {
			// Ranges are half-open: location 32 with length 1 matches only 32.
			if ((range.location <= ch) && (ch < range.location + range.length)) {
				return true;
			}
		}
		return m_charSet.contains(ch);
	}
}
