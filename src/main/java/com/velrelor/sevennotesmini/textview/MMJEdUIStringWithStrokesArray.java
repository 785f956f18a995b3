/*
 * Keeps a document as an ordered list of segments, each holding text, handwritten strokes or both,
 * and addresses a place in it by a segment index (swsaOffset) plus an offset inside that segment
 * (textOffset). Insert, delete, replace and attribute calls split, insert, merge and remove
 * segments, and the insert and delete calls return the caret position after the edit. insertString
 * breaks multi-line text so that each interior newline ends a segment, and a text segment that
 * ends in a newline is never extended past it. When editTextUndoManager is set, structural changes
 * hand it their inverse, and segment-level calls receive the manager and the segment index so they
 * can record their own undo data. The line table supplies the paragraph style for new segments,
 * and the position helpers convert between positions and unit counts across segment boundaries.
 */
package com.velrelor.sevennotesmini.textview;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdMutableParagraphStyle;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;
import com.velrelor.sevennotesmini.textview.util.MMJCharacter;
import com.velrelor.sevennotesmini.textview.util.NSArrayUtil;
import com.velrelor.sevennotesmini.textview.util.NSStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class MMJEdUIStringWithStrokesArray {
	/**
	 * When non-null, inserts and removes made through this class, and the segment edits it
	 * delegates, record their inverse here; when null, edits leave no undo history, and
	 * removeAllStringWss records nothing either way.
	 */
	public MMJEdEditTextUndoManager			editTextUndoManager;
	
	/**
	 * Segments in document order; a position's swsaOffset indexes this list, and a swsaOffset
	 * equal to its size marks the empty line after a trailing newline.
	 */
	private ArrayList<MMJEdUIStringWithStrokes>		m_textArray;
	/**
	 * Looked up by position or line index only when inserting text or strokes, to choose the
	 * paragraph style of the new segment.
	 */
	private MMJEdUITextViewLineTable			m_lineTable;
	
	/**
	 * Returns the live list itself, so changes made through it bypass undo recording.
	 */
	public ArrayList<MMJEdUIStringWithStrokes> getStringWsArray() {
		return m_textArray;
	}

	/**
	 * Starts with an empty list of initial capacity 8 and keeps lineTable for the paragraph-style
	 * lookups; the null checks always pass because the fields are still unset during construction.
	 */
	public MMJEdUIStringWithStrokesArray(MMJEdUITextViewLineTable lineTable) {
		if(m_textArray == null) {
			m_textArray = new ArrayList<MMJEdUIStringWithStrokes>(8);
		}
		if(m_lineTable == null) {
			m_lineTable = lineTable;
		}
	}

	// MARK: -

	public MMJEdUITextPosition getBeginningOfDocument() {
		MMJEdUITextPosition beginningOfMe = new MMJEdUITextPosition();
		return beginningOfMe;
	}
	/**
	 * When the last segment ends in a newline, the end is one past it at offset 0, the empty line
	 * after it; otherwise it is the last segment's length. Example: ["ab\n","cd"] gives (1,2) and
	 * ["ab\n"] gives (1,0). An empty array gives the beginning position.
	 */
	public MMJEdUITextPosition getEndOfDocument() {
		MMJEdUITextPosition endOfMe;
		
		if(m_textArray.size() > 0) {
			endOfMe = new MMJEdUITextPosition();
			
			MMJEdUIStringWithStrokes stringWs = m_textArray.get(m_textArray.size() - 1);
			if(stringWs.stringEndWithNewLineChar()) {
				endOfMe.swsaOffset = m_textArray.size();
				endOfMe.textOffset = 0;
			} else {
				endOfMe.swsaOffset = m_textArray.size() - 1;
				endOfMe.textOffset = stringWs.length();
			}
		} else {
			endOfMe = getBeginningOfDocument();
		}
		return endOfMe;
	}
	
	// MARK: -
	
	public void addStringWs(MMJEdUIStringWithStrokes stringWs) {
		m_textArray.add(stringWs);
		if(editTextUndoManager != null) {
			int index = m_textArray.size() - 1;
			Object undoData = editTextUndoManager.getUndoDataCreator().createRemoveStringWithStrokes(index);
			editTextUndoManager.addUndoData(undoData);
		}
	}
	
	/**
	 * Later segments shift up by one; the undo entry removes at the same index.
	 */
	public void insertStringWs(MMJEdUIStringWithStrokes stringWs, int index, boolean isAddUndoData) {
		m_textArray.add(index, stringWs);
		if(editTextUndoManager != null && isAddUndoData) {
			Object undoData = editTextUndoManager.getUndoDataCreator().createRemoveStringWithStrokes(index);
			editTextUndoManager.addUndoData(undoData);
		}
	}
	
	/**
	 * Clears the array without any undo entry.
	 */
	public void removeAllStringWss() {
		m_textArray.clear();
	}
	
	public int count() {
		return m_textArray.size();
	}

	/**
	 * An index out of range, including one just after a trailing newline, yields null instead of
	 * throwing.
	 */
	public MMJEdUIStringWithStrokes textsAt(int index){
		MMJEdUIStringWithStrokes texts = null;
		if(index >= 0 && index < m_textArray.size()) {
			texts = m_textArray.get(index);
		}
		return texts;
	}
	
	/**
	 * The undo entry is built before removal because it needs the segment object to reinsert it at
	 * index.
	 */
	public void removeStringWs(int index, boolean isAddUndoData) {
		if(editTextUndoManager != null && isAddUndoData) {
			Object undoData = editTextUndoManager.getUndoDataCreator().createInsertStringWithStrokes(index, m_textArray.get(index));
			editTextUndoManager.addUndoData(undoData);
		}
		m_textArray.remove(index);
	}

	/**
	 * All undo entries are recorded, in the set's iteration order, before anything is removed, so
	 * each index refers to the array as it was; deleteCharacters passes a set ordered from the
	 * highest index down.
	 */
	public void removeStringWs(TreeSet<Integer> indexs) {
		if(editTextUndoManager != null) {
			for (Integer integer : indexs) {
				int index = integer.intValue();
				Object undoData = editTextUndoManager.getUndoDataCreator().createInsertStringWithStrokes(index, m_textArray.get(index));
				editTextUndoManager.addUndoData(undoData);
			}
		}
		NSArrayUtil.removeObjects(m_textArray, indexs);
	}
	
	/**
	 * Joins the text of the segments in order, skipping any whose getString is null.
	 */
	public String getText() {
		StringBuilder totalStr = new StringBuilder();
		Iterator<MMJEdUIStringWithStrokes> ite = m_textArray.iterator();
		while(ite.hasNext()) {
			MMJEdUIStringWithStrokes item = ite.next();
			CharSequence str = item.getString();
			if(str != null) {
				totalStr.append(str);
			}
		}
		return totalStr.toString();
	}
	
	/**
	 * Sums stringLength, not length, over all segments.
	 */
	public int textLength() {
		int length = 0;
		Iterator<MMJEdUIStringWithStrokes> ite = m_textArray.iterator();
		while(ite.hasNext()) {
			MMJEdUIStringWithStrokes item = ite.next();
			length += item.stringLength();
		}
		return length;
	}
	
	// MARK: -
	
	public ArrayList<MMJEdUIStringWithStrokes> getAsStringWsArray(MMJEdUITextRange textRange)  {
		ArrayList<MMJEdUIStringWithStrokes> swsArray;
		if(m_textArray.size() == 0) {
			swsArray = null;
		} else {
			swsArray = new ArrayList<MMJEdUIStringWithStrokes>(1);
			// Works on a normalized clone, so the caller's range is untouched and its start never
			// follows its end.
			MMJEdUITextRange range = ((MMJEdUITextRange)textRange.clone()).normalize();
			if(range.getStart().swsaOffset == range.getEnd().swsaOffset) {
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				// A range inside one segment yields one piece, with no paragraph style copied.
				NSRange nsRange = new NSRange(range.getStart().textOffset, range.getEnd().textOffset - range.getStart().textOffset);
				MMJEdUIStringWithStrokes newStringWs;
				// renderStrokes chooses whether the piece is copied as strokes with stroke
				// attributes or as text with string attributes.
				if(stringWs.renderStrokes()) {
					newStringWs = new MMJEdUIStringWithStrokes(
							stringWs.getStrokes(nsRange), stringWs.getStrokeAttributes(nsRange));
				} else {
					newStringWs = new MMJEdUIStringWithStrokes(
							stringWs.substring(nsRange), stringWs.getStringAttributes(nsRange));
				}
				swsArray.add(newStringWs);
			} else {
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				// The start segment contributes from the start offset to its end; nothing when the
				// start sits at its end.
				NSRange nsRange = new NSRange(range.getStart().textOffset, stringWs.length() - range.getStart().textOffset);
				if(nsRange.length > 0) {
					MMJEdUIStringWithStrokes newStringWs;
					if(stringWs.renderStrokes()) {
						newStringWs = new MMJEdUIStringWithStrokes(
								stringWs.getStrokes(nsRange), stringWs.getStrokeAttributes(nsRange));
					} else {
						newStringWs = new MMJEdUIStringWithStrokes(
								stringWs.substring(nsRange), stringWs.getStringAttributes(nsRange));
					}
					// Paragraph style is copied only when the piece begins at offset 0 and so
					// includes the segment's start.
					if(range.getStart().textOffset == 0) {
						newStringWs.putParagraphStyle((MMJEdMutableParagraphStyle)stringWs.getParagraphStyle().clone());
					}
					swsArray.add(newStringWs);
				}
				// Segments strictly between start and end are cloned whole, each with its own
				// cloned paragraph style. Example: range (1,3)-(3,2) copies segment 1 from offset
				// 3, all of segment 2 and the first two units of segment 3.
				for(int ix=range.getStart().swsaOffset+1; ix < range.getEnd().swsaOffset; ix++) {
					stringWs = m_textArray.get(ix);
					MMJEdUIStringWithStrokes newStringWs = (MMJEdUIStringWithStrokes)stringWs.clone();
					newStringWs.putParagraphStyle((MMJEdMutableParagraphStyle)stringWs.getParagraphStyle().clone());
					swsArray.add(newStringWs);
				}
				// The end may sit one past the last segment, after a trailing newline, and then
				// adds no tail piece.
				if(range.getEnd().swsaOffset < m_textArray.size()) {
					MMJEdUIStringWithStrokes stringWs1 = m_textArray.get(range.getEnd().swsaOffset);
					NSRange nsRange1 = new NSRange(0, range.getEnd().textOffset);
					if(nsRange1.length > 0) {
						MMJEdUIStringWithStrokes newStringWs;
						if(stringWs1.renderStrokes()) {
							newStringWs = new MMJEdUIStringWithStrokes(
									stringWs1.getStrokes(nsRange1), stringWs1.getStrokeAttributes(nsRange1));
						} else {
							newStringWs = new MMJEdUIStringWithStrokes(
									stringWs1.substring(nsRange1), stringWs1.getStringAttributes(nsRange1));
						}
						newStringWs.putParagraphStyle((MMJEdMutableParagraphStyle)stringWs1.getParagraphStyle().clone());
						swsArray.add(newStringWs);
					}
				}
			}
		}
		return swsArray;
	}
	
	// MARK: -
	
	public MMJEdUITextPosition deleteCharacters(MMJEdUITextRange range_) {
		MMJEdUITextPosition newPos = null;
		if(m_textArray.size() != 0) {
			MMJEdUITextRange range = ((MMJEdUITextRange)range_.clone()).normalize();
			
			// When the deletion reaches the end of the document, an empty last segment (no text,
			// no strokes) is removed first, with undo.
			if(NSOrdered.Same == range.getEnd().compare(getEndOfDocument())) {
				MMJEdUIStringWithStrokes lastStringWs = NSArrayUtil.lastObject(m_textArray);
				if(lastStringWs != null 
						&& !lastStringWs.hasString() && !lastStringWs.hasStrokes()) {
					removeStringWs(count()-1, true);
				}
			}
			
			if(range.getStart().swsaOffset == range.getEnd().swsaOffset) {
				// A start past the array is clamped onto the last segment at its last offset.
				if(range.getStart().swsaOffset >= m_textArray.size()) {
					range.getStart().swsaOffset = m_textArray.size() - 1;
					range.getStart().textOffset = NSArrayUtil.lastObject(m_textArray).getLastOffset();
				}
				
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				// Read before the delete, because the delete may remove the newline that decides
				// the paragraph handling below.
				boolean currentStringWsEndWithNewLineChar = stringWs.stringEndWithNewLineChar();
				
				NSRange nsRange = new NSRange(range.getStart().textOffset, range.getEnd().textOffset - range.getStart().textOffset);
				stringWs.delete(nsRange, editTextUndoManager, range.getStart().swsaOffset);
				if(stringWs.length() == 0) {
					MMJEdUIStringWithStrokes prevStringWs = null;
					if(range.getStart().swsaOffset > 0) {
						prevStringWs = m_textArray.get(range.getStart().swsaOffset - 1);
					}
					// If the emptied segment began a paragraph (it is first, or the previous one
					// ends in a newline) but did not end one, the next segment continues that
					// paragraph, so it takes over every part of the emptied segment's paragraph
					// style before the emptied one is removed.
					if( ! currentStringWsEndWithNewLineChar 
							&& (prevStringWs == null || prevStringWs.stringEndWithNewLineChar()) ) {
						MMJEdUIStringWithStrokes nextStringWs = null;
						if(range.getStart().swsaOffset + 1 < m_textArray.size()) {
							nextStringWs = m_textArray.get(range.getStart().swsaOffset + 1);
						}
						if(nextStringWs != null) {
							nextStringWs.getParagraphStyle()
									.overwriteOtherStyles(
											stringWs.getParagraphStyle(), 
											EnumSet.allOf(MMJEdParagraphStyle.OverwriteFlag.class));
						}
					}
					if(range.getStart().swsaOffset != count() - 1) {	// remove last StringWs is not allowed
						removeStringWs(range.getStart().swsaOffset, true);
					}
				}
			} else {
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				boolean currentStringWsEndWithNewLineChar = stringWs.stringEndWithNewLineChar();
				
				// Removes from the start offset to the end of the start segment.
				NSRange nsRange = new NSRange(range.getStart().textOffset, stringWs.length() - range.getStart().textOffset);
				stringWs.delete(nsRange, editTextUndoManager, range.getStart().swsaOffset);
				// Indexes to drop are collected and removed in one call after all partial deletes,
				// so the indexes used in between stay valid; reverse ordering makes removeStringWs
				// receive them from highest to lowest.
				TreeSet<Integer> indexes = new TreeSet<Integer>(Collections.reverseOrder());
				if(stringWs.length() == 0) {
					MMJEdUIStringWithStrokes prevStringWs = null;
					if(range.getStart().swsaOffset > 0) {
						prevStringWs = m_textArray.get(range.getStart().swsaOffset - 1);
					}
					if( ! currentStringWsEndWithNewLineChar 
							&& (prevStringWs == null || prevStringWs.stringEndWithNewLineChar()) ) {
						MMJEdUIStringWithStrokes nextStringWs = null;
						if(range.getStart().swsaOffset + 1 < m_textArray.size()) {
							nextStringWs = m_textArray.get(range.getStart().swsaOffset + 1);
						}
						if(nextStringWs != null) {
							nextStringWs.getParagraphStyle()
									.overwriteOtherStyles(
											stringWs.getParagraphStyle(), 
											EnumSet.allOf(MMJEdParagraphStyle.OverwriteFlag.class));
						}
					}
					if(range.getStart().swsaOffset != count() - 1) {	// remove last StringWs is not allowed
						indexes.add(range.getStart().swsaOffset);
					}
				}
				// Taken before any removal; it bounds the end-segment check and the middle loop.
				int arrayCount = m_textArray.size();
				if(range.getEnd().swsaOffset < arrayCount) {
					MMJEdUIStringWithStrokes stringWs1 = m_textArray.get(range.getEnd().swsaOffset);
					// Removes the head of the end segment up to end.textOffset; an end offset of 0
					// leaves that segment untouched.
					if(range.getEnd().textOffset > 0) {
						NSRange nsRange1 = new NSRange(0, range.getEnd().textOffset);
						stringWs1.delete(nsRange1, editTextUndoManager, range.getEnd().swsaOffset);
						if(stringWs1.length() == 0) {
							if(range.getEnd().swsaOffset != count() - 1) {	// remove last StringWs is not allowed
								indexes.add(range.getEnd().swsaOffset);
							}
						}
					}
				}
				// Every segment strictly between start and end is dropped whole.
				for(int ix=range.getStart().swsaOffset+1; ix<range.getEnd().swsaOffset && ix<arrayCount; ix++) {
					indexes.add(ix);
				}
				removeStringWs(indexes);
				
				// When the start offset was 0, the start segment may have been removed, so the
				// segment before it is the one now on the left of the cut.
				int deleteSwsaOffset = range.getStart().swsaOffset;
				if(range.getStart().textOffset == 0) {
					deleteSwsaOffset--;
				}
				if(deleteSwsaOffset+1 < m_textArray.size()) {
					MMJEdUIStringWithStrokes prevStringWs = this.textsAt(deleteSwsaOffset);
					MMJEdUIStringWithStrokes followingStringWs = this.textsAt(deleteSwsaOffset+1);
					if(prevStringWs != null) {
						// Joins only when the left segment is plain text without a closing newline
						// and the right one is plain text. Example: deleting (2,3)-(4,1) with
						// segment 2 "abcde", 3 "x\n" and 4 "yz\n" leaves "abc" and "z\n" at 2 and
						// 3; they merge into "abcz\n" and (2,3) is returned.
						if( ! prevStringWs.stringEndWithNewLineChar()
								&& prevStringWs.hasString() && ! prevStringWs.hasStrokes()) {
							if(followingStringWs.hasString() && ! followingStringWs.hasStrokes()) {
								int prevStrLen = prevStringWs.length();
								prevStringWs.appendString(
										followingStringWs.getString(), followingStringWs.getStringAttributes(), 
										editTextUndoManager, deleteSwsaOffset);
								
								removeStringWs(deleteSwsaOffset+1, true);
								
								newPos = new MMJEdUITextPosition(deleteSwsaOffset, prevStrLen);
							}
						}
					}
				}
			}
		}
		return newPos;
	}

	// パラメータの文字列を入力カーソル位置に挿入する
	public MMJEdUITextPosition insertStringWs(MMJEdUIStringWithStrokes stringWs, MMJEdUITextPosition position) {
		MMJEdUITextPosition newPosition = null;
		
		if(stringWs.hasString() && !stringWs.hasStrokes()) {
			newPosition = insertString(stringWs.getString(), stringWs.getStringAttributes(), position);
		} else if(!stringWs.hasString() && stringWs.hasStrokes()) {
			newPosition = insertStrokes(stringWs.getStrokes(), stringWs.getStrokeAttributes(), position);
		} else if(stringWs.hasString() && stringWs.hasStrokes()){
			MMJEdUIStringWithStrokes posStringWs = textsAt(position.swsaOffset);
			int arrayIndex = position.swsaOffset;
			if(position.swsaOffset >= m_textArray.size()) {
				// 有り得ないはずだが一応
				addStringWs(stringWs);
				newPosition = getEndOfDocument();
			} else if(position.textOffset == 0) {
				insertStringWs(stringWs, position.swsaOffset, true);
				newPosition = new MMJEdUITextPosition(position.swsaOffset, stringWs.length());
			} else if(position.textOffset >= posStringWs.getLastOffset()) {
				insertStringWs(stringWs, position.swsaOffset+1, true);
				newPosition = new MMJEdUITextPosition(position.swsaOffset+1, stringWs.length());
			} else {
				// Otherwise the target is split at the caret, its tail is placed after the new
				// segment, and the returned (swsaOffset+2, 0) is the start of that tail.
				MMJEdUIStringWithStrokes splited = posStringWs.splitAt(position.textOffset, editTextUndoManager, arrayIndex);
				if(splited.length() > 0) {
					insertStringWs(splited, position.swsaOffset + 1, true);
				}
				this.insertStringWs(stringWs, position.swsaOffset + 1, true);
				
				newPosition = new MMJEdUITextPosition(position.swsaOffset + 2, 0);
			}
		}
		return newPosition;
	}
	
	/**
	 * Inserts text without attributes.
	 */
	public MMJEdUITextPosition insertString(String text, MMJEdUITextPosition position) {
		return insertString(text, (ArrayList<MMJEdStringAttributes>)null, position);
	}
	/**
	 * Inserts text holding at most one newline, as its last character, which insertString ensures
	 * for the calls it makes. text must be non-empty, since its last character is read.
	 */
	public MMJEdUITextPosition insertSingleLineString(
			String text, ArrayList<MMJEdStringAttributes> attrArray, MMJEdUITextPosition position) {
		MMJEdUITextPosition newPosition;
		
		boolean endWithNewLineChar;
		if(text.charAt(text.length()-1) == '\n') {
			endWithNewLineChar = true;
		} else {
			endWithNewLineChar = false;
		}
		
		// Paragraph style of the line at the caret, cloned so each new segment gets its own copy.
		MMJEdUITextViewLineInfo lineInfo = m_lineTable.getLineInfo(position);
		MMJEdMutableParagraphStyle paragStyle = null;
		if(lineInfo.getParagraphStyle() != null) { 
			paragStyle = (MMJEdMutableParagraphStyle)lineInfo.getParagraphStyle().clone();
		}
		
		// Past the array the caret follows a trailing newline, or the array is empty.
		if(position.swsaOffset >= m_textArray.size()) {
			MMJEdUIStringWithStrokes stringWs = NSArrayUtil.lastObject(m_textArray);
			int arrayIndex = m_textArray.size() - 1;
			// A new empty segment is added when there is nothing to extend or the last segment
			// ends its line; arrayIndex -1 then passes a null undo manager to the append below,
			// because addStringWs already recorded removal of the whole segment.
			if(stringWs == null || stringWs.characterAt(stringWs.length()-1) == '\n') {
				stringWs = new MMJEdUIStringWithStrokes();
				if(paragStyle != null) {
					stringWs.putParagraphStyle(paragStyle);
				}
				addStringWs(stringWs);
				arrayIndex = -1;
			}
			// Text is not appended into a segment holding strokes; it gets a segment of its own.
			if(stringWs.hasStrokes()) {
				stringWs = new MMJEdUIStringWithStrokes(text, attrArray);
				addStringWs(stringWs);
				newPosition = new MMJEdUITextPosition(m_textArray.size() - 1, text.length());
			} else {
				stringWs.appendString(text, attrArray, 
						(-1 != arrayIndex ? editTextUndoManager : null), arrayIndex); 
				newPosition = new MMJEdUITextPosition(m_textArray.size() - 1, stringWs.stringLength());
			}
		} else {
			MMJEdUIStringWithStrokes stringWs = m_textArray.get(position.swsaOffset);
			int arrayIndex = position.swsaOffset;
			
			// A caret in a stroke segment places the text beside the strokes, never inside them.
			if(stringWs.hasStrokes()) {
				if(position.textOffset == 0) {
					// At the start of a stroke segment that is not first, the text joins the
					// previous segment if that one is plain text still open on its line; otherwise
					// it becomes a new segment in front of the strokes.
					if(position.swsaOffset != 0) {
						stringWs = m_textArray.get(position.swsaOffset - 1);
						arrayIndex = position.swsaOffset - 1;
						if(stringWs.hasStrokes() 
								|| '\n' == stringWs.characterAt(stringWs.length()-1)) {
							MMJEdUIStringWithStrokes stringWs2 = new MMJEdUIStringWithStrokes(text, attrArray);
							insertStringWs(stringWs2, position.swsaOffset, true);
							if(paragStyle != null) {
								stringWs2.putParagraphStyle(paragStyle);
							}
							newPosition = new MMJEdUITextPosition(position.swsaOffset, stringWs2.stringLength());
							// When the inserted text ends in a newline, the strokes now begin a
							// new line, so they receive the same paragraph style.
							if(endWithNewLineChar && paragStyle != null) {
								if(position.swsaOffset + 1 < m_textArray.size()) {
									MMJEdUIStringWithStrokes nextStringWs = m_textArray.get(position.swsaOffset + 1);
									nextStringWs.putParagraphStyle(paragStyle);
								}
							}
						} else {
							stringWs.appendString(text, attrArray, editTextUndoManager, arrayIndex);
							// The returned offset is the new end of the previous segment, which
							// now holds the text.
							newPosition = new MMJEdUITextPosition(position.swsaOffset - 1, stringWs.stringLength());
							if(endWithNewLineChar && paragStyle != null) {
								if(position.swsaOffset < m_textArray.size()) {
									MMJEdUIStringWithStrokes nextStringWs = m_textArray.get(position.swsaOffset);
									nextStringWs.putParagraphStyle(paragStyle);
								}
							}
						}
					} else {
						stringWs = new MMJEdUIStringWithStrokes(text, attrArray);
						insertStringWs(stringWs, 0, true);
						if(paragStyle != null) {
							stringWs.putParagraphStyle(paragStyle);
						}
						newPosition = new MMJEdUITextPosition(0, stringWs.stringLength());
						if(endWithNewLineChar && paragStyle != null) {
							if(1 < m_textArray.size()) {
								MMJEdUIStringWithStrokes nextStringWs = m_textArray.get(position.swsaOffset + 1);
								nextStringWs.putParagraphStyle(paragStyle);
							}
						}
					}
				} else {
					// A caret inside strokes splits them, puts the tail after, and places the text
					// between the halves; a closing newline gives the paragraph style to whatever
					// segment follows the text.
					MMJEdUIStringWithStrokes splited = stringWs.splitStrokesAt(position.textOffset, editTextUndoManager, arrayIndex);
					if(splited.length() > 0) {
						insertStringWs(splited, position.swsaOffset + 1, true);
					}
					stringWs = new MMJEdUIStringWithStrokes(text, attrArray);
					insertStringWs(stringWs, position.swsaOffset + 1, true);
					newPosition = new MMJEdUITextPosition(position.swsaOffset + 1, stringWs.stringLength());
					if(endWithNewLineChar && paragStyle != null) {
						if(position.swsaOffset + 2 < m_textArray.size()) {
							MMJEdUIStringWithStrokes nextStringWs = m_textArray.get(position.swsaOffset + 2);
							nextStringWs.putParagraphStyle(paragStyle);
						}
					}
				}
			} else {
				// A caret after a text segment's closing newline starts a new segment on the next
				// line instead of writing past the newline.
				if(stringWs.length() == position.textOffset && stringWs.characterAt(stringWs.length() - 1) == '\n') {
					stringWs = new MMJEdUIStringWithStrokes(text, attrArray);
					insertStringWs(stringWs, position.swsaOffset + 1, true);
					newPosition = new MMJEdUITextPosition(position.swsaOffset + 1, stringWs.stringLength());
					if(endWithNewLineChar && paragStyle != null) {
						if(position.swsaOffset + 2 < m_textArray.size()) {
							MMJEdUIStringWithStrokes nextStringWs = m_textArray.get(position.swsaOffset + 2);
							nextStringWs.putParagraphStyle(paragStyle);
						}
					}
				} else {
					// Ordinary inline insert; the caret moves by text.length(), e.g. inserting
					// "xy" at (3,4) returns (3,6).
					stringWs.insertString(text, attrArray, position.textOffset, editTextUndoManager, arrayIndex);
					newPosition = new MMJEdUITextPosition(position.swsaOffset, position.textOffset + text.length());
				}
			}
		}
		return newPosition;
	}
	
	/**
	 * Text with a newline before its last character is cut at each newline. Example: inserting
	 * "a\nb\nc" at (i,1) in "xyz": "a\n" goes in inline, giving "xa\nyz" and caret (i,3); "yz" is
	 * split off; "b\n" and "c" become segments i+1 and i+2; "yz" is reinserted at (i+2,1), giving
	 * "cyz", and (i+2,1) is returned.
	 */
	public MMJEdUITextPosition insertString(String text, ArrayList<MMJEdStringAttributes> attrArray, MMJEdUITextPosition position) {
		MMJEdUITextPosition position1;
		
		int textLength = text.length();
		int newlineCharIndex = text.indexOf('\n');
		if(newlineCharIndex >= 0 && (newlineCharIndex + 1) != textLength) {
			int arrayIndex;
			// The first piece includes its newline; when attributes are given they are cut to the
			// same range.
			NSRange partRange = new NSRange(0, newlineCharIndex+1);
			String textPart = NSStringUtil.substring(text, partRange);
			ArrayList<MMJEdStringAttributes> attrArrayPart;
			if(attrArray == null) {
				attrArrayPart = null;
			} else {
				attrArrayPart = NSArrayUtil.subarray(attrArray, partRange);
			}
			MMJEdUITextPosition newPosition = insertSingleLineString(textPart, attrArrayPart, position);
			arrayIndex = newPosition.swsaOffset;
			MMJEdUIStringWithStrokes stringWs = m_textArray.get(arrayIndex);
			MMJEdUIStringWithStrokes splittedSWs = null;
			// Whatever followed the caret in that segment is detached, so the later lines can sit
			// between it and the first piece.
			if(stringWs.length() > newPosition.textOffset) {
				splittedSWs = stringWs.splitAt(newPosition.textOffset, editTextUndoManager, arrayIndex);
			}
			
			NSRange leftRange = new NSRange(newlineCharIndex+1, textLength-(newlineCharIndex+1)); 
			newlineCharIndex = text.indexOf('\n', leftRange.location);
			// Each further line that ends in a newline before the end of text becomes its own
			// segment after the previous one.
			while(newlineCharIndex >= 0 && (newlineCharIndex + 1) != textLength) {
				partRange = new NSRange(leftRange.location, newlineCharIndex+1 - leftRange.location);
				textPart = NSStringUtil.substring(text, partRange);
				if(attrArray == null) {
					attrArrayPart = null;
				} else {
					attrArrayPart = NSArrayUtil.subarray(attrArray, partRange);
				}
				MMJEdUIStringWithStrokes stringWs1 = new MMJEdUIStringWithStrokes(textPart, attrArrayPart);
				arrayIndex++;
				insertStringWs(stringWs1, arrayIndex, true);
				leftRange = new NSRange(newlineCharIndex+1, textLength-(newlineCharIndex+1));
				newlineCharIndex = text.indexOf('\n', leftRange.location);
			}
			
			// The remainder after the last interior newline; it may itself end in a newline.
			NSRange partRange1 = new NSRange(leftRange.location, textLength - leftRange.location); 
			textPart = NSStringUtil.substring(text, partRange1);
			
			if(attrArray == null) {
				attrArrayPart = null;
			} else {
				attrArrayPart = NSArrayUtil.subarray(attrArray, partRange1);
			}
			MMJEdUIStringWithStrokes stringWs1 = new MMJEdUIStringWithStrokes(textPart, attrArrayPart);
			arrayIndex++;
			insertStringWs(stringWs1, arrayIndex, true);
			
			// The caret lands after the inserted text, in front of the tail that is reattached
			// next.
			position1 = new MMJEdUITextPosition(arrayIndex, stringWs1.stringLength());
			
			// The tail is reinserted at the end of the last piece through the general dispatcher,
			// which handles text, strokes or both.
			if(splittedSWs != null) {
				insertStringWs(splittedSWs, position1);
			}
		} else {
			// Without an interior newline a single-line insert covers the whole text.
			position1 = insertSingleLineString(text, attrArray, position);
		}
		return position1;
	}
	
	/**
	 * Inserts strokes without an input-view info map.
	 */
	public MMJEdUITextPosition insertStrokes(ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> attrArray, MMJEdUITextPosition position) {
		return insertStrokes(strokes, attrArray, position, null);
	}
	
	/**
	 * Puts the strokes in their own segment unless the target segment is empty;
	 * setStrokesToInputViewInfo, when given, receives under "swsaOffset" the index of the segment
	 * now holding the strokes.
	 */
	public MMJEdUITextPosition insertStrokes(
			ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> attrArray, 
			MMJEdUITextPosition position, HashMap<String, Object> setStrokesToInputViewInfo) {
		MMJEdUITextPosition newPosition;

		MMJEdMutableParagraphStyle paragStyle = null;
		
		if(position.swsaOffset >= m_textArray.size()) {
			MMJEdUIStringWithStrokes stringWs = NSArrayUtil.lastObject(m_textArray);
			if(stringWs != null) {
				int lineNo = m_lineTable.getLineIndex(position);
				if(lineNo > 0) {
					lineNo--;	// 1行前に戻す
					MMJEdUITextViewLineInfo lineInfo = m_lineTable.getLineInfo(lineNo);
					paragStyle = (MMJEdMutableParagraphStyle)lineInfo.getParagraphStyle().clone();
				} else {
					paragStyle = (MMJEdMutableParagraphStyle)stringWs.getParagraphStyle().clone();
				}
			}
			stringWs = new MMJEdUIStringWithStrokes(strokes, attrArray);
			if(paragStyle != null) {
				stringWs.putParagraphStyle(paragStyle);
			}
			addStringWs(stringWs);
			newPosition = new MMJEdUITextPosition(m_textArray.size() - 1, stringWs.length());
			if(setStrokesToInputViewInfo != null) {
				setStrokesToInputViewInfo.put("swsaOffset", m_textArray.size() - 1);
			}
		} else {
			MMJEdUIStringWithStrokes stringWs = m_textArray.get(position.swsaOffset);
			int arrayIndex = position.swsaOffset;
			if(stringWs != null) {
				// Style of the segment at the caret; at the end of this branch it is applied to
				// whichever segment stringWs then names, the one holding the new strokes.
				paragStyle = (MMJEdMutableParagraphStyle)stringWs.getParagraphStyle().clone();
			}
			// A caret inside plain text splits it and places the strokes between the halves; the
			// returned (swsaOffset+2, 0) is the start of the tail.
			if( ! stringWs.hasStrokes() && position.textOffset != 0 && stringWs.hasString() ) {
				MMJEdUIStringWithStrokes splited = stringWs.splitAt(position.textOffset, editTextUndoManager, arrayIndex);
				if(splited.length() > 0) {
					insertStringWs(splited, position.swsaOffset + 1, true);
				}
				stringWs = new MMJEdUIStringWithStrokes(strokes, attrArray);
				insertStringWs(stringWs, position.swsaOffset + 1, true);
				newPosition = new MMJEdUITextPosition(position.swsaOffset + 2, 0);
				if(setStrokesToInputViewInfo != null) {
					setStrokesToInputViewInfo.put("swsaOffset", position.swsaOffset + 1);
				}
			} else {
				// An empty segment is filled in place, and the undo entry removes strokes 0 to
				// strokes.size()-1 from it.
				if( ! stringWs.hasString() && ! stringWs.hasStrokes() ) {
					stringWs.insertStrokes(strokes, attrArray, 0);
					if(editTextUndoManager != null) {
						Object undoData = 
								editTextUndoManager.getUndoDataCreator().createRemoveStrokes(arrayIndex, 0, strokes.size()-1);
						editTextUndoManager.addUndoData(undoData);
					}
					newPosition = new MMJEdUITextPosition(position.swsaOffset, stringWs.length());
					if(setStrokesToInputViewInfo != null) {
						setStrokesToInputViewInfo.put("swsaOffset", arrayIndex);
					}
				} else {
					// At offset 0 the strokes go in a new segment before the target; both branches
					// do the same, the second with index 0.
					if(position.textOffset == 0) {
						if(position.swsaOffset != 0) {
							stringWs = new MMJEdUIStringWithStrokes(strokes, attrArray);
							insertStringWs(stringWs, position.swsaOffset, true);
							newPosition = new MMJEdUITextPosition(position.swsaOffset, stringWs.length());
							if(setStrokesToInputViewInfo != null) {
								setStrokesToInputViewInfo.put("swsaOffset", position.swsaOffset);
							}
						} else {
							stringWs = new MMJEdUIStringWithStrokes(strokes, attrArray);
							insertStringWs(stringWs, 0, true);
							newPosition = new MMJEdUITextPosition(0, stringWs.length());
							if(setStrokesToInputViewInfo != null) {
								setStrokesToInputViewInfo.put("swsaOffset", 0);
							}
						}
					} else {
						// A caret inside strokes or mixed content splits the strokes and places
						// the new segment after the head; the returned position is the end of the
						// new segment.
						MMJEdUIStringWithStrokes splited = stringWs.splitStrokesAt(position.textOffset, editTextUndoManager, arrayIndex);
						if(splited.length() > 0) {
							insertStringWs(splited, position.swsaOffset + 1, true);
						}
						stringWs = new MMJEdUIStringWithStrokes(strokes, attrArray);
						insertStringWs(stringWs, position.swsaOffset + 1, true);
						newPosition = new MMJEdUITextPosition(position.swsaOffset +1, stringWs.length());
						if(setStrokesToInputViewInfo != null) {
							setStrokesToInputViewInfo.put("swsaOffset", position.swsaOffset +1);
						}
					}
				}
			}
			// Gives the segment holding the new strokes the paragraph style of the segment that
			// was at the caret.
			if(paragStyle != null) {
				stringWs.putParagraphStyle(paragStyle);
			}
		}
		return newPosition;
	}
	
	// MARK: -
	
	public String substring(MMJEdUITextRange range_) {
		String str;
		if(m_textArray.size() == 0) {
			str = "";
		} else {
			MMJEdUITextRange range = ((MMJEdUITextRange)range_.clone()).normalize();
			
			if(range.getStart().swsaOffset >= m_textArray.size()) {
				str = "";
			} else if(range.getStart().swsaOffset == range.getEnd().swsaOffset) {
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				NSRange nsRange = new NSRange(range.getStart().textOffset, range.getEnd().textOffset - range.getStart().textOffset);
				// The length is clamped to the segment's text, e.g. location 3 and length 5 on a
				// 6-character string become length 3.
				if(nsRange.location + nsRange.length > stringWs.stringLength()) {
					nsRange.length = stringWs.stringLength() - nsRange.location;
				}
				str = stringWs.substring(nsRange);
			} else {
				StringBuilder strToReturn = new StringBuilder();
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				int len = stringWs.stringLength() - range.getStart().textOffset;
				// The start segment contributes only when the start offset lies within its text.
				if(stringWs.stringLength() >= range.getStart().textOffset) {
					NSRange nsRange = new NSRange(range.getStart().textOffset, len);
					if(stringWs.hasString() ) {
						strToReturn.append(stringWs.substring(nsRange));
					}
				}
				for(int ix=range.getStart().swsaOffset+1; ix < range.getEnd().swsaOffset; ix++) {
					MMJEdUIStringWithStrokes stringWs1 = m_textArray.get(ix);
					if(stringWs1.hasString() ) {
						strToReturn.append(stringWs1.getCharSequence());
					}
				}
				// An end offset of 0 takes nothing from the end segment, which also keeps it from
				// reading index size when the end follows a trailing newline.
				if(range.getEnd().textOffset > 0) {
					MMJEdUIStringWithStrokes stringWs1 = m_textArray.get(range.getEnd().swsaOffset);
					NSRange nsRange = new NSRange(0, range.getEnd().textOffset);
					if(stringWs1.hasString() ) {
						strToReturn.append(stringWs1.substring(nsRange));
					}
				}
				str = strToReturn.toString();
			}
		}
		return str;
	}
	
	// MARK: -
	
	public void replaceCharacters(MMJEdUITextRange range, String text) {
		deleteCharacters(range);
		if(text.length() > 0) {
			insertString(text, range.getStart());
		}
	}
	
	// MARK: -
	
	public void putAttributes(MMJEdAttributes attributes, MMJEdUITextRange range_, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag) {
		if(m_textArray.size() != 0) {
			MMJEdUITextRange range = ((MMJEdUITextRange)range_.clone()).normalize();
			
			if(range.getStart().swsaOffset == range.getEnd().swsaOffset) {
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				int arrayIndex = range.getStart().swsaOffset;
				NSRange nsRange = new NSRange(range.getStart().textOffset, range.getEnd().textOffset - range.getStart().textOffset);
				if(attributes instanceof MMJEdStringAttributes) {
					stringWs.putStringAttributes(
							(MMJEdStringAttributes)attributes, nsRange, owFlag, editTextUndoManager, arrayIndex);
					MMJEdStrokeAttributes strokeAttr = new MMJEdStrokeAttributes(attributes);
					stringWs.putStrokeAttributes(
							strokeAttr, nsRange, owFlag, editTextUndoManager, arrayIndex);
				}
			} else {
				MMJEdUIStringWithStrokes stringWs = m_textArray.get(range.getStart().swsaOffset);
				int arrayIndex = range.getStart().swsaOffset;
				// The start segment is styled from the start offset to its end.
				NSRange nsRange = new NSRange(range.getStart().textOffset, stringWs.length() - range.getStart().textOffset);
				if(attributes instanceof MMJEdStringAttributes) {
					stringWs.putStringAttributes(
							(MMJEdStringAttributes)attributes, nsRange, owFlag, editTextUndoManager, arrayIndex);
					MMJEdStrokeAttributes strokeAttr = new MMJEdStrokeAttributes(attributes);
					stringWs.putStrokeAttributes(
							strokeAttr, nsRange, owFlag, editTextUndoManager, arrayIndex);
				}
				
				int arrayCount = m_textArray.size();
				// The end segment's head up to end.textOffset is styled only when the end lies
				// inside the array.
				if(range.getEnd().swsaOffset < arrayCount) {
					MMJEdUIStringWithStrokes stringWs1 = m_textArray.get(range.getEnd().swsaOffset);
					arrayIndex = range.getEnd().swsaOffset;
					NSRange nsRange1 = new NSRange(0, range.getEnd().textOffset);
					if(attributes instanceof MMJEdStringAttributes) {
						stringWs1.putStringAttributes(
								(MMJEdStringAttributes)attributes, nsRange1, owFlag, editTextUndoManager, arrayIndex);
						MMJEdStrokeAttributes strokeAttr = new MMJEdStrokeAttributes(attributes);
						stringWs1.putStrokeAttributes(
								strokeAttr, nsRange1, owFlag, editTextUndoManager, arrayIndex);
					}
				}
				// Segments strictly between start and end are styled over their whole length.
				for(int ix=range.getStart().swsaOffset+1; ix < range.getEnd().swsaOffset && ix < arrayCount; ix++) {
					MMJEdUIStringWithStrokes stringWs1 = m_textArray.get(ix);
					if(attributes instanceof MMJEdStringAttributes) {
						NSRange nsRange1 = new NSRange(0, stringWs1.length());
						stringWs1.putStringAttributes(
								(MMJEdStringAttributes)attributes, nsRange1, owFlag, editTextUndoManager, ix);
						MMJEdStrokeAttributes strokeAttr = new MMJEdStrokeAttributes(attributes);
						stringWs1.putStrokeAttributes(
								strokeAttr, nsRange1, owFlag, editTextUndoManager, ix);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the attributes of the single unit at the range start; the end is not read. A start
	 * after a trailing newline steps back one unit to the last segment. The result is null on an
	 * empty array or when the segment returns no attributes.
	 */
	public MMJEdAttributes getAttributes(MMJEdUITextRange range) {
		MMJEdAttributes attr = null;
		if(m_textArray.size() > 0) {
			MMJEdUITextPosition textPosition = range.getStart();
			final int swsaOffset = textPosition.swsaOffset;
			if(swsaOffset >= m_textArray.size()) {
				textPosition = positionFromPosition(textPosition, -1);
			}
			MMJEdUIStringWithStrokes stringWs = m_textArray.get(textPosition.swsaOffset);
			NSRange nsRange = new NSRange(textPosition.textOffset, 1);
			// renderStrokes selects between stroke and string attributes for that unit.
			if(stringWs.renderStrokes()) {
				ArrayList<MMJEdStrokeAttributes> attrs = stringWs.getStrokeAttributes(nsRange);
				if(attrs != null) {
					attr = (MMJEdStrokeAttributes)attrs.get(0);
				} else {
					attr = null;
				}
			} else {
				ArrayList<MMJEdStringAttributes> attrs = stringWs.getStringAttributes(nsRange);
				if(attrs != null) {
					attr = (MMJEdStringAttributes)attrs.get(0);
				} else {
					attr = null;
				}
			}
		}
		return attr;
	}
	
	// MARK: -
	
	public MMJEdUITextPosition positionFromPosition(MMJEdUITextPosition position, int offset) {
		// Counts the offset in plain units, not code points.
		return positionFromPosition(position, offset, false);
	}
	/**
	 * Returns a moved clone, crossing segment boundaries as needed. retOffset holds the new offset
	 * and, second, how far past the segment edge it went, where 0 or less means it fits;
	 * MMJCharacter.offsetByCodePoints supplies the pair for text when offsetAsCodePoint is set,
	 * plain arithmetic otherwise.
	 */
	public MMJEdUITextPosition positionFromPosition(MMJEdUITextPosition position, int offset, boolean offsetAsCodePoint) {
		MMJEdUITextPosition resultPos = (MMJEdUITextPosition)position.clone();
		
		int[] retOffset;
		MMJEdUIStringWithStrokes strWithStroke = textsAt(position.swsaOffset);

		if(offset < 0) {
			while(true) {
				if(strWithStroke != null && strWithStroke.hasString() && offsetAsCodePoint) {
					CharSequence str = strWithStroke.getCharSequence();
					retOffset = MMJCharacter.offsetByCodePoints(str, resultPos.textOffset, offset);
				} else {
					final int newOffset = resultPos.textOffset + offset;
					// The overflow backward is the distance below offset 0.
					retOffset = new int[]{newOffset, -newOffset};
				}
				if(retOffset[1] <= 0) {
					resultPos.textOffset = retOffset[0];
					break;
				} else {
					// The first segment clamps the result at offset 0.
					if(resultPos.swsaOffset <= 0) {
						resultPos.textOffset = 0;
						break;
					} else {
						// Landing on the previous segment's last offset uses one step, so the
						// remaining offset is the overflow less one. Example: from (2,1) by -3 the
						// overflow is 2, giving (1,last) with -1 left, so (1,last-1); from
						// (size,0) by -1 it gives (size-1,last), which getAttributes relies on.
						offset = -(retOffset[1] - 1);
						resultPos.swsaOffset = resultPos.swsaOffset - 1;
						strWithStroke = textsAt(resultPos.swsaOffset);
						resultPos.textOffset = strWithStroke.getLastOffset();
					}
				}
			}
		} else if(strWithStroke != null) {
			while(true) {
				retOffset = null;
				if(strWithStroke.hasString() && offsetAsCodePoint) {
					CharSequence str = strWithStroke.getCharSequence();
					if(resultPos.textOffset < str.length()) {
						retOffset = MMJCharacter.offsetByCodePoints(str, resultPos.textOffset, offset);
					}
				}
				if(retOffset == null) {
					final int newOffset = resultPos.textOffset + offset;
					// Reaching the segment's length counts as leaving it. Example: in a segment of
					// length 4, from (0,2) by 3 the new offset is 5 and the overflow 2, giving
					// (1,0) with 1 left, so (1,1).
					retOffset = new int[]{newOffset, newOffset - strWithStroke.length() + 1};
				}
				
				if(retOffset[1] <= 0) {
					resultPos.textOffset = retOffset[0];
					break;
				} else {
					// On the last segment, one ending in a newline sends the caret to (size,0),
					// the end of the document; otherwise it clamps at the segment's length.
					if(resultPos.swsaOffset + 1 >= m_textArray.size()) {
						if(strWithStroke.stringEndWithNewLineChar()) {
							resultPos.swsaOffset++;
							resultPos.textOffset = 0;
						} else {
							resultPos.textOffset = strWithStroke.length();
						}
						break;
					} else {
						offset = retOffset[1] - 1;
						resultPos.swsaOffset = resultPos.swsaOffset + 1;
						strWithStroke = textsAt(resultPos.swsaOffset);
						resultPos.textOffset = 0;
					}
				}
			}
		}
		
		return resultPos;
	}
	
	/**
	 * Signed count of units from fromPosition to toPosition. Example: with segment 1 of length 5
	 * and segment 2 of length 3, (1,2) to (3,1) gives 3+3+1 = 7, and the reverse gives -7.
	 * Different segments with toPosition.swsaOffset past the array give 0.
	 */
	public int offsetFromPosition(MMJEdUITextPosition fromPosition, MMJEdUITextPosition toPosition) {
		int offset = 0;
		
		if(toPosition.swsaOffset == fromPosition.swsaOffset) {
			offset = toPosition.textOffset - fromPosition.textOffset;
		} else if(toPosition.swsaOffset < m_textArray.size()) {
			MMJEdUITextPosition from = fromPosition;
			MMJEdUITextPosition to = toPosition;
			int signBase = 1;
			// The positions are swapped so the walk always runs forward, and the sign is restored
			// at the end.
			if(NSOrdered.Descending == from.compare(to)) {
				MMJEdUITextPosition temp_switch = to;
				to = from;
				from = temp_switch;

				signBase = -1;
			}
			MMJEdUIStringWithStrokes stringWs = m_textArray.get(from.swsaOffset);
			offset = stringWs.length() - from.textOffset;
			for(int isws = from.swsaOffset + 1; isws < to.swsaOffset; isws++) {
				stringWs = m_textArray.get(isws);
				offset += stringWs.length();
			}
			offset = (offset + to.textOffset)*signBase;
		}
		
		return offset;
	}
}
