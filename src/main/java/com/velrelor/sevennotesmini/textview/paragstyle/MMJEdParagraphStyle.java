/*
 * Holds paragraph layout values: left indent, left indent from the second line on, right indent
 * and alignment. It supports copying, cloning and value equality. Both enums carry integer codes
 * that convert back to constants. OverwriteFlag codes are single bits, so a set of flags packs
 * into one int and unpacks again.
 */
package com.velrelor.sevennotesmini.textview.paragstyle;

import java.io.Serializable;
import java.util.EnumSet;

public class MMJEdParagraphStyle implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/** OverwriteFlag の Java 表現 
	 */
	public enum OverwriteFlag {
		/**
		 * Each value is a distinct bit, so values can be OR-ed together.
		 */
		Indent(1),		//!< インデント情報
		Align(2);		//!< 整列情報

		private final int value;
		private OverwriteFlag(int value) { this.value = value; }
		public int getValue() { return value; }

		// value の値に対応する Java enum オブジェクトを返す。
		public static OverwriteFlag createByValue(int value) {
			// Gives null when no single constant has this code, for example createByValue(3) for
			// the combined bits 1|2.
			OverwriteFlag result = null;
			for (OverwriteFlag obj : OverwriteFlag.values()) {
				if (obj.getValue() == value) {
					result = obj;
					break;
				}
			}
			return result;
		}

		// 引数の EnumSet<OverwriteFlag> の各値を bit OR した整数値を返す。
		public static int enumSetToInt(EnumSet<OverwriteFlag> owFlagSet) {
			// An empty set gives 0, and {Indent, Align} gives 1|2 = 3.
			int intVal = 0;
			for (OverwriteFlag owFlag : owFlagSet) {
				intVal |= owFlag.getValue();
			}
			return intVal;
		}

		// value と bit AND して 0 でない要素を持つ EnumSet<OverwriteFlag> を返す。
		public static EnumSet<OverwriteFlag> enumSetFromInt(int value) {
			// Bits with no matching flag are ignored, so 7 yields {Indent, Align} and 0 yields an
			// empty set.
			EnumSet<OverwriteFlag> owFlagSet = EnumSet.noneOf(OverwriteFlag.class);
			for (OverwriteFlag obj : OverwriteFlag.values()) {
				if ((obj.getValue() & value) != 0) {
					owFlagSet.add(obj);
				}
			}
			return owFlagSet;
		}
	}

	/** 行揃えを示す列挙型
	 */
	public enum AlignStyle {
		/**
		 * None is what the no-argument constructor sets.
		 */
		None(0),		//!< 未設定
		Left(1),		//!< 左寄せ
		Centering(2),	//!< 中央寄せ
		Right(3);		//!< 右寄せ

		private final int value;
		private AlignStyle(int value) { this.value = value; }
		public int getValue() { return value; }

		// value の値に対応する Java enum オブジェクトを返す。
		public static AlignStyle createByValue(int value) {
			// Codes outside 0 to 3 return null.
			AlignStyle result = null;
			for (AlignStyle obj : AlignStyle.values()) {
				if (obj.getValue() == value) {
					result = obj;
					break;
				}
			}
			return result;
		}
	}

	protected float m_leftIndent;			//!< 左インデント
	protected float m_leftIndentExcept1stLine;	//!< 2行目以降の左インデント
	protected float m_rightIndent;			//!< 右インデント
	protected AlignStyle m_align;			//!< 行揃え

	// 左インデントを返す。
	public float getLeftIndent() {
		return m_leftIndent;
	}

	// 2行目以降の左インデントを返す。
	public float getLeftIndentExcept1stLine() {
		return m_leftIndentExcept1stLine;
	}

	// 右インデントを返す。
	public float getRightIndent() {
		return m_rightIndent;
	}

	// 行揃えスタイルを返す。
	public AlignStyle getAlign() {
		return m_align;
	}

	public MMJEdParagraphStyle() {
		m_leftIndent = 0.0f;
		m_leftIndentExcept1stLine = 0.0f;
		m_rightIndent = 0.0f;
		m_align = AlignStyle.None;
	}

	public MMJEdParagraphStyle(MMJEdParagraphStyle src) {
		initSelf(src);
	}

	/**
	 * Copies every field, and the copy constructor and clone both use it.
	 */
	public void initSelf(MMJEdParagraphStyle src) {
		m_leftIndent = src.m_leftIndent;
		m_leftIndentExcept1stLine = src.m_leftIndentExcept1stLine;
		m_rightIndent = src.m_rightIndent;
		m_align = src.m_align;
	}

	@Override
	public Object clone() {
		MMJEdParagraphStyle obj = null;

		try {
			obj = (MMJEdParagraphStyle)super.clone();
			obj.initSelf(this);
		} catch (CloneNotSupportedException e) {
		}
		// obj stays null only if CloneNotSupportedException is thrown, which Object.clone does not
		// do for this Cloneable class.
		return obj;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof accepts subclasses, so a mutable style equals a plain style with the same
		// values.
		if (!(obj instanceof MMJEdParagraphStyle)) {
			return false;
		}
		MMJEdParagraphStyle s = (MMJEdParagraphStyle)obj;
		// Indents are compared exactly, with no tolerance, unlike the threshold in indentIsSet.
		if ((m_leftIndent != s.m_leftIndent) ||
			(m_leftIndentExcept1stLine != s.m_leftIndentExcept1stLine) ||
			(m_rightIndent != s.m_rightIndent) ||
			(m_align != s.m_align)) {
			return false;
		}
		return true;
	}

	// インデント値が1つでも設定されているか判定して返す。
	public boolean indentIsSet() {
		// Values below 0.0001, negatives included, count as unset. For example, a left indent of
		// -5 with the others at 0 returns false.
		if ((m_leftIndent < 0.0001f) && (m_leftIndentExcept1stLine < 0.0001f) && (m_rightIndent < 0.0001f)) {
			return false;
		}
		return true;
	}
}
