/*
 * Ordered list of per-column rectangles for a line, mapping a column index to a cursor rectangle
 * and an x coordinate back to a column index. Entries are only appended. Dummy entries count
 * toward the size but do not move m_lastIndex, which marks the last real column used for indexes
 * past the end.
 */
package com.velrelor.sevennotesmini.textview;

import java.util.ArrayList;

public class MMJEdUITextViewColumnTable {
	
	private static final int INITARRAY_NUM = 80;
	
	private ArrayList<MMJEdUITextViewColumnInfo> m_columnInfoArray = new ArrayList<MMJEdUITextViewColumnInfo>(INITARRAY_NUM);
	private int m_lastIndex;
	
	public int getColumnCount() {
		return m_columnInfoArray.size();
	}
	
	public MMJEdUITextViewColumnInfo addColumnInfoToLast() {
		return addColumnInfoToLast(false);
	}

	public MMJEdUITextViewColumnInfo addColumnInfoToLast(boolean isDummy) {
		MMJEdUITextViewColumnInfo newColumnInfo = new MMJEdUITextViewColumnInfo();
		m_columnInfoArray.add(newColumnInfo);
		if (!isDummy) {
			m_lastIndex = m_columnInfoArray.size() - 1;
		}
		return newColumnInfo;
	}
	
	public MMJEdUITextViewColumnInfo getColumnInfo(int atIndex) {
		return m_columnInfoArray.get(atIndex);
	}
	
	public CGRect getRectOfColumnAt(int atIndex) {
		CGRect rect = new CGRect();
		rect.origin.x = 0;
		rect.origin.y = 0;
		rect.size.width = 0;
		rect.size.height = 0;
		if (atIndex < m_columnInfoArray.size()) {
			MMJEdUITextViewColumnInfo columnInfo = m_columnInfoArray.get(atIndex);
			rect.origin.set(columnInfo.origin);
			rect.size.set(columnInfo.size);
		}
		else if (m_columnInfoArray.size() > 0) {
			MMJEdUITextViewColumnInfo columnInfo = m_columnInfoArray.get(m_lastIndex);
			rect.origin.x = columnInfo.origin.x + columnInfo.size.width;
			rect.origin.y = columnInfo.origin.y;
			rect.size.width = 0;
			rect.size.height = columnInfo.size.height;
		}
		return rect;
	}
	
	public int getColumnOfXpos(float atXpos) {
		MMJEdUITextViewColumnInfo columnInfo = null;
		if (m_columnInfoArray.size() > 0) {
			columnInfo = m_columnInfoArray.get(0);
		}
		// cx starts at 1 because each step tests the previous column's midpoint; with zero or one
		// column the loop does not run and an empty table returns 0.
		int cx = 1;
		for ( ; cx<m_columnInfoArray.size(); cx++) {
			columnInfo = m_columnInfoArray.get(cx);
			MMJEdUITextViewColumnInfo prevColumnInfo = m_columnInfoArray.get(cx - 1);
			// Columns at x 0 and 10, each 10 wide, have midpoints 5 and 15; x 3 stops at cx 1 and
			// returns 0, while x 12 runs the loop out and returns 1.
			if (prevColumnInfo.origin.x + prevColumnInfo.size.width/2 > atXpos) {
				break;
			}
		}
		// Only when x lies right of the last column's midpoint is the result the column count, as
		// x 17 gives 2 in the two-column example.
		if (cx == m_columnInfoArray.size() && columnInfo != null) {
			if (columnInfo.origin.x + columnInfo.size.width/2 < atXpos) {
				// Sets cx to size plus 1, so the result is the column count.
				cx = m_columnInfoArray.size() + 1;
			}
		}
		return cx - 1;
	}
	
}
