/*
 * Keeps an ordered list of line records for laid-out text and answers geometric queries over it:
 * which line holds a text position, the rectangle of a position, the text position under a point,
 * and the line under a y coordinate. Lookups scan from the second record, comparing each line's
 * start position or top y. They settle on the line before the first one that lies past the target,
 * and fall back to the last line when none does. Most public methods first ask the delegate to
 * rebuild the list when needsReconstruct is set, so reads see current lines.
 */
package com.velrelor.sevennotesmini.textview;

import com.velrelor.sevennotesmini.textview.util.NSArrayUtil;

import java.util.ArrayList;

public class MMJEdUITextViewLineTable {

	private static final int					INITARRAY_NUM			= 10;

	/**
	 * Lines in text order, index 0 first; the scans rely on start positions and top y values
	 * rising with the index.
	 */
	private ArrayList<MMJEdUITextViewLineInfo>	m_lineInfoArray			= new ArrayList<MMJEdUITextViewLineInfo>(INITARRAY_NUM);

	/**
	 * Set by outside code when the lines are stale; this class never clears it, so each guarded
	 * call rebuilds again while it stays set.
	 */
	public boolean								needsReconstruct		= false;
	/**
	 * While this is null no rebuild happens, and the current list is used even when flagged stale.
	 */
	public MMJEdUITextViewLineTableDelegate		delegate				= null;

	public int getLineCount() {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		return m_lineInfoArray.size();
	}

	public MMJEdUITextViewLineInfo addLineInfoToLast() {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		MMJEdUITextViewLineInfo newLineInfo = new MMJEdUITextViewLineInfo();
		m_lineInfoArray.add(newLineInfo);
		return newLineInfo;
	}

	public MMJEdUITextViewLineInfo getLineInfo(int atIndex) {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		MMJEdUITextViewLineInfo lineInfo = m_lineInfoArray.get(atIndex);
		return lineInfo;
	}

	/**
	 * Resolves the position with getLineIndex, which falls back to the last line, or 0 on an empty
	 * list, when no later line start follows the position.
	 */
	public MMJEdUITextViewLineInfo getLineInfo(MMJEdUITextPosition atPosition) {
		int lineIx = getLineIndex(atPosition);
		return getLineInfo(lineIx);
	}

	/**
	 * Does not check needsReconstruct, so it may return a record from the stale list.
	 */
	public MMJEdUITextViewLineInfo getLastLineInfo() {
		MMJEdUITextViewLineInfo lineInfo = NSArrayUtil.lastObject(m_lineInfoArray);
		return lineInfo;
	}

	/**
	 * The range gives the location and count of records to remove, applied after any pending
	 * rebuild.
	 */
	public void removeLine(NSRange aRange) {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		NSArrayUtil.removeObjects(m_lineInfoArray,aRange);
	}

	/**
	 * Finds the line the position belongs to and asks that line for the rectangle; a position
	 * equal to a line's start but flagged as line end is placed after the last column of the
	 * preceding line instead.
	 */
	public CGRect getRectOfTextPosition(MMJEdUITextPosition atPosition, MMJEdUITextInput textInput) {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		MMJEdUITextViewLineInfo lineInfo;
		boolean found = false;
		CGRect rect = new CGRect();

		for (int lx = 1; lx < m_lineInfoArray.size(); lx++) {
			lineInfo = m_lineInfoArray.get(lx);
			NSOrdered compResult = atPosition.compare(lineInfo.position);
			if (NSOrdered.Ascending == compResult) {
				lineInfo = m_lineInfoArray.get(lx - 1);
				rect = lineInfo.getRectOfTextPosition(atPosition, textInput);
				found = true;
				break;
			} else if (NSOrdered.Same == compResult) {
				if (atPosition.lineEndPosition) {
					// position sits at the end of the previous line: place it right after its last column
					lineInfo = m_lineInfoArray.get(lx - 1);
					rect = lineInfo.getRectOfColumnAt(lineInfo.columnCount() - 1);
					rect.origin.x += rect.size.width;
					found = true;
					break;
				}
			}
		}

		if (!found) {
			if (m_lineInfoArray.size() > 0) {
				lineInfo = m_lineInfoArray.get(m_lineInfoArray.size() - 1);
				MMJEdUITextPosition endPosition = textInput.positionFromPosition(lineInfo.position, lineInfo.columnCount());
				// Descending means the last line's end comes after the position, so it is inside
				// that line; otherwise it sits at or past the end and gets the rectangle of the
				// column just after the final one.
				if (NSOrdered.Descending == endPosition.compare(atPosition)) {
					rect = lineInfo.getRectOfTextPosition(atPosition, textInput);
				} else if (NSOrdered.Descending != endPosition.compare(atPosition)) {
					rect = lineInfo.getRectOfColumnAt(lineInfo.columnCount());

					// Zero coordinates or height from that column rect are replaced by the line's
					// own origin or height, so the result keeps a place and height.
					if (0 == rect.origin.x) {
						rect.origin.x = lineInfo.origin.x;
					}
					if (0 == rect.origin.y) {
						rect.origin.y = lineInfo.origin.y;
					}
					if (0 == rect.size.height) {
						rect.size.height = lineInfo.size.height;
					}
				} else {
					rect = lineInfo.getRectOfTextPosition(atPosition, textInput);
				}
			} else {
				rect.origin.x = 0;
				rect.origin.y = 0;
			}
		}

		return rect;
	}

