/*
 * Holds one converter word: candidate text, its stroke, id, frequency, part of speech, attribute
 * and word type. Every constructor ends in the seven-argument one that takes an MmjiPOS. The
 * shorter forms set numbers to 0, the type to WORD_TYPE_NONE and the part of speech to a new
 * MmjiPOS.
 */
package com.zenvitec.mazec.converter;

/**
 * 変換単語クラス
 * 変換器の単語ひとつを表わす
 *
 */
public class MmjiWord {
	// 単語種別
	public static final int WORD_TYPE_NONE = 0;
	public static final int WORD_TYPE_INPUT = 1;
	public static final int WORD_TYPE_CONVERSION = 2;
	public static final int WORD_TYPE_PREDICTION = 3;
	public static final int WORD_TYPE_CORRECTION = 4;
	public static final int WORD_TYPE_CHARACTER = 5;

	public int id;
	public String candidate;
	public String stroke;
	public int frequency;
	public MmjiPOS partOfSpeech;
	public int attribute;	// 単語の属性
	public int wordType;	// 単語種別

	/**
	 * Empty candidate and stroke strings, never null.
	 */
	public MmjiWord() {
		this(0, "", "", new MmjiPOS(), 0, 0, 0);
	}
	
	public MmjiWord(String candidate, String stroke) {
		this(0, candidate, stroke, new MmjiPOS(), 0, 0, 0);
	}

	/**
	 * Takes the MmjiPOS before frequency, while the int overloads take the left and right values
	 * before frequency.
	 */
	public MmjiWord(int id, String candidate, String stroke, MmjiPOS posTag, int frequency, int attribute, int type) {
		this.id = id;
		this.candidate = candidate;
		this.stroke = stroke;
		this.frequency = frequency;
		this.partOfSpeech = posTag;
		this.attribute = attribute;
		this.wordType = type;
	}
	
	/**
	 * The word type defaults to WORD_TYPE_NONE.
	 */
	public MmjiWord(int id, String candidate, String stroke, int left_pos, int right_pos, int frequency, int attribute) {
		this(id, candidate, stroke, left_pos, right_pos, frequency, attribute, WORD_TYPE_NONE);
	}

	public MmjiWord(int id, String candidate, String stroke, int left_pos, int right_pos, int frequency, int attribute, int type) {
		this(id, candidate, stroke, new MmjiPOS(left_pos, right_pos), frequency, attribute, type);
	}

}
