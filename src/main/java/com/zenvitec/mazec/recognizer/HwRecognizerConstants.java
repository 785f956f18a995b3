/*
 * Integer codes shared between the Java recognizer wrapper and the native library: recognition
 * ranges, character categories, learning error codes, provider numbers and learning types.
 */
package com.zenvitec.mazec.recognizer;

public interface HwRecognizerConstants {
	// Recognition range flags
	static final int RF_ALL			= 0x0000;
	static final int RF_HIRAGANA	= 0x0001;
	static final int RF_KATAKANA	= 0x0002;
	static final int RF_ALPHABET	= 0x0003;
	static final int RF_NUMBER		= 0x0004;
	static final int RF_SYMBOL		= 0x0007;
	static final int RF_KANJI		= 0x0008;
	static final int RF_UPPERCASE	= 0x0009;
	static final int RF_LOWERCASE	= 0x000A;
	static final int RF_ALNUM		= 0x000B;
	static final int RF_HANGUL      = 0x000C;
	
	// Recognition character categories 
	static final int RC_UNDEFINED   = 0x0000;
	static final int RC_HIRAGANA    = 0x0001;
	static final int RC_KATAKANA    = 0x0002;
	static final int RC_ALPHABET    = 0x0004;
	static final int RC_NUMBER      = 0x0008;
	static final int RC_SYMBOL	    = 0x0010;
	static final int RC_KANJI       = 0x0020;
	static final int RC_UPPERCASE	= 0x0040;
	static final int RC_LOWERCASE	= 0x0080;
	static final int RC_HANGUL		= 0x0100;
	
	// Learn error codes
	static final int LEARN_ERR_NONE				= 0;
	static final int LEARN_ERR_INVALID_CHARACTER = 8;
	static final int LEARN_ERR_ALREADY_EXIST = 9;
	
	static final int RECOG_PROVIDER_TUAT				        = 1;
	static final int RECOG_PROVIDER_VO					        = 3;
	
	// learning type
	static final int LT_IMPLICIT		 = 1;
	static final int LT_EXPLICIT		 = 2;
}