	public int getLineIndex(MMJEdUITextPosition atPosition) {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		MMJEdUITextViewLineInfo lineInfo;
		boolean found = false;
		int lx;
		for (lx = 1; lx < m_lineInfoArray.size(); lx++) {
			lineInfo = m_lineInfoArray.get(lx);
			NSOrdered compResult = atPosition.compare(lineInfo.position);
			if (NSOrdered.Ascending == compResult) {
				lx--;
				found = true;
				break;
			} else if (NSOrdered.Same == compResult) {
				if (atPosition.lineEndPosition) {
					lx--;
					found = true;
					break;
				}
			}
		}

		// No later line starts after the position: use the last line, or 0 when the list is empty.
		if (!found) {
			if (m_lineInfoArray.size() > 0) {
				lx = m_lineInfoArray.size() - 1;
			} else {
				lx = 0;
			}
		}

		return lx;
	}

	/**
	 * The line is the one before the first line whose top lies below the point's y, and
	 * getColumnOfXpos turns x into a column on it.
	 */
	public MMJEdUITextPosition getTextPositionOfPosition(CGPointGetter atPosition, MMJEdUITextInput textInput) {
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		MMJEdUITextViewLineInfo lineInfo;
		MMJEdUITextPosition newPos = null;

		for (int lx = 1; lx < m_lineInfoArray.size(); lx++) {
			lineInfo = m_lineInfoArray.get(lx);

			if (lineInfo.origin.y > atPosition.getY()) {
				lineInfo = m_lineInfoArray.get(lx - 1);
				int columnIx = lineInfo.getColumnOfXpos(atPosition.getX());
				// A column at the line's end snaps to the final character when the line ends in
				// a newline, otherwise to the line end, marked as a line-end position so it stays
				// on this line.
				if (lineInfo.columnCount() <= columnIx) {
					if (lineInfo.endIsNewLineChar) {
						newPos = textInput.positionFromPosition(lineInfo.position, lineInfo.columnCount() - 1);
					} else {
						newPos = textInput.positionFromPosition(lineInfo.position, lineInfo.columnCount());
						newPos.lineEndPosition = true;
					}
				} else {
					newPos = textInput.positionFromPosition(lineInfo.position, columnIx);
				}

				break;
			}
		}
		// No line starts below y, so the point is on the last line or under it; the last line is
		// used while y is within its height, otherwise the end of the document.
		if (newPos == null) {
			lineInfo = m_lineInfoArray.get(m_lineInfoArray.size() - 1);
			if (lineInfo.origin.y + lineInfo.size.height >= atPosition.getY()) {
				newPos = textInput.positionFromPosition(lineInfo.position, lineInfo.getColumnOfXpos(atPosition.getX()));
			} else {
				// below the last line
				newPos = textInput.endOfDocument();
			}
		}

		return newPos;
	}

	/**
	 * Stops at the first line start past pos; true only when pos equals some line's start,
	 * whatever its lineEndPosition.
	 */
	public boolean isLineBeginPosition(MMJEdUITextPosition pos) {
		boolean ret = false;

		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		MMJEdUITextViewLineInfo lineInfo;
		for (int lx = 0; lx < m_lineInfoArray.size(); lx++) {
			lineInfo = m_lineInfoArray.get(lx);
			NSOrdered compResult = pos.compare(lineInfo.position);
			if (NSOrdered.Ascending == compResult) {
				break;
			} else if (NSOrdered.Same == compResult) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns the line before the first one whose top is below y, or the last index when none is;
	 * an empty list gives -1. Example: tops 0, 20, 40 and y 25 stop at lx 2, giving 1.
	 */
	public int getLineIndexForVertical(float y)
	{
		if (needsReconstruct && delegate != null) {
			delegate.reconstructLineTable();
		}

		int index;
		for (int lx = 1; lx < m_lineInfoArray.size(); lx++) {
			MMJEdUITextViewLineInfo lineInfo = m_lineInfoArray.get(lx);
			if (lineInfo.origin.y > y)
			{
				index = lx - 1;
				return index;
			}
		}
		index = m_lineInfoArray.size() - 1;
		return index;
	}

	/**
	 * Using the line's own top as y makes the scan stop at the next line, whose top is greater, so
	 * the point resolves on lineIndex itself; the last line resolves through the fallback.
	 */
	public MMJEdUITextPosition getPositionForHorizontal(int lineIndex, float xx, MMJEdUITextInput textInput)
	{
		MMJEdUITextViewLineInfo lineInfo = getLineInfo(lineIndex);

		return getTextPositionOfPosition(new CGPoint(xx, lineInfo.origin.y), textInput);
	}
}
