/*
 * Rewrites the run of romaji just before the layer-1 cursor into hiragana, using a lookup table
 * built once from per-consonant rows and extra pairs. The whole run is read back from the cursor
 * as single-letter segments, lower-cased, and its longest known suffix is replaced by its kana.
 * When no suffix matches, a doubled consonant turns its first letter into "っ", or an "n" before
 * another consonant becomes "ん". The result reports whether the text was changed.
 */
package com.zenvitec.mazec.converter.JAJP;

import com.zenvitec.mazec.ComposingText;
import com.zenvitec.mazec.converter.LetterConverter;

import java.util.HashMap;
import java.util.Locale;

/**
 * ローマ字→かな変換
 *
 * Rewrites the romaji just before the layer-1 cursor into hiragana: the longest romaji ending
 * at the cursor that the table knows, else a doubled consonant becomes "っ" and an "n" before a
 * consonant becomes "ん".
 */
public class Roman2KanaConverter implements LetterConverter {
	/**
	 * Matches the longest table keys, "xtsu" and "ltsu", so the backward scan never needs more
	 * than four letters.
	 */
	private static final int MAX_ROMAN_LENGTH = 4;

	// prefix, then the kana for a, i, u, e, o
	private static final String[][] ROWS = {
		{"",   "あ", "い", "う", "え", "お"},
		{"k",  "か", "き", "く", "け", "こ"},
		{"s",  "さ", "し", "す", "せ", "そ"},
		{"t",  "た", "ち", "つ", "て", "と"},
		{"n",  "な", "に", "ぬ", "ね", "の"},
		{"h",  "は", "ひ", "ふ", "へ", "ほ"},
		{"m",  "ま", "み", "む", "め", "も"},
		{"y",  "や", "い", "ゆ", "いぇ", "よ"},
		{"r",  "ら", "り", "る", "れ", "ろ"},
		{"w",  "わ", "うぃ", "う", "うぇ", "を"},
		{"g",  "が", "ぎ", "ぐ", "げ", "ご"},
		{"z",  "ざ", "じ", "ず", "ぜ", "ぞ"},
		{"d",  "だ", "ぢ", "づ", "で", "ど"},
		{"b",  "ば", "び", "ぶ", "べ", "ぼ"},
		{"p",  "ぱ", "ぴ", "ぷ", "ぺ", "ぽ"},
		{"c",  "か", "し", "く", "せ", "こ"},
		{"q",  "くぁ", "くぃ", "く", "くぇ", "くぉ"},
		{"f",  "ふぁ", "ふぃ", "ふ", "ふぇ", "ふぉ"},
		{"v",  "ゔぁ", "ゔぃ", "ゔ", "ゔぇ", "ゔぉ"},
		{"j",  "じゃ", "じ", "じゅ", "じぇ", "じょ"},
		{"ky", "きゃ", "きぃ", "きゅ", "きぇ", "きょ"},
		{"sy", "しゃ", "しぃ", "しゅ", "しぇ", "しょ"},
		{"sh", "しゃ", "し", "しゅ", "しぇ", "しょ"},
		{"ty", "ちゃ", "ちぃ", "ちゅ", "ちぇ", "ちょ"},
		{"cy", "ちゃ", "ちぃ", "ちゅ", "ちぇ", "ちょ"},
		{"ch", "ちゃ", "ち", "ちゅ", "ちぇ", "ちょ"},
		{"ts", "つぁ", "つぃ", "つ", "つぇ", "つぉ"},
		{"th", "てゃ", "てぃ", "てゅ", "てぇ", "てょ"},
		{"ny", "にゃ", "にぃ", "にゅ", "にぇ", "にょ"},
		{"hy", "ひゃ", "ひぃ", "ひゅ", "ひぇ", "ひょ"},
		{"my", "みゃ", "みぃ", "みゅ", "みぇ", "みょ"},
		{"ry", "りゃ", "りぃ", "りゅ", "りぇ", "りょ"},
		{"gy", "ぎゃ", "ぎぃ", "ぎゅ", "ぎぇ", "ぎょ"},
		{"zy", "じゃ", "じぃ", "じゅ", "じぇ", "じょ"},
		{"jy", "じゃ", "じぃ", "じゅ", "じぇ", "じょ"},
		{"dy", "ぢゃ", "ぢぃ", "ぢゅ", "ぢぇ", "ぢょ"},
		{"dh", "でゃ", "でぃ", "でゅ", "でぇ", "でょ"},
		{"by", "びゃ", "びぃ", "びゅ", "びぇ", "びょ"},
		{"py", "ぴゃ", "ぴぃ", "ぴゅ", "ぴぇ", "ぴょ"},
		{"x",  "ぁ", "ぃ", "ぅ", "ぇ", "ぉ"},
		{"l",  "ぁ", "ぃ", "ぅ", "ぇ", "ぉ"},
		{"xy", "ゃ", "ぃ", "ゅ", "ぇ", "ょ"},
		{"ly", "ゃ", "ぃ", "ゅ", "ぇ", "ょ"},
	};
	/**
	 * Holds key and kana in alternating slots, which is why the loader below steps by two.
	 */
	private static final String[] OTHERS = {
		"nn", "ん", "n'", "ん", "xn", "ん", "xtu", "っ", "ltu", "っ", "xtsu", "っ", "ltsu", "っ",
		"xwa", "ゎ", "lwa", "ゎ", "xka", "ゕ", "xke", "ゖ", "-", "ー",
	};
	private static final String VOWELS = "aiueo";
	private static final HashMap<String, String> TABLE = new HashMap<String, String>();
	static {
		for (String[] row : ROWS) {
			for (int i = 0; i < VOWELS.length(); i++) {
				// Each key is the row prefix plus one vowel, e.g. "ky" + 'o' maps to "きょ", and the
				// empty prefix gives the bare vowels.
				TABLE.put(row[0] + VOWELS.charAt(i), row[i + 1]);
			}
		}
		for (int i = 0; i < OTHERS.length; i += 2) {
			TABLE.put(OTHERS[i], OTHERS[i + 1]);
		}
	}

