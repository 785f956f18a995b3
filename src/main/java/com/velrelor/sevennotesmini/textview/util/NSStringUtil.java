/*
 * String and StringBuilder helpers that map an NSRange's start and length onto Java's half-open
 * index span, plus a code-point search for the first member of a character set.
 */
package com.velrelor.sevennotesmini.textview.util;

import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.charset.NSCharacterSet;

public class NSStringUtil {

	static public String substring(String str, NSRange range) {
		return str.substring(range.location, range.location + range.length);
	}

	static public String substring(StringBuilder str, NSRange range) {
		return str.substring(range.location, range.location + range.length);
	}

	static public String substringFrom(StringBuilder str, int index) {
		return str.substring(index);	
	}

	static public String substringFrom(String str, int index) {
		return str.substring(index);	
	}

	static public String substringTo(StringBuilder str, int index) {
		return str.substring(0, index);
	}

	static public String substringTo(String str, int index) {
		return str.substring(0, index);
	}

	static public void setString(StringBuilder str1, String str2) {
		str1.replace(0, str1.length(), str2);
	}

	static public NSRange rangeOfCharacter(String str, NSCharacterSet charSet) {
		// Steps by code point, so a surrogate pair is tested as one character and reported with
		// length 2; no match gives location -1, length 0.
		for (int ni = 0; ni < str.length(); ni += Character.charCount(str.codePointAt(ni))) {
			int cp = str.codePointAt(ni);
			if (charSet.characterIsMember(cp)) {
				return new NSRange(ni, Character.charCount(cp));
			}
		}
		return new NSRange(-1, 0);
	}

	static public void deleteCharacters(StringBuilder str, NSRange range) {
		str.delete(range.location, range.location+range.length);
	}

	static public int indexOf(String str, int ch, NSRange range) {
		// Searches only inside the range and shifts the hit back to a whole-string index: in
		// "abcabc" with 'a' and range (1,5) the substring hit 2 is returned as 3.
		int idx = str.substring(range.location, range.location+range.length).indexOf(ch);
		return idx >= 0 ? range.location+idx : -1;
	}

}
