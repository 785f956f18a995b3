/*
 * String constants for undo task names, one for each editing action such as cut, paste, deleting
 * backward, inserting text or strokes, and putting attributes or paragraph style, plus a separator
 * name.
 */
package com.velrelor.sevennotesmini.textview;

public class UndoTaskName {

	public static final String CUT = "cut";
	public static final String DELETE_BACKWORD = "deleteBackward";
	public static final String INSERT_COMPOSING_TEXT = "insertComposingText";
	public static final String INSERT_STROKES = "insertStrokes";
	public static final String INSERT_TEXT = "insertText";
	public static final String INSERT_TEXT_WITH_STROKES = "insertTextWithStrokes";
	public static final String PASTE = "paste";
	public static final String PUT_ATTRIBUTES = "putStringAttributes";
	public static final String PUT_PARAGRAPHSTYLE = "putParagraphStyle";
	public static final String SEPARATOR = "separator";

}
