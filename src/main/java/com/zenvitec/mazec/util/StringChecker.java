/*
 * Classifies characters and strings for automatic spacing between words. headWordString and
 * tailWordString check the first or last character against the punctuation lists and then
 * isWordChar. isWordChar accepts the Latin-to-IPA and Greek-to-Cyrillic code ranges. Spaces,
 * control characters, kana and kanji are not word characters.
 */
package com.zenvitec.mazec.util;

public class StringChecker {
	/**
	 * Only MIN and IPA_EXTENTION_MAX bound the Latin check (0x0021 to 0x02AF), and
	 * GREEK_AND_COPTIC_MIN with CYRILLIC_SUPPLEMNET_MAX bound the second one (0x0370 to 0x052F).
	 */
	private static final char BASIC_LATIN_MIN   = 0x0021;
	private static final char BASIC_LATIN_MAX   = 0x007F;
	private static final char LATIN1_SUPPLEMNET_MAX = 0x00FF;
	private static final char LATIN_EXTENDED_A_MAX  = 0x017F;
	private static final char LATIN_EXTENDED_B_MAX  = 0x024F;
	private static final char IPA_EXTENTION_MAX = 0x02AF;
	private static final char GREEK_AND_COPTIC_MIN = 0x0370;
	private static final char GREEK_AND_COPTIC_MAX = 0x03FF;
	private static final char CYRILLIC_MAX = 0x04FF;
	private static final char CYRILLIC_SUPPLEMNET_MAX = 0x052F;

	/**
	 * The five marks in PUNC_FBS_STR count as a word end in tailWordString, while the rest of
	 * PUNC_STR do not.
	 */
	private static final String PUNC_FBS_STR =
		                         "!" +
		                         "," +
		                         "." +
		                         ";" +
		                         "?";
	private static final String PUNC_STR = PUNC_FBS_STR +
							         "\"" +
		                         "%" +
		                         "'" +
		                         "(" +
		                         ")" +
		                         "-" +
		                         "/" +
		                         ":" +
		                         "[" +
		                         "\\" +
		                         "]" +
		                         "{" +
		                         "}";

	/**
	 * 最初の文字が句読点の場合、AutoSpace禁則に該当する文字列と判断。スペースを付与しない
	 * 最初の文字が単語文字の場合、AutoSpace禁則に該当しない文字列と判断。スペースを付与
	 * 
	 * @param str
	 * @return
	 */
	public static boolean headWordString( final String str ){
		int len = str.length();
		if( len==0 ){
			return false;
		}
		char head = str.charAt(0);
		// Punctuation is checked first because isWordChar also accepts ASCII marks, e.g. "(abc"
		// gives false and "abc" gives true.
		if( PUNC_STR.indexOf( head )>=0 ){
			return false;
		}
		if( isWordChar( head ) ){
			return true;
		}
		return false;
	}
	
	/**
	 * 最後の文字が文末句読点の場合、AutoSpace禁則に該当しない文字列と判断。スペースを付加
	 * 最後の文字が句読点の場合、AutoSpace禁則に該当する文字列と判断。スペースを付与しない
	 * 最後の文字が単語文字の場合、AutoSpace禁則に該当しない文字列と判断。スペースを付与
	 * 
	 * @param str
	 * @return
	 */
	public static boolean tailWordString( final String str ){
		int len = str.length();
		if( len==0 )
			return false;
		char tail = str.charAt( len-1 );
		// E.g. "end." gives true, "end)" gives false and "end" gives true.
		if( PUNC_FBS_STR.indexOf( tail )>=0 ){
			return true;
		}
		if( PUNC_STR.indexOf( tail )>=0 ){
			return false;
		}
		if( isWordChar( tail ) ){
			return true;
		}
		return false;
	}
	
	/**
	 * 以下の文字 is PuncChar
	 * !"%'(),-./:;?[\]{}
	 * 
	 */
	public static boolean isPuncChar( char c ){
		if( PUNC_STR.indexOf(c)>=0 ){
			return true;
		}
		return false;
	}
	protected static boolean isWordChar( char c ){
		// Space and control characters are below 0x21; digits, letters and ASCII symbols not in
		// PUNC_STR, such as '#', pass as word characters.
		if( c<BASIC_LATIN_MIN )
			return false;
		if( c<=IPA_EXTENTION_MAX )
			return true;	// Latin range
		if( (GREEK_AND_COPTIC_MIN <= c) &&
			c<=CYRILLIC_SUPPLEMNET_MAX )
			return true;	// Greek and Cyrillic range
		return false;
	}
}
