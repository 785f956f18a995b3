/*
 * Mutable paragraph style that adds setters for the indents and alignment. overwriteOtherStyles
 * copies chosen groups of values from another style, following the flags, and changes the receiver
 * in place.
 */
package com.velrelor.sevennotesmini.textview.paragstyle;

import java.io.Serializable;
import java.util.EnumSet;

public class MMJEdMutableParagraphStyle extends MMJEdParagraphStyle implements Serializable {
	private static final long serialVersionUID = 1L;

	public MMJEdMutableParagraphStyle() {
	}

	public MMJEdMutableParagraphStyle(MMJEdParagraphStyle src) {
		super(src);
	}

	// 左インデントを設定
	public void putLeftIndent(float inLeftIndent) {
		m_leftIndent = inLeftIndent;
	}

	// 2行目以降の左インデントを設定
	public void putLeftIndentExcept1stLine(float inLeftIndentExcept1stLine) {
		m_leftIndentExcept1stLine = inLeftIndentExcept1stLine;
	}

	// 右インデントを設定
	public void putRightIndent(float inRightIndent) {
		m_rightIndent = inRightIndent;
	}

	// 行揃えスタイルを設定
	public void putAlign(MMJEdParagraphStyle.AlignStyle inAlign) {
		m_align = inAlign;
	}

	// owFlag で指定された項目を other の設定で上書きし、自身を返す。
	public MMJEdParagraphStyle overwriteOtherStyles(
			MMJEdParagraphStyle other, EnumSet<MMJEdParagraphStyle.OverwriteFlag> owFlag) {
		// Equal styles skip copying, since copying would leave the values unchanged.
		if (!equals(other)) {
			if (!owFlag.isEmpty()) {
				// The Indent flag copies all three indent values together, so flags {Align} leave
				// every indent untouched.
				if (owFlag.contains(MMJEdParagraphStyle.OverwriteFlag.Indent)) {
					m_leftIndent = other.m_leftIndent;
					m_leftIndentExcept1stLine = other.m_leftIndentExcept1stLine;
					m_rightIndent = other.m_rightIndent;
				}
				if (owFlag.contains(MMJEdParagraphStyle.OverwriteFlag.Align)) {
					m_align = other.m_align;
				}
			}
		}
		// Returns the receiver itself rather than a copy, so the caller sees the changed object.
		return this;
	}
}
