package com.zenvitec.mazec.converter;

/**
 * 変換器に関连する定数
 *
 */
public interface ConverterConstants {
	/**
	 * 最大ユーザー辞書エントリ
	 */
	public static final int MAX_WORDS_IN_USER_DICTIONARY = 2000;

	/**
	 * 最大学習辞書エントリ数
	 */
	public static final int MAX_WORDS_IN_LEARN_DICTIONARY = 2000;
	
	/**
	 * 最大読み長
	 */
	public static final int MAX_STROKE_LENGTH = 50;
	
	/**
	 * 候補表示の最大長
	 */
	public static final int MAX_CANDIDATE_LENGTH = 50;
}
