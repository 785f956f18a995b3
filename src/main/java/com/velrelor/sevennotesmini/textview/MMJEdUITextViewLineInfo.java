/*
 * Layout record for one line: origin, size, whether it ends in a newline, its starting position,
 * and a column table. The paragraph style comes from the referenced strings-with-strokes entry, or
 * is null when none is set. Cursor rectangles come from turning a position into an offset from the
 * line start and looking that offset up in the column table.
 */
package com.velrelor.sevennotesmini.textview;

import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

public class MMJEdUITextViewLineInfo  {

	public final CGPoint origin = new CGPoint();
	public final CGSize size = new CGSize();
	public boolean endIsNewLineChar = false;
	
	public MMJEdUITextPosition position = null;
	
	private MMJEdUITextViewColumnTable m_columnTable = new MMJEdUITextViewColumnTable();

	public MMJEdUIStringWithStrokes stringWsReferingParagraphStyle = null;

	public MMJEdUITextViewColumnTable getColumnTable() {
		return m_columnTable;
	}
	
	public MMJEdParagraphStyle getParagraphStyle() {
		if (this.stringWsReferingParagraphStyle != null) {
			return this.stringWsReferingParagraphStyle.getParagraphStyle();
		}
		else {
			return null;
		}
	}
	

	/**
	 * テキスト位置のカーソル矩形領域を求める
	 */
	public CGRect getRectOfTextPosition(MMJEdUITextPosition atPosition, MMJEdUITextInput textInput) {
		CGRect rc = new CGRect();
		rc.set(m_columnTable.getRectOfColumnAt(textInput.offsetFromPosition(position, atPosition)));
		// A height below 1.0, such as the all-zero rectangle from an empty column table, is
		// replaced by the line's own height.
		if (rc.size.height < 1.0) {
			rc.size.height = size.height;
		}
		return rc;
	}
	
	public CGRect getRectOfColumnAt(int atIndex) {
		return m_columnTable.getRectOfColumnAt(atIndex);
	}
	
	public int getColumnOfXpos(float atXpos) {
		return m_columnTable.getColumnOfXpos(atXpos);
	}
	

	int columnCount()
	{
		return m_columnTable.getColumnCount();
	}
	
}
