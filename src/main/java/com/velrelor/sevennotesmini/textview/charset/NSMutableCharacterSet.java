/*
 * Lets a character set grow in place by adding ranges or merging in another set's contents.
 */
package com.velrelor.sevennotesmini.textview.charset;

import com.velrelor.sevennotesmini.textview.NSRange;

public class NSMutableCharacterSet extends NSCharacterSet {
	public void addCharacters(NSRange range) {
		m_rangeArray.add((NSRange)range.clone());
	}

	public void formUnion(NSCharacterSet set) {
		// The other set's range objects are shared, not cloned; repeated ranges stay in the list.
		m_rangeArray.addAll(set.m_rangeArray);
		m_charSet.addAll(set.m_charSet);
	}

}
