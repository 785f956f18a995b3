/*
 * Factory for opaque undo and redo records, one method per kind of edit. The edits are inserting
 * or removing strings with their attributes, whole strings-with-strokes entries, handwritten
 * strokes, input-view stroke changes, and overwrites of paragraph styles, string attributes or
 * stroke attributes. Each method returns a plain Object whose structure is left to the
 * implementation. An undo manager exposes this creator together with a matching
 * MMJEdEditTextUndoDataExecutor and stores the records through addUndoData or addRedoData, so
 * every record made here must be one that executor can interpret.
 */
package com.velrelor.sevennotesmini.textview;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;
import java.util.EnumSet;

	public interface MMJEdEditTextUndoDataCreator {

		Object createInsertString(int idxInSws, int idxInSwsAyt, String string, ArrayList<MMJEdStringAttributes> attributesArr);

		Object createRemoveString(int idxInSws, int idxInSwsAyt, int length);

		Object createInsertStringWithStrokes(int idxInSws, MMJEdUIStringWithStrokes stringWithStrokes);

		Object createRemoveStringWithStrokes(int idxInSws);

		Object createInsertStrokes(int idxInSws, int idxInSpk, ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> attributesArr);

		Object createRemoveStrokes(int idxInSws, int idxInSpk, int length);

		Object createSetStrokesToInputView(int idxInputKind);

		Object createClearStrokesInInputView(Object strokes);
		
		Object createOverwriteParagraphStyle(MMJEdParagraphStyle paragraphStyle, NSRange rangeInSws, EnumSet<MMJEdParagraphStyle.OverwriteFlag> overwriteFlags, boolean doAdjustRange);
		
		Object createOverwriteStringAttributes(int idxInSws, int length, ArrayList<MMJEdStringAttributes> attributesArray, EnumSet<MMJEdAttributes.OverwriteFlag> overwriteFlags);
		
		Object createOverwriteStrokesAttributes(int idxInSws, int idxInSpk, ArrayList<MMJEdStrokeAttributes> attributesArray, EnumSet<MMJEdAttributes.OverwriteFlag> overwriteFlags);
	}