	@Override
	public boolean convert(ComposingText text) {
		final int cursor = text.getCursor(ComposingText.LAYER1);
		int start = cursor;
		// Walks back one segment at a time and stops at the start of the text, after four letters,
		// or at the first segment that is not a single romaji character, such as kana already
		// converted.
		while (start > 0 && cursor - start < MAX_ROMAN_LENGTH && isRoman(text.toString(ComposingText.LAYER1, start - 1, start - 1))) {
			start--;
		}
		// Lower-casing with Locale.ROOT lets upper-case input match the lower-case keys.
		final String roman = text.toString(ComposingText.LAYER1, start, cursor - 1).toLowerCase(Locale.ROOT);
		// Tries the longest suffix first, so "kya" becomes "きゃ" rather than leaving "ky" before
		// "や"; with "nka" the suffix "ka" matches and only the last two segments are replaced,
		// leaving "n".
		for (int len = roman.length(); len > 0; len--) {
			String kana = TABLE.get(roman.substring(roman.length() - len));
			if (kana != null) {
				text.replaceStrSegment(ComposingText.LAYER1, cursor - len, cursor - 1, kana);
				return true;
			}
		}
		if (roman.length() >= 2) {
			char c1 = roman.charAt(roman.length() - 2);
			char c2 = roman.charAt(roman.length() - 1);
			// For "kk" only the first "k" becomes "っ" and the second stays for the next syllable;
			// "n" is left out because "nn" is already a table key.
			if (c1 == c2 && c1 != 'n' && isConsonant(c1)) {
				text.replaceStrSegment(ComposingText.LAYER1, cursor - 2, cursor - 2, "っ");
				return true;
			}
			// "nk" becomes "ん" followed by "k", but "ny" is left alone so it can still become "にゃ"
			// and so on.
			if (c1 == 'n' && c2 != 'y' && isConsonant(c2)) {
				text.replaceStrSegment(ComposingText.LAYER1, cursor - 2, cursor - 2, "ん");
				return true;
			}
		}
		// Reached when nothing fits, e.g. a single "k" waiting for its vowel.
		return false;
	}

	private static boolean isRoman(String s) {
		// A segment longer than one character yields 0, which fails every test below.
		char c = s.length() == 1 ? s.charAt(0) : 0;
		return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || c == '\'' || c == '-';
	}

	private static boolean isConsonant(char c) {
		// Only lower-case letters are checked; 'y' and 'w' count as consonants, so "yy" also gives
		// "っ".
		return 'a' <= c && c <= 'z' && VOWELS.indexOf(c) < 0;
	}
}
