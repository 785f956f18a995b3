/*
 * Lays out a document held as an array of entries, each either text or a list of handwritten
 * stroke groups, into a line table of lines and columns. It draws the lines with ruled lines,
 * selection, composing underline and caret, and edits the array from touch, hardware keys, the
 * clipboard and an input method connection. Edits mark the line table for reconstruction, and
 * reconstructLineTable rebuilds all lines and their baselines. Each edit wraps its changes to the
 * array in startEditTextTask and endEditTextTask, with the caret moved before the task ends.
 * Commands for the handwriting input method go through MazecUtil, posted to the UI thread when the
 * embedded one runs.
 */
package com.velrelor.sevennotesmini.textview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.velrelor.common.MMJPrivateCommandConstants;
import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdUITextViewEditingNotificationDelegate.HandwritingStatus;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;
import com.velrelor.sevennotesmini.textview.stroke.MMJStrokeFDI;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.SNMazecIms;
import com.zenvitec.titanium.util.RHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * The editor view (MMJEdUITextView): lays the string-with-strokes array out into lines, draws
 * it, and edits it through touch, keys and the input method. Every edit runs as one task of the
 * undo manager, which collects the undo data the array records.
 */
public class MMJTextView extends View
implements MMJEdUITextInput, MMJEdUITextViewLineTableDelegate, MMJEdEditTextUndoDataExecutor {

	/**
	 * Resolves "string.xxx" names of the context menu; set once by the host.
	 */
	public static RHelper g_RHelper = null;

	/**
	 * Receives menu status, handwriting status, input mode and panel show or hide notifications;
	 * every call site checks it for null, so the view works without one.
	 */
	public MMJEdUITextViewEditingNotificationDelegate editingNotificationDelegate = null;

	/**
	 * Set by every edit and replayed undo data; the host clears it after saving.
	 */
	public boolean modified = false;

	/**
	 * Converted to pixels with the system display metrics in setDefaultFontSize, then stored as
	 * the text size of m_paint.
	 */
	private static final float DEFAULT_FONT_SIZE = 18.0f;		// sp
	/**
	 * onDraw multiplies this by the density and divides by the zoom, so the caret keeps this
	 * on-screen width at any zoom.
	 */
	private static final float CARET_WIDTH = 2.0f;				// dp
	private static final int COLOR_SELECTION = 0x5533b5e5;
	private static final int COLOR_CARET = 0xff1a73e8;
	private static final int COLOR_RULED_LINE = 0xffb4c8dc;

	/**
	 * Lines and columns built by reconstructLineTable; the constructor makes this view its
	 * delegate.
	 */
	private final MMJEdUITextViewLineTable m_lineTable = new MMJEdUITextViewLineTable();
	/**
	 * The array is constructed with the same line table, so both refer to one table.
	 */
	private final MMJEdUIStringWithStrokesArray m_stringWsArray = new MMJEdUIStringWithStrokesArray(m_lineTable);
	/** Baseline of each line of the line table, in content units. */
	private final ArrayList<Float> m_baselines = new ArrayList<Float>();
	/**
	 * Null until setEditTextUndoManager; the task helpers do nothing with a null manager.
	 */
	private MMJEdEditTextUndoManager m_editTextUndoManager = null;

	/**
	 * Start and end may be in either order after a backward drag, so code that needs start before
	 * end normalizes a clone first.
	 */
	private MMJEdUITextRange m_selectedTextRange = new MMJEdUITextRange(new MMJEdUITextPosition());
	/** Composing text of the input method, or null. */
	private MMJEdUITextRange m_markedTextRange = null;

	/**
	 * Holds the default text size in pixels; fontMetrics and glyph measuring work from it.
	 */
	private final TextPaint m_paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by ruled lines, strokes, selection and caret; each drawer sets style, color and width
	 * it needs before drawing.
	 */
	private final Paint m_drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Values are in dp and multiplied by the density wherever layout or height uses them.
	 */
	private UIEdgeInsetsGetter m_paddingRect = new UIEdgeInsets(0, 0, 0, 0);
	private float m_lineSpacing = 0.0f;
	private MMJEdUITextRuledLineStyle m_ruledLineStyle = new MMJEdUITextRuledLineStyle();
	/**
	 * Content units times this scale give view pixels; layout, hit testing and drawing all convert
	 * with it.
	 */
	private float m_contentZoomScale = 1.0f;
	/** Width the lines are laid out in, in content units (view width divided by the zoom). */
	private float m_layoutWidth = 0.0f;
	private boolean m_visibleCaret = true;
	private boolean m_visibleRuledLine = true;
	/**
	 * Set by endEditTextTask and consumed in onLayout, so the scroll to the caret uses the height
	 * measured after the edit.
	 */
	private boolean m_caretOnScreenRequested = false;

	/** Document layer of the visible part, redrawn only when it or the content changes. */
	private Bitmap m_bufferedBmp = null;
	/**
	 * The visible rect the buffer was last drawn for; a different rect, as after scrolling, forces
	 * a redraw of the buffer.
	 */
	private final Rect m_bufferedRect = new Rect();
	private boolean m_bufferedBmpValid = false;

	/**
	 * Set by edits and redo, cleared by setStringWsArray; new edits clear m_canRedo and undo sets
	 * it.
	 */
	private boolean m_canUndo = false;
	private boolean m_canRedo = false;

	/**
	 * Becomes true only when the input method answers the query sent on ACTION_MAZEC_START; taps
	 * and the menu offer re-editing of strokes only then.
	 */
	private boolean m_reeditSupported = false;
	/** Entry whose strokes are being re-edited in the input method, or -1. */
	private int m_reeditArrayIndex = -1;

	private final GestureDetector m_gestureDetector;
	/** Set by a long press: moving the finger then extends the selection. */
	private boolean m_selecting = false;
	/**
	 * Normalized start of the word a long press selected; drags keep it as the fixed end of the
	 * selection.
	 */
	private MMJEdUITextPosition m_selectionAnchor = null;

	/** Copied entries with their strokes, pasted while the clipboard still holds their text. */
	private ArrayList<MMJEdUIStringWithStrokes> m_pasteboard = null;
	/**
	 * Text that went to the clipboard with m_pasteboard; paste compares the clipboard's text with
	 * it to pick the entries or the plain text.
	 */
	private String m_pasteboardText = null;

	public MMJTextView(Context context) {
		super(context);
		// The delegate is set and the table marked stale before setDefaultFontSize, which already
		// calls contentChanged.
		m_lineTable.delegate = this;
		m_lineTable.needsReconstruct = true;
		m_paint.setColor(Color.BLACK);
		setDefaultFontSize(DEFAULT_FONT_SIZE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		m_gestureDetector = new GestureDetector(context, new GestureListener());
	}

	// MARK: - document

	public void setEditTextUndoManager(MMJEdEditTextUndoManager undoManager) {
		// The array records its own undo data into the same manager, inside the tasks this view
		// opens.
		m_editTextUndoManager = undoManager;
		m_stringWsArray.editTextUndoManager = undoManager;
	}

	public MMJEdEditTextUndoManager getEditTextUndoManager() {
		return m_editTextUndoManager;
	}

	/**
	 * Replaces the document; null gives an empty one. A document just set counts as unmodified.
	 */
	public void setStringWsArray(ArrayList<MMJEdUIStringWithStrokes> stringWsArray) {
		// The caller's entries are added as they are into the array's own list after it is
		// emptied.
		m_stringWsArray.removeAllStringWss();
		if (stringWsArray != null) {
			m_stringWsArray.getStringWsArray().addAll(stringWsArray);
		}
		m_markedTextRange = null;
		m_reeditArrayIndex = -1;
		m_canUndo = false;
		m_canRedo = false;
		modified = false;
		// Old positions may lie beyond the new document, so the selection restarts as a caret at
		// its beginning; undo and redo flags restart too.
		m_selectedTextRange = new MMJEdUITextRange(beginningOfDocument());
		contentChanged();
		selectionChanged();
	}

	public ArrayList<MMJEdUIStringWithStrokes> getStringWsArray() {
		return m_stringWsArray.getStringWsArray();
	}

	public MMJEdUIStringWithStrokesArray getStringWsArrayObject() {
		return m_stringWsArray;
	}

	/**
	 * Height depends on the lines, so a layout pass is requested besides the redraw; the buffer is
	 * marked stale because the content changed.
	 */
	private void contentChanged() {
		m_lineTable.needsReconstruct = true;
		m_bufferedBmpValid = false;
		requestLayout();
		invalidate();
	}

	// MARK: - MMJEdUITextInput

	@Override
	public MMJEdUITextPosition beginningOfDocument() {
		return m_stringWsArray.getBeginningOfDocument();
	}

	@Override
	public MMJEdUITextPosition endOfDocument() {
		return m_stringWsArray.getEndOfDocument();
	}

	@Override
	public MMJEdUITextPosition positionFromPosition(MMJEdUITextPosition position, int offset) {
		return m_stringWsArray.positionFromPosition(position, offset);
	}

	@Override
	public int offsetFromPosition(MMJEdUITextPosition from, MMJEdUITextPosition toPosition) {
		return m_stringWsArray.offsetFromPosition(from, toPosition);
	}

	/**
	 * Clamps a position into the document. The end of an entry that ends with a newline is the
	 * start of the next line, so it becomes the start of the next entry.
	 */
	private MMJEdUITextPosition validPosition(MMJEdUITextPosition position) {
		// Works on a clone, so the caller's position is never changed.
		MMJEdUITextPosition pos = (MMJEdUITextPosition)position.clone();
		// A negative entry index maps to the document start; an index past the last entry makes
		// textsAt return null and maps to the end.
		if (pos.swsaOffset < 0) {
			return beginningOfDocument();
		}
		MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(pos.swsaOffset);
		if (stringWs == null) {
			return endOfDocument();
		}
		pos.textOffset = Math.min(Math.max(pos.textOffset, 0), stringWs.length());
		// Example: for an entry "ab\n" of length 3, position (0,3) becomes (1,0), and (0,-2) is
		// first clamped to (0,0).
		if (pos.textOffset == stringWs.length() && stringWs.stringEndWithNewLineChar()) {
			pos = new MMJEdUITextPosition(pos.swsaOffset + 1, 0);
		}
		return pos;
	}

	/**
	 * compare is used, so a reversed range with equal ends also counts as empty.
	 */
	private static boolean isEmptyRange(MMJEdUITextRange range) {
		return NSOrdered.Same == range.getStart().compare(range.getEnd());
	}

	// MARK: - settings

	public void setDefaultFontSize(float fontSize) {
		// Uses the system display metrics, not the view's resources, to turn sp into pixels.
		m_paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, Resources.getSystem().getDisplayMetrics()));
		contentChanged();
	}

	/**
	 * Insets in dp between the view's edges and the text.
	 */
	public void setPaddingRect(UIEdgeInsetsGetter paddingRect) {
		m_paddingRect = paddingRect;
		contentChanged();
	}

	/**
	 * Extra line height as a fraction of the text height; 0.5 makes lines one and a half high.
	 */
	public void setLineSpacing(float lineSpacing) {
		m_lineSpacing = lineSpacing;
		contentChanged();
	}

	public void setRuledLineStyle(MMJEdUITextRuledLineStyle ruledLineStyle) {
		m_ruledLineStyle = ruledLineStyle;
		contentChanged();
	}

	public void setVisibleRuledLine(boolean visible) {
		m_visibleRuledLine = visible;
		m_bufferedBmpValid = false;
		invalidate();
	}

	/**
	 * Shows or hides the caret together with the selection, e.g. while exporting an image.
	 */
	public void setVisibleCaret(boolean visible) {
		m_visibleCaret = visible;
		invalidate();
	}

	public void setContentZoomScale(float scale) {
		m_contentZoomScale = scale;
		// Before the first layout getWidth() is 0, giving a layout width of 0, with which
		// reconstructLineTable does not wrap lines.
		setLayoutWidth(getWidth() / scale);
		contentChanged();
	}

	public float getContentZoomScale() {
		return m_contentZoomScale;
	}

	/**
	 * The bitmap is recycled and dropped; drawBuffered allocates a new one of the visible size on
	 * the next draw.
	 */
	public void disposeBufferedBmp() {
		if (m_bufferedBmp != null) {
			m_bufferedBmp.recycle();
			m_bufferedBmp = null;
		}
		m_bufferedBmpValid = false;
	}

	private void setLayoutWidth(float width) {
		// Only a real change marks the table stale, so repeated measure passes with the same width
		// do not force a rebuild.
		if (width != m_layoutWidth) {
			m_layoutWidth = width;
			m_lineTable.needsReconstruct = true;
		}
	}

	private float density() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * Pitch of the ruled lines: the style's number in tenths of the default text height, e.g.
	 * L15 gives one and a half; 0 without ruled lines.
	 */
	private float ruledLinePitch() {
		if (m_ruledLineStyle == null || m_ruledLineStyle.style == MMJEdUITextRuledLineStyle.Style.None) {
			return 0;
		}
		Paint.FontMetrics fm = m_paint.getFontMetrics();
		// The style's name must be one letter followed by a number; None is handled before
		// parsing. Example: text height 40 and L15 give 40 * 15 / 10 = 60.
		return (fm.descent - fm.ascent) * Integer.parseInt(m_ruledLineStyle.style.name().substring(1)) / 10.0f;
	}

	// MARK: - layout

	/** One character or stroke group of a paragraph while it is broken into lines. */
	private static class LayoutColumn {
		int swsaOffset;
		int textOffset;
		float width;
		float ascent;
		float descent;
		/**
		 * Set for the chars after the first of a glyph: width 0, and a line never breaks before
		 * one, so a glyph stays whole.
		 */
		boolean isDummy;
		/**
		 * Spaces and tabs are wrap points and may hang past the right edge without forcing a
		 * break.
		 */
		boolean isSpace;
		/**
		 * Ends a paragraph; it has width 0 and is kept on the line it ends.
		 */
		boolean isNewLine;
	}

	@Override
	public void reconstructLineTable() {
		// The whole table and every baseline are rebuilt from the first entry, and the buffer is
		// invalidated.
		m_lineTable.needsReconstruct = false;
		m_lineTable.removeLine(new NSRange(0, m_lineTable.getLineCount()));
		m_baselines.clear();
		m_bufferedBmpValid = false;

		final float density = density();
		// Padding is in dp; left and right are content-unit x limits inside the zoomed layout
		// width.
		final float left = m_paddingRect.getLeft() * density;
		final float right = m_layoutWidth - m_paddingRect.getRight() * density;
		// Indents in paragraph styles are in multiples of this text size, e.g. indent 2 with a 36
		// px size is 72.
		final float em = m_paint.getTextSize();
		float top = m_paddingRect.getTop() * density;

		final int count = m_stringWsArray.count();
		int swsaOffset = 0;
		int textOffset = 0;
		// A paragraph can end inside an entry and the next one continue in it, so the current
		// entry's columns are cached by index; -1 forces the first measure.
		ArrayList<LayoutColumn> entryColumns = null;
		int entryColumnsOffset = -1;
		while (swsaOffset < count) {
			// a paragraph runs up to and including the next newline
			ArrayList<LayoutColumn> paragraph = new ArrayList<LayoutColumn>();
			MMJEdUITextPosition paragraphStart = new MMJEdUITextPosition(swsaOffset, textOffset);
			// The entry where the paragraph begins supplies the paragraph style for all of its
			// lines.
			MMJEdUIStringWithStrokes styleOwner = m_stringWsArray.textsAt(swsaOffset);
			boolean ended = false;
			// Columns are gathered across entries until a newline column, which is included; a
			// finished entry advances to the next one at offset 0, and an empty entry is passed
			// over.
			while (swsaOffset < count && !ended) {
				MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(swsaOffset);
				if (entryColumnsOffset != swsaOffset) {
					entryColumns = measureColumns(stringWs, swsaOffset);
					entryColumnsOffset = swsaOffset;
				}
				for (; textOffset < entryColumns.size(); textOffset++) {
					LayoutColumn column = entryColumns.get(textOffset);
					paragraph.add(column);
					if (column.isNewLine) {
						ended = true;
						textOffset++;
						break;
					}
				}
				if (textOffset >= entryColumns.size()) {
					swsaOffset++;
					textOffset = 0;
				}
			}

			MMJEdParagraphStyle paragStyle = styleOwner.getParagraphStyle();
			int begin = 0;
			boolean firstLine = true;
			do {
				// The first line uses the left indent and later lines the indent for lines after
				// the first.
				float indent = (firstLine ? paragStyle.getLeftIndent() : paragStyle.getLeftIndentExcept1stLine()) * em;
				float x0 = left + indent;
				float available = right - paragStyle.getRightIndent() * em - x0;
				int end = begin;
				float width = 0;
				int lastSpace = -1;
				while (end < paragraph.size()) {
					LayoutColumn column = paragraph.get(end);
					// A break needs a known layout width and at least one column on the line, so
					// an overlong char still gets its own line and the loop always advances.
					// Dummy, space and newline columns never trigger it.
					if (m_layoutWidth > 0 && end > begin && !column.isDummy && !column.isSpace
							&& !column.isNewLine && width + column.width > available) {
						// wrap after the last space of the line when there is one
						if (lastSpace >= begin) {
							// Example: available 100, width 90, next char 20 wide, last space at
							// index 5 with begin 0: end becomes 6 and the partial word starts the
							// next line. Without a space the line breaks before the char.
							end = lastSpace + 1;
						}
						break;
					}
					if (column.isSpace) {
						lastSpace = end;
					}
					width += column.width;
					end++;
				}
				// The returned top is where the next line starts, so lines stack without gaps.
				top = addLine(paragraph, begin, end, paragraphStart, styleOwner, x0, available, top);
				begin = end;
				firstLine = false;
			} while (begin < paragraph.size());
		}

		// the line after a final newline, or the only line of an empty document
		MMJEdUIStringWithStrokes last = m_stringWsArray.textsAt(count - 1);
		// textsAt(count - 1) is null for an empty document, which then gets one empty line; after
		// a final newline the extra line sits at (count,0) with no indent.
		if (last == null || last.stringEndWithNewLineChar()) {
			addLine(new ArrayList<LayoutColumn>(), 0, 0, new MMJEdUITextPosition(count, 0), last, left, right - left, top);
		}
	}

	/**
	 * Adds the line of columns begin..end-1 and returns the top of the next line.
	 */
	private float addLine(ArrayList<LayoutColumn> paragraph, int begin, int end, MMJEdUITextPosition paragraphStart,
			MMJEdUIStringWithStrokes styleOwner, float x0, float available, float top) {
		// Font metrics of the default size, used only when the line has no column with a height.
		Paint.FontMetrics fm = m_paint.getFontMetrics();
		float ascent = 0;
		float descent = 0;
		float width = 0;
		float visibleWidth = 0;
		// Line height comes from the tallest column; visibleWidth stops at the last char that is
		// neither space nor newline. Example: "ab " with widths 10, 10, 5 gives width 25 and
		// visibleWidth 20.
		for (int ix = begin; ix < end; ix++) {
			LayoutColumn column = paragraph.get(ix);
			ascent = Math.max(ascent, column.ascent);
			descent = Math.max(descent, column.descent);
			width += column.width;
			if (!column.isSpace && !column.isNewLine) {
				visibleWidth = width;
			}
		}
		// Empty lines and lines of zero-height columns take the default text height.
		if (ascent + descent <= 0) {
			ascent = -fm.ascent;
			descent = fm.descent;
		}
		// Example: ascent 30 and descent 10 with spacing 0.5 give 60, then raised to the ruled
		// line pitch when that is larger.
		float height = (ascent + descent) * (1 + m_lineSpacing);
		height = Math.max(height, ruledLinePitch());

		float x = x0;
		MMJEdParagraphStyle.AlignStyle align = (styleOwner != null) ? styleOwner.getParagraphStyle().getAlign() : null;
		// Centering and right alignment use visibleWidth, so trailing spaces do not shift the
		// text; a negative offset on an overlong line is clamped to 0.
		if (align == MMJEdParagraphStyle.AlignStyle.Centering) {
			x += Math.max(0, (available - visibleWidth) / 2);
		} else if (align == MMJEdParagraphStyle.AlignStyle.Right) {
			x += Math.max(0, available - visibleWidth);
		}

		MMJEdUITextViewLineInfo lineInfo = m_lineTable.addLineInfoToLast();
		// The line's rect starts at the indent even when alignment moves the columns further
		// right.
		lineInfo.origin.set(x0, top);
		lineInfo.size.set(available, height);
		if (begin < end) {
			LayoutColumn first = paragraph.get(begin);
			// A line's position is that of its first column; an empty line takes the paragraph
			// start.
			lineInfo.position = new MMJEdUITextPosition(first.swsaOffset, first.textOffset);
			lineInfo.endIsNewLineChar = paragraph.get(end - 1).isNewLine;
		} else {
			lineInfo.position = paragraphStart;
		}
		lineInfo.stringWsReferingParagraphStyle = styleOwner;
		MMJEdUITextViewColumnTable columnTable = lineInfo.getColumnTable();
		for (int ix = begin; ix < end; ix++) {
			LayoutColumn column = paragraph.get(ix);
			MMJEdUITextViewColumnInfo columnInfo = columnTable.addColumnInfoToLast(column.isDummy);
			columnInfo.origin.set(x, top);
			columnInfo.size.set(column.width, height);
			x += column.width;
		}
		// Baselines are stored by line index, so m_baselines must stay parallel to the line table;
		// drawLine and drawRange read them by index.
		m_baselines.add(top + height - descent);
		return top + height;
	}

	/**
	 * One column per char of a text entry (the second half of a surrogate pair is a dummy), or one
	 * per stroke group of a stroke entry.
	 */
	private ArrayList<LayoutColumn> measureColumns(MMJEdUIStringWithStrokes stringWs, int swsaOffset) {
		// Each column gets its entry index and char offset; widths and heights follow by entry
		// kind.
		int length = stringWs.length();
		ArrayList<LayoutColumn> columns = new ArrayList<LayoutColumn>(length);
		for (int ix = 0; ix < length; ix++) {
			LayoutColumn column = new LayoutColumn();
			column.swsaOffset = swsaOffset;
			column.textOffset = ix;
			columns.add(column);
		}
		// In a stroke entry each element is one stroke group with its own attributes, measured at
		// its own font size.
		if (stringWs.renderStrokes()) {
			for (int ix = 0; ix < length; ix++) {
				LayoutColumn column = columns.get(ix);
				float fontSize = strokeFontSize(stringWs.getStrokeAttributes().get(ix));
				column.width = strokesWidth(stringWs.getStrokes().get(ix), fontSize);
				Paint.FontMetrics fm = fontMetrics(fontSize);
				column.ascent = -fm.ascent;
				column.descent = fm.descent;
			}
		} else if (length > 0) {
			ArrayList<Float> posArray = new ArrayList<Float>();
			ArrayList<Float> advArray = new ArrayList<Float>();
			ArrayList<Integer> idxArray = new ArrayList<Integer>();
			// idxArray gives the first char of each glyph and advArray its advance; the other
			// arrays are not read here.
			stringWs.getGlyphPosAdvIdx(m_paint, posArray, advArray, idxArray, new ArrayList<NSRange>());
			for (int gx = 0; gx < idxArray.size(); gx++) {
				int start = idxArray.get(gx);
				int end = (gx + 1 < idxArray.size()) ? idxArray.get(gx + 1) : length;
				// The glyph's advance goes on its first char and the following chars up to the
				// next glyph become dummies. Example: idxArray [0,2], length 3, advances [12,8]:
				// char 0 is 12 wide, char 1 a dummy, char 2 is 8 wide.
				columns.get(start).width = advArray.get(gx);
				for (int ix = start + 1; ix < end && ix < length; ix++) {
					columns.get(ix).isDummy = true;
				}
			}
			// Ascent and descent come per attribute run, so mixed sizes in one entry give
			// different column heights.
			for (int rx = 0; rx < stringWs.getRunCount(); rx++) {
				NSRange runRange = stringWs.getRunRange(rx);
				Paint.FontMetrics fm = stringWs.getRunFontMetrics(m_paint, rx);
				for (int ix = runRange.location; ix < runRange.location + runRange.length; ix++) {
					columns.get(ix).ascent = -fm.ascent;
					columns.get(ix).descent = fm.descent;
				}
			}
			for (int ix = 0; ix < length; ix++) {
				char ch = stringWs.characterAt(ix);
				LayoutColumn column = columns.get(ix);
				// Newline and space flags are set only for text entries; stroke columns never end
				// a paragraph or offer a wrap point.
				column.isNewLine = (ch == '\n');
				column.isSpace = (ch == ' ' || ch == '\t');
				if (column.isNewLine) {
					column.width = 0;
				}
			}
		}
		return columns;
	}

	private Paint.FontMetrics fontMetrics(float textSize) {
		// The metrics come from a copy, so m_paint keeps its default size.
		TextPaint paint = new TextPaint(m_paint);
		paint.setTextSize(textSize);
		return paint.getFontMetrics();
	}

	private float strokeFontSize(MMJEdStrokeAttributes attr) {
		// A stroke group with its own font size uses that size in sp; otherwise the default size
		// in pixels.
		if (attr != null && attr.getUseFontSize()) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, attr.getFontSize(), Resources.getSystem().getDisplayMetrics());
		}
		return m_paint.getTextSize();
	}

	/**
	 * The strokes' guide lines (top line to base line) are scaled to the font size.
	 */
	private static float strokesScale(MMJHandwriteStrokes strokes, float fontSize) {
		// Example: guide lines at 20 and 120 give height 100, so font size 36 gives scale 0.36;
		// without guide lines the bounds height is used, and a zero height gives scale 1.
		float height = strokes.yBaseLine() - strokes.yTopLine();
		if (height <= 0) {
			height = strokes.bounds().height();
		}
		return (height > 0) ? fontSize / height : 1.0f;
	}

	private static float strokesBaseLine(MMJHandwriteStrokes strokes) {
		// Without usable guide lines the bottom of the bounds acts as the baseline, matching the
		// height strokesScale then uses.
		return (strokes.yBaseLine() - strokes.yTopLine() > 0) ? strokes.yBaseLine() : strokes.bounds().bottom;
	}

	private static float strokesWidth(MMJHandwriteStrokes strokes, float fontSize) {
		// A dot or a vertical line still gets a quarter of the font size, e.g. 9 at size 36.
		return Math.max(strokes.bounds().width() * strokesScale(strokes, fontSize), fontSize / 4);
	}

	/**
	 * Height of the content in content units (independent of the zoom), padding included.
	 */
	public float totalLineHeight() {
		// Reads the last line, and reconstructLineTable always leaves at least one.
		int lineCount = m_lineTable.getLineCount();
		MMJEdUITextViewLineInfo lastLine = m_lineTable.getLineInfo(lineCount - 1);
		return lastLine.origin.y + lastLine.size.height + m_paddingRect.getBottom() * density();
	}

	public void remakeLineTableFromPosition(MMJEdUITextPosition position) {
		// Rebuilds the whole table at once, while needsRemakeLineTableFromPosition only marks it
		// and requests layout.
		reconstructLineTable();
		invalidate();
	}

	public void needsRemakeLineTableFromPosition(MMJEdUITextPosition position) {
		contentChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Lines are laid out in the width divided by the zoom, so a larger zoom gives narrower
		// content and more wrapping.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setLayoutWidth(width / m_contentZoomScale);
		// Example: content height 500.2 at zoom 2 gives 1001 px, then resolved against the
		// parent's height spec.
		int height = (int)Math.ceil(totalLineHeight() * m_contentZoomScale);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The buffer was sized for the old view, so it is marked stale.
		setLayoutWidth(w / m_contentZoomScale);
		m_bufferedBmpValid = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once per request, after the new size is known, without animation.
		if (m_caretOnScreenRequested) {
			m_caretOnScreenRequested = false;
			requestCaretOnScreen(false);
		}
	}

	/**
	 * Scrolls the parent scroll view so that the caret (the end of the selection) is visible.
	 */
	public void requestCaretOnScreen(boolean smooth) {
		// Only a direct ScrollView parent is scrolled; other parents leave the view as it is.
		ViewParent parent = getParent();
		if (!(parent instanceof ScrollView)) {
			return;
		}
		ScrollView scrollView = (ScrollView)parent;
		int viewHeight = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
		if (viewHeight <= 0) {
			return;
		}
		CGRect caretRect = m_lineTable.getRectOfTextPosition(m_selectedTextRange.getEnd(), this);
		// The caret rect is in content units; times the zoom plus this view's top gives scroll
		// view coordinates.
		int caretTop = getTop() + (int)(caretRect.origin.y * m_contentZoomScale);
		int caretBottom = getTop() + (int)Math.ceil(caretRect.getMaxY() * m_contentZoomScale);
		int scrollY = scrollView.getScrollY();
		int newScrollY = scrollY;
		// Example: view height 800, scrollY 0, caret bottom 900: scroll to 100. The top check runs
		// last, so a caret taller than the view shows its top.
		if (caretBottom > newScrollY + viewHeight) {
			newScrollY = caretBottom - viewHeight;
		}
		if (caretTop < newScrollY) {
			newScrollY = caretTop;
		}
		if (newScrollY != scrollY) {
			if (smooth) {
				scrollView.smoothScrollTo(scrollView.getScrollX(), newScrollY);
			} else {
				scrollView.scrollTo(scrollView.getScrollX(), newScrollY);
			}
		}
	}

	// MARK: - drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float zoom = m_contentZoomScale;
		// Hardware-accelerated canvases use the bitmap buffer; software drawing paints only the
		// clip area in content units each time.
		if (canvas.isHardwareAccelerated()) {
			drawBuffered(canvas);
		} else {
			Rect clip = canvas.getClipBounds();
			canvas.save();
			canvas.scale(zoom, zoom);
			drawContents(canvas, clip.top / zoom, clip.bottom / zoom);
			canvas.restore();
		}

		// editing marks: the selection, the composing text and the caret
		if (!m_visibleCaret) {
			return;
		}
		canvas.save();
		canvas.scale(zoom, zoom);
		drawRange(canvas, m_selectedTextRange, false);
		if (m_markedTextRange != null) {
			drawRange(canvas, m_markedTextRange, true);
		}
		// The caret shows only while focused with an empty selection; a non-empty selection is
		// shown by its highlight instead.
		if (isFocused() && isEmptyRange(m_selectedTextRange)) {
			CGRect caretRect = m_lineTable.getRectOfTextPosition(m_selectedTextRange.getStart(), this);
			// Example: density 3 and zoom 2 give 2 * 3 / 2 = 3 content units of width, half 1.5 on
			// each side of the position.
			float halfWidth = CARET_WIDTH * density() / zoom / 2;
			m_drawPaint.setStyle(Paint.Style.FILL);
			m_drawPaint.setColor(COLOR_CARET);
			canvas.drawRect(caretRect.origin.x - halfWidth, caretRect.origin.y,
					caretRect.origin.x + halfWidth, caretRect.getMaxY(), m_drawPaint);
		}
		canvas.restore();
	}

	/**
	 * On screen only the visible part is drawn, into a buffer kept until it scrolls or changes.
	 */
	private void drawBuffered(Canvas canvas) {
		Rect visible = new Rect();
		// The visible part is the view's area inside its ancestors, e.g. the scroll view's window;
		// nothing is drawn when none is visible.
		if (!getLocalVisibleRect(visible) || visible.isEmpty()) {
			return;
		}
		// The bitmap matches the visible size and is replaced when that size changes.
		if (m_bufferedBmp == null || m_bufferedBmp.getWidth() != visible.width() || m_bufferedBmp.getHeight() != visible.height()) {
			disposeBufferedBmp();
			m_bufferedBmp = Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888);
		}
		// A stale buffer or a moved visible rect redraws it; MMJScrollView invalidates this view
		// on scroll, which leads here.
		if (!m_bufferedBmpValid || !m_bufferedRect.equals(visible)) {
			m_bufferedBmp.eraseColor(Color.TRANSPARENT);
			Canvas bufferCanvas = new Canvas(m_bufferedBmp);
			// The translation maps the visible rect's corner to the bitmap's origin before
			// zooming, so drawContents works in content units.
			bufferCanvas.translate(-visible.left, -visible.top);
			bufferCanvas.scale(m_contentZoomScale, m_contentZoomScale);
			drawContents(bufferCanvas, visible.top / m_contentZoomScale, visible.bottom / m_contentZoomScale);
			m_bufferedRect.set(visible);
			m_bufferedBmpValid = true;
		}
		// The bitmap is drawn back at the visible rect's corner in view pixels.
		canvas.drawBitmap(m_bufferedBmp, visible.left, visible.top, null);
	}

	/**
	 * Ruled lines, text and strokes of the lines between minY and maxY (content units).
	 */
	private void drawContents(Canvas canvas, float minY, float maxY) {
		// A pitch of 0, from hidden ruled lines or the None style, skips every ruled line.
		final float pitch = m_visibleRuledLine ? ruledLinePitch() : 0;
		m_drawPaint.setStyle(Paint.Style.STROKE);
		m_drawPaint.setStrokeWidth(1);
		m_drawPaint.setColor(COLOR_RULED_LINE);

		int lineCount = m_lineTable.getLineCount();
		float bottom = 0;
		for (int lx = 0; lx < lineCount; lx++) {
			MMJEdUITextViewLineInfo lineInfo = m_lineTable.getLineInfo(lx);
			float ltop = lineInfo.origin.y;
			// bottom is set before the visibility test, so after the loop it is the last line's
			// bottom even when that line was off screen.
			bottom = ltop + lineInfo.size.height;
			if (bottom < minY || ltop > maxY) {
				continue;
			}
			if (pitch > 0) {
				// drawLine may change the shared paint's color, so it is set again for each line.
				m_drawPaint.setColor(COLOR_RULED_LINE);
				canvas.drawLine(0, bottom, m_layoutWidth, bottom, m_drawPaint);
			}
			drawLine(canvas, lx, lineInfo, ltop, bottom);
		}
		// the paper goes on below the text
		if (pitch > 0) {
			// drawStrokes may have changed style and width of the shared paint, so all three are
			// set again.
			m_drawPaint.setStyle(Paint.Style.STROKE);
			m_drawPaint.setStrokeWidth(1);
			m_drawPaint.setColor(COLOR_RULED_LINE);
			// Extra lines go down to the view's bottom, e.g. a 1200 px view at zoom 2 stops at
			// 600.
			float limit = Math.min(maxY, getHeight() / m_contentZoomScale);
			for (float y = bottom + pitch; y <= limit; y += pitch) {
				if (y >= minY) {
					canvas.drawLine(0, y, m_layoutWidth, y, m_drawPaint);
				}
			}
		}
	}

	private void drawLine(Canvas canvas, int lineIndex, MMJEdUITextViewLineInfo lineInfo, float ltop, float lbottom) {
		// Entries are walked from the line's first position, consuming the line's columns; entries
		// with nothing left are passed over.
		final float baseline = m_baselines.get(lineIndex);
		final int columnCount = lineInfo.columnCount();
		int column = 0;
		int swsaOffset = lineInfo.position.swsaOffset;
		int textOffset = lineInfo.position.textOffset;
		while (column < columnCount && swsaOffset < m_stringWsArray.count()) {
			MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(swsaOffset);
			// Example: a line of 5 columns from (2,3) in an entry of length 5 takes 2 columns from
			// entry 2 and 3 from entry 3.
			int length = Math.min(columnCount - column, stringWs.length() - textOffset);
			if (length > 0) {
				if (stringWs.renderStrokes()) {
					drawStrokes(canvas, stringWs, textOffset, length, lineInfo, column, baseline);
				} else {
					int drawLength = length;
					// A newline closing a text run keeps its column but is not drawn.
					if (stringWs.characterAt(textOffset + length - 1) == '\n') {
						drawLength--;
					}
					if (drawLength > 0) {
						// The whole run is drawn from its first column's x at the line baseline.
						float x = lineInfo.getRectOfColumnAt(column).origin.x;
						stringWs.draw(canvas, m_paint, x, baseline, ltop, lbottom, new NSRange(textOffset, drawLength));
					}
				}
				column += length;
			}
			swsaOffset++;
			textOffset = 0;
		}
	}

	private void drawStrokes(Canvas canvas, MMJEdUIStringWithStrokes stringWs, int textOffset, int length,
			MMJEdUITextViewLineInfo lineInfo, int column, float baseline) {
		for (int ix = 0; ix < length; ix++) {
			MMJHandwriteStrokes strokes = stringWs.getStrokes().get(textOffset + ix);
			MMJEdStrokeAttributes attr = stringWs.getStrokeAttributes().get(textOffset + ix);
			CGRect rect = lineInfo.getRectOfColumnAt(column + ix);
			float fontSize = strokeFontSize(attr);
			// Each group is scaled so its guide height equals the font size.
			float scale = strokesScale(strokes, fontSize);
			// The left edge of the group's bounds lands on the column's left, and its own baseline
			// on the line's baseline.
			float originX = rect.origin.x - strokes.bounds().left * scale;
			float originY = baseline - strokesBaseLine(strokes) * scale;

			m_drawPaint.setStyle(Paint.Style.STROKE);
			m_drawPaint.setStrokeCap(Paint.Cap.ROUND);
			m_drawPaint.setStrokeJoin(Paint.Join.ROUND);
			for (MMJHandwriteStroke stroke : strokes.getStrokes()) {
				// Attribute color and weight replace each stroke's own values only when their use
				// flags are set.
				m_drawPaint.setColor(attr.getUseColor() ? attr.getColor().getColor() : stroke.color());
				MMJHandwriteStroke.LineWidthType lineWidthType = attr.getUseFontWeight()
						? MMJEdStrokeAttributes.getStrokeLineWidthTypeFromFontWeight(attr.getFontWeight())
						: stroke.lineWidthType();
				// Stroke width is a ratio of the font size, so bold strokes grow with the text.
				m_drawPaint.setStrokeWidth(lineWidthRatio(lineWidthType) * fontSize);
				canvas.drawPath(strokePath(stroke, originX, originY, scale), m_drawPaint);
			}
			if (attr.getUnderline() || attr.getStrikeout()) {
				m_drawPaint.setColor(attr.getUseColor() ? attr.getColor().getColor() : Color.BLACK);
				// Decoration thickness is 1/18 of the font size but at least 1; underline sits 1/9
				// below the baseline, strikeout 1/3 above it.
				m_drawPaint.setStrokeWidth(Math.max(1, fontSize / 18));
				if (attr.getUnderline()) {
					canvas.drawLine(rect.origin.x, baseline + fontSize / 9, rect.getMaxX(), baseline + fontSize / 9, m_drawPaint);
				}
				if (attr.getStrikeout()) {
					canvas.drawLine(rect.origin.x, baseline - fontSize / 3, rect.getMaxX(), baseline - fontSize / 3, m_drawPaint);
				}
			}
		}
	}

	private static float lineWidthRatio(MMJHandwriteStroke.LineWidthType lineWidthType) {
		if (lineWidthType == MMJHandwriteStroke.LineWidthType.THIN) {
			return MMJHandwriteStrokes.LINEWIDTH_RATIO_THIN;
		} else if (lineWidthType == MMJHandwriteStroke.LineWidthType.SEMIBOLD) {
			return MMJHandwriteStrokes.LINEWIDTH_RATIO_SEMIBOLD;
		} else if (lineWidthType == MMJHandwriteStroke.LineWidthType.BOLD) {
			return MMJHandwriteStrokes.LINEWIDTH_RATIO_BOLD;
		}
		// Any type not listed, null included, is drawn at the normal ratio.
		return MMJHandwriteStrokes.LINEWIDTH_RATIO_NORMAL;
	}

	/**
	 * Reduced strokes are smoothed with the Bezier points of their reduction angle; raw strokes
	 * are drawn as they were sampled.
	 */
	private static Path strokePath(MMJHandwriteStroke stroke, float originX, float originY, float scale) {
		List<PointF> points = stroke.points();
		Path path = new Path();
		// A stroke without points yields an empty path.
		if (points.isEmpty()) {
			return path;
		}
		PointF first = points.get(0);
		path.moveTo(originX + first.x * scale, originY + first.y * scale);
		// A single point becomes a 0.1 unit segment, so the round cap paints a dot.
		if (points.size() == 1) {
			path.lineTo(originX + first.x * scale + 0.1f, originY + first.y * scale);
			return path;
		}
		PointF[] bezier = null;
		// bezier[ix - 1] is used as the control point between points ix - 1 and ix; segments with
		// a null entry, and all segments of raw strokes, are straight.
		if (stroke.reduced()) {
			bezier = MMJStrokeFDI.getBCfdiPoints(points.toArray(new PointF[0]), points.size(), stroke.granularityType().getValue());
		}
		for (int ix = 1; ix < points.size(); ix++) {
			PointF pt = points.get(ix);
			if (bezier != null && bezier[ix - 1] != null) {
				path.quadTo(originX + bezier[ix - 1].x * scale, originY + bezier[ix - 1].y * scale,
						originX + pt.x * scale, originY + pt.y * scale);
			} else {
				path.lineTo(originX + pt.x * scale, originY + pt.y * scale);
			}
		}
		return path;
	}

	/**
	 * Highlights a range, or underlines it (composing text).
	 */
	private void drawRange(Canvas canvas, MMJEdUITextRange range_, boolean underline) {
		if (isEmptyRange(range_)) {
			return;
		}
		// Works on a normalized clone, so a backward selection draws like a forward one.
		MMJEdUITextRange range = ((MMJEdUITextRange)range_.clone()).normalize();
		m_drawPaint.setColor(underline ? Color.BLACK : COLOR_SELECTION);
		m_drawPaint.setStyle(Paint.Style.FILL);
		int lineCount = m_lineTable.getLineCount();
		for (int lx = 0; lx < lineCount; lx++) {
			MMJEdUITextViewLineInfo lineInfo = m_lineTable.getLineInfo(lx);
			MMJEdUITextPosition lineStart = lineInfo.position;
			MMJEdUITextPosition nextLineStart = (lx + 1 < lineCount) ? m_lineTable.getLineInfo(lx + 1).position : null;
			// Lines starting at or after the range end stop the loop, since lines are in document
			// order.
			if (NSOrdered.Descending != range.getEnd().compare(lineStart)) {
				break;
			}
			// Lines that end before the range start are skipped; the last line has no next start
			// and is never skipped here.
			if (nextLineStart != null && NSOrdered.Ascending != range.getStart().compare(nextLineStart)) {
				continue;
			}
			int columnCount = lineInfo.columnCount();
			// Columns are char distances from the line start. Example: a 10 column line from (0,0)
			// and range (0,3)-(0,7) highlights columns 3 to 7.
			int startColumn = (NSOrdered.Descending == range.getStart().compare(lineStart)) ? offsetFromPosition(lineStart, range.getStart()) : 0;
			// A range running past this line fills it to its last column.
			int endColumn = (nextLineStart != null && NSOrdered.Ascending != range.getEnd().compare(nextLineStart))
					? columnCount : offsetFromPosition(lineStart, range.getEnd());
			float x0 = lineInfo.getRectOfColumnAt(Math.min(startColumn, columnCount)).origin.x;
			float x1 = lineInfo.getRectOfColumnAt(Math.min(endColumn, columnCount)).origin.x;
			float ltop = lineInfo.origin.y;
			float lbottom = ltop + lineInfo.size.height;
			if (underline) {
				// The composing underline is one dp thick and lies one dp below the baseline.
				float y = m_baselines.get(lx) + density();
				canvas.drawRect(x0, y, x1, y + density(), m_drawPaint);
			} else {
				canvas.drawRect(x0, ltop, x1, lbottom, m_drawPaint);
			}
		}
	}

	// MARK: - selection

	public MMJEdUITextRange getSelectedTextRange() {
		return m_selectedTextRange;
	}

	/**
	 * Selects a range clamped into the document; scrollToCaret keeps its end on screen.
	 */
	public void setSelectedTextRange(MMJEdUITextRange range, boolean scrollToCaret) {
		// Both ends are clamped into the document; they keep their order, so a reversed range
		// stays reversed.
		m_selectedTextRange = new MMJEdUITextRange(validPosition(range.getStart()), validPosition(range.getEnd()));
		selectionChanged();
		if (scrollToCaret) {
			requestCaretOnScreen(true);
		}
	}

	private void setCaret(MMJEdUITextPosition position) {
		m_selectedTextRange = new MMJEdUITextRange(validPosition(position));
		selectionChanged();
	}

	private void selectionChanged() {
		invalidate();
		InputMethodManager imm = inputMethodManager();
		if (imm != null) {
			// The input method counts in chars, so positions are turned into char offsets; min and
			// max put a reversed selection in order, and -1 means no composing text.
			int selStart = charOffsetOf(m_selectedTextRange.getStart());
			int selEnd = charOffsetOf(m_selectedTextRange.getEnd());
			int candStart = (m_markedTextRange != null) ? charOffsetOf(m_markedTextRange.getStart()) : -1;
			int candEnd = (m_markedTextRange != null) ? charOffsetOf(m_markedTextRange.getEnd()) : -1;
			// Then the handwriting input method learns the new caret through mazecCursorChanged.
			imm.updateSelection(this, Math.min(selStart, selEnd), Math.max(selStart, selEnd), candStart, candEnd);
		}
		mazecCursorChanged();
	}

	/**
	 * Offset of a position in the document's text as the input method sees it (strokes have no
	 * chars).
	 */
	private int charOffsetOf(MMJEdUITextPosition position) {
		// A null substring counts as offset 0.
		String text = m_stringWsArray.substring(new MMJEdUITextRange(beginningOfDocument(), position));
		return (text != null) ? text.length() : 0;
	}

	public String getSelectedText() {
		String text = null;
		if (!isEmptyRange(m_selectedTextRange)) {
			text = m_stringWsArray.substring(m_selectedTextRange);
		}
		// Returns "" rather than null for an empty selection.
		return (text != null) ? text : "";
	}

	private MMJEdUITextPosition textPositionAt(float x, float y) {
		// Touch coordinates are in view pixels and divided by the zoom for the line table.
		return m_lineTable.getTextPositionOfPosition(new CGPoint(x / m_contentZoomScale, y / m_contentZoomScale), this);
	}

	private void moveCaret(UITextLayoutDirection direction) {
		MMJEdUITextRange range = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize();
		MMJEdUITextPosition newPos;
		// With a selection, Left and Right collapse it to its start or end; with a caret, they
		// step one position.
		if (direction == UITextLayoutDirection.Left) {
			newPos = isEmptyRange(range) ? m_stringWsArray.positionFromPosition(range.getStart(), -1, true) : range.getStart();
		} else if (direction == UITextLayoutDirection.Right) {
			newPos = isEmptyRange(range) ? m_stringWsArray.positionFromPosition(range.getEnd(), 1, true) : range.getEnd();
		} else {
			// Up and Down find the caret's line from the vertical center of its rect and take the
			// position at the caret's x in the line above or below; at the first or last line
			// nothing changes.
			CGRect caretRect = m_lineTable.getRectOfTextPosition(m_selectedTextRange.getEnd(), this);
			int lineIndex = m_lineTable.getLineIndexForVertical(caretRect.origin.y + caretRect.size.height / 2);
			lineIndex += (direction == UITextLayoutDirection.Up) ? -1 : 1;
			if (lineIndex < 0 || lineIndex >= m_lineTable.getLineCount()) {
				return;
			}
			newPos = m_lineTable.getPositionForHorizontal(lineIndex, caretRect.origin.x, this);
		}
		m_markedTextRange = null;
		setCaret(newPos);
		requestCaretOnScreen(true);
	}

	/**
	 * Selects the word (letters and digits) or the stroke entry at a position.
	 */
	private void selectWord(MMJEdUITextPosition position) {
		MMJEdUITextPosition pos = validPosition(position);
		MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(pos.swsaOffset);
		// textsAt is null only at the end of the document, where the caret is put instead.
		if (stringWs == null) {
			setCaret(pos);
			return;
		}
		int start = pos.textOffset;
		int end = pos.textOffset;
		// A stroke entry is selected whole; in text, letters and digits are taken in both
		// directions, but only within this entry. Example: "foo bar" at offset 5 selects 4 to 7.
		if (stringWs.renderStrokes()) {
			start = 0;
			end = stringWs.length();
		} else {
			while (start > 0 && Character.isLetterOrDigit(stringWs.characterAt(start - 1))) {
				start--;
			}
			while (end < stringWs.length() && Character.isLetterOrDigit(stringWs.characterAt(end))) {
				end++;
			}
		}
		m_selectedTextRange = new MMJEdUITextRange(new MMJEdUITextPosition(pos.swsaOffset, start), new MMJEdUITextPosition(pos.swsaOffset, end));
		selectionChanged();
	}

	private void selectAll() {
		m_selectedTextRange = new MMJEdUITextRange(beginningOfDocument(), endOfDocument());
		selectionChanged();
	}

	// MARK: - editing

	private void startEditTextTask(String taskName) {
		// Every caller pairs this with endEditTextTask on the same path.
		if (m_editTextUndoManager != null) {
			m_editTextUndoManager.startEditTextTask(taskName);
		}
	}

	/**
	 * Ends the task after the selection was moved to its place, so the task reports it.
	 */
	private void endEditTextTask() {
		if (m_editTextUndoManager != null) {
			m_editTextUndoManager.endEditTextTask();
		}
		// Marks the document modified, enables undo, drops redo, schedules the caret scroll,
		// rebuilds the lines and tells the input method and the delegate, also when the manager is
		// null.
		modified = true;
		m_canUndo = true;
		m_canRedo = false;
		m_caretOnScreenRequested = true;
		contentChanged();
		mazecTextChanged();
		if (editingNotificationDelegate != null) {
			editingNotificationDelegate.menuItemStatusChanged();
		}
	}

	/**
	 * Deletes a range and returns where the caret goes.
	 */
	private MMJEdUITextPosition deleteRange(MMJEdUITextRange range_) {
		MMJEdUITextRange range = ((MMJEdUITextRange)range_.clone()).normalize();
		MMJEdUITextPosition pos = range.getStart();
		if (!isEmptyRange(range)) {
			// deleteCharacters may return null; the caret then stays at the range start.
			MMJEdUITextPosition newPos = m_stringWsArray.deleteCharacters(range);
			if (newPos != null) {
				pos = newPos;
			}
			m_lineTable.needsReconstruct = true;
		}
		return validPosition(pos);
	}

	/**
	 * Replaces a range with text and returns the position after the text.
	 */
	private MMJEdUITextPosition replaceRange(MMJEdUITextRange range, String text) {
		MMJEdUITextPosition pos = deleteRange(range);
		// Empty text makes this a pure deletion.
		if (text.length() > 0) {
			pos = m_stringWsArray.insertString(text, pos);
			m_lineTable.needsReconstruct = true;
		}
		return validPosition(pos);
	}

	public void insertText(String text) {
		// The composing mark is dropped first, so the text replaces the selection, not the
		// composing text.
		m_markedTextRange = null;
		startEditTextTask(UndoTaskName.INSERT_TEXT);
		setCaret(replaceRange(m_selectedTextRange, text));
		endEditTextTask();
	}

	public void deleteBackward() {
		m_markedTextRange = null;
		MMJEdUITextRange range = m_selectedTextRange;
		if (isEmptyRange(range)) {
			MMJEdUITextPosition caret = range.getStart();
			// With a caret, the one position before it is deleted; when stepping back gives the
			// caret itself, at the document start, no task is opened.
			MMJEdUITextPosition prev = m_stringWsArray.positionFromPosition(caret, -1, true);
			if (NSOrdered.Same == prev.compare(caret)) {
				return;
			}
			range = new MMJEdUITextRange(prev, caret);
		}
		startEditTextTask(UndoTaskName.DELETE_BACKWORD);
		setCaret(deleteRange(range));
		endEditTextTask();
	}

	/**
	 * Deletes before chars before the selection and after chars after it, as the input method asks.
	 */
	private void deleteSurroundingText(int before, int after) {
		MMJEdUITextRange range = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize();
		// Negative counts count as 0. Example: caret (0,5), before 2, after 1 deletes (0,5)-(0,6),
		// then (0,3)-(0,5), leaving the caret at (0,3).
		MMJEdUITextRange afterRange = new MMJEdUITextRange(range.getEnd(), m_stringWsArray.positionFromPosition(range.getEnd(), Math.max(after, 0)));
		MMJEdUITextRange beforeRange = new MMJEdUITextRange(m_stringWsArray.positionFromPosition(range.getStart(), -Math.max(before, 0)), range.getStart());
		if (isEmptyRange(afterRange) && isEmptyRange(beforeRange)) {
			return;
		}
		startEditTextTask(UndoTaskName.DELETE_BACKWORD);
		// the text after goes first, so the positions before it stay valid
		deleteRange(afterRange);
		setCaret(deleteRange(beforeRange));
		endEditTextTask();
	}

	/**
	 * Composing text replaces the previous composing text, or the selection.
	 */
	private void setMarkedText(String text) {
		// Each update runs as its own undo task.
		MMJEdUITextRange range = (m_markedTextRange != null) ? m_markedTextRange : m_selectedTextRange;
		startEditTextTask(UndoTaskName.INSERT_COMPOSING_TEXT);
		MMJEdUITextPosition end = replaceRange(range, text);
		if (text.length() > 0) {
			// The new mark is found by stepping back the text's length from its end. Example: "a"
			// marked at (0,3)-(0,4), then "ab" replaces it and is marked (0,3)-(0,5).
			MMJEdUITextPosition start = m_stringWsArray.positionFromPosition(end, -text.length());
			m_markedTextRange = new MMJEdUITextRange(start, end);
		} else {
			m_markedTextRange = null;
		}
		setCaret(end);
		endEditTextTask();
	}

	private void commitText(String text) {
		// With composing text the final text replaces it even when empty, which removes it.
		if (m_markedTextRange != null) {
			MMJEdUITextRange range = m_markedTextRange;
			m_markedTextRange = null;
			startEditTextTask(UndoTaskName.INSERT_TEXT);
			setCaret(replaceRange(range, text));
			endEditTextTask();
		} else if (text.length() > 0) {
			insertText(text);
		}
	}

	public List<MMJEdUITextRange> getComposingSpans() {
		// The list holds at most one range.
		ArrayList<MMJEdUITextRange> spans = new ArrayList<MMJEdUITextRange>(1);
		if (m_markedTextRange != null) {
			spans.add(m_markedTextRange);
		}
		return spans;
	}

	/**
	 * Keeps the composing text as it is and makes the input method start afresh.
	 */
	public void clearComposingSpan() {
		if (m_markedTextRange != null) {
			m_markedTextRange = null;
			invalidate();
			InputMethodManager imm = inputMethodManager();
			if (imm != null) {
				// Restarting input makes the input method drop its own composing state, which
				// would otherwise no longer match this view.
				imm.restartInput(this);
			}
		}
	}

	public void removeComposingSpans() {
		clearComposingSpan();
	}

	public void putStringAttributes(MMJEdStringAttributes attr, MMJEdUITextRange range, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag) {
		MMJEdUITextRange target = (range != null) ? range : m_selectedTextRange;
		// An empty target range changes nothing and opens no task.
		if (isEmptyRange(target)) {
			return;
		}
		startEditTextTask(UndoTaskName.PUT_ATTRIBUTES);
		m_stringWsArray.putAttributes(attr, target, owFlag);
		endEditTextTask();
	}

	/**
	 * Attributes at the start of a range; with null, of the selection, or of the char before the
	 * caret.
	 */
	public MMJEdAttributes getAttributes(MMJEdUITextRange range) {
		MMJEdUITextRange target = range;
		if (target == null) {
			target = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize();
			// With a caret after the first position, the attributes of the char before it are
			// returned.
			if (isEmptyRange(target) && !target.getStart().isFirstPosition()) {
				MMJEdUITextPosition caret = target.getStart();
				target = new MMJEdUITextRange(m_stringWsArray.positionFromPosition(caret, -1), caret);
			}
		}
		return m_stringWsArray.getAttributes(target);
	}

	/**
	 * Puts a paragraph style on the lines of the selection, recording the old style of each run of
	 * lines that shared one.
	 */
	public void putParagraphStyle(MMJEdParagraphStyle paragStyle, EnumSet<MMJEdParagraphStyle.OverwriteFlag> owFlag) {
		MMJEdUITextRange range = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize();
		// The selection's first and last lines are found from its ordered ends.
		int firstLine = m_lineTable.getLineIndex(range.getStart());
		int lastLine = m_lineTable.getLineIndex(range.getEnd());
		// the line after a final newline has no entry of its own
		if (m_lineTable.getLineInfo(lastLine).position.swsaOffset >= m_stringWsArray.count()) {
			lastLine--;
		}
		if (lastLine < firstLine) {
			return;
		}
		startEditTextTask(UndoTaskName.PUT_PARAGRAPHSTYLE);
		if (m_editTextUndoManager != null) {
			int runStart = firstLine;
			for (int line = firstLine + 1; line <= lastLine + 1; line++) {
				MMJEdParagraphStyle runStyle = getParagraphStyleAtLine(runStart);
				if (line > lastLine || !runStyle.equals(getParagraphStyleAtLine(line))) {
					// The undo data is created before the new style is put on the lines.
					m_editTextUndoManager.addUndoData(m_editTextUndoManager.getUndoDataCreator()
							.createOverwriteParagraphStyle(runStyle, new NSRange(runStart, line - runStart), owFlag, false));
					runStart = line;
				}
			}
		}
		putParagraphStyle(paragStyle, new NSRange(firstLine, lastLine - firstLine + 1), owFlag);
		endEditTextTask();
	}

	/**
	 * Puts a paragraph style on a range of lines without recording undo data.
	 */
	public void putParagraphStyle(MMJEdParagraphStyle paragStyle, NSRange lineRange, EnumSet<MMJEdParagraphStyle.OverwriteFlag> owFlag) {
		int lineCount = m_lineTable.getLineCount();
		for (int line = lineRange.location; line < lineRange.location + lineRange.length && line < lineCount; line++) {
			MMJEdUITextViewLineInfo lineInfo = m_lineTable.getLineInfo(line);
			// The style is changed on the entry that owns the paragraph, so every line of that
			// paragraph changes; the entry-less final line is skipped.
			if (lineInfo.stringWsReferingParagraphStyle != null && lineInfo.position.swsaOffset < m_stringWsArray.count()) {
				lineInfo.stringWsReferingParagraphStyle.getParagraphStyle().overwriteOtherStyles(paragStyle, owFlag);
			}
		}
		contentChanged();
	}

	public MMJEdParagraphStyle getParagraphStyleAtLine(int lineIndex) {
		// The line table must hold lineIndex.
		return m_lineTable.getLineInfo(lineIndex).getParagraphStyle();
	}

	// MARK: - undo

	@Override
	public void processUndoData(Object undoData) {
		// The manager's executor applies the data; afterwards redo becomes possible.
		m_editTextUndoManager.getUndoDataExecutor().processUndoData(undoData);
		m_canRedo = true;
		dataReplayed();
	}

	@Override
	public void processRedoData(Object redoData) {
		m_editTextUndoManager.getUndoDataExecutor().processRedoData(redoData);
		m_canUndo = true;
		dataReplayed();
	}

	private void dataReplayed() {
		modified = true;
		m_markedTextRange = null;
		m_lineTable.needsReconstruct = true;
		// Replayed data may change the array's length, so the selection is clamped again and the
		// composing mark is dropped.
		m_selectedTextRange = new MMJEdUITextRange(validPosition(m_selectedTextRange.getStart()), validPosition(m_selectedTextRange.getEnd()));
		contentChanged();
		if (editingNotificationDelegate != null) {
			editingNotificationDelegate.menuItemStatusChanged();
		}
	}

	/**
	 * Whether an edit was made (or redone) since the document was set; the undo stack itself is
	 * kept by the host.
	 */
	public boolean canUndo() {
		return m_canUndo;
	}

	public boolean canRedo() {
		return m_canRedo;
	}

	// MARK: - clipboard

	private ClipboardManager clipboardManager() {
		return (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private void copy() {
		String text = getSelectedText();
		// Keeps the selected entries with their strokes next to the plain text; the clipboard gets
		// only the text.
		m_pasteboard = m_stringWsArray.getAsStringWsArray(m_selectedTextRange);
		m_pasteboardText = text;
		ClipboardManager clipboard = clipboardManager();
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		}
	}

	private void cut() {
		// Copying runs before the task, so the entries are taken before they are deleted.
		copy();
		startEditTextTask(UndoTaskName.CUT);
		setCaret(deleteRange(m_selectedTextRange));
		endEditTextTask();
	}

	/**
	 * Pastes the copied entries with their strokes while the clipboard holds their text, and the
	 * clipboard's text otherwise.
	 */
	private void paste() {
		ClipboardManager clipboard = clipboardManager();
		CharSequence clipText = null;
		// The first item is read as text; an empty clipboard or null text cancels the paste before
		// any task starts.
		if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
			clipText = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getContext());
		}
		if (clipText == null) {
			return;
		}
		m_markedTextRange = null;
		startEditTextTask(UndoTaskName.PASTE);
		MMJEdUITextPosition pos;
		// Matching text means the clipboard still holds this view's copy, so entries with strokes
		// are pasted; otherwise the clipboard text replaces the selection.
		if (m_pasteboard != null && clipText.toString().equals(m_pasteboardText)) {
			pos = deleteRange(m_selectedTextRange);
			for (MMJEdUIStringWithStrokes stringWs : m_pasteboard) {
				// Each entry is inserted as its clone, one after another from the position the
				// last insertion returned.
				MMJEdUITextPosition newPos = m_stringWsArray.insertStringWs((MMJEdUIStringWithStrokes)stringWs.clone(), pos);
				m_lineTable.needsReconstruct = true;
				if (newPos != null) {
					pos = validPosition(newPos);
				}
			}
		} else {
			pos = replaceRange(m_selectedTextRange, clipText.toString());
		}
		setCaret(pos);
		endEditTextTask();
	}

	// MARK: - handwriting

	private void handwritingStatusChanged(HandwritingStatus status) {
		if (editingNotificationDelegate != null) {
			editingNotificationDelegate.handwritingStatusChanged(status);
		}
	}

	/**
	 * Strokes committed by the input method go in at the caret. While re-editing, they replace the
	 * entry that was re-edited; undoing that puts them back into the input view.
	 */
	private void insertStrokes(MMJHandwriteStrokes strokes) {
		ArrayList<MMJHandwriteStrokes> strokesArray = new ArrayList<MMJHandwriteStrokes>(1);
		strokesArray.add(strokes);
		m_markedTextRange = null;
		startEditTextTask(UndoTaskName.INSERT_STROKES);
		MMJEdUITextPosition pos = deleteRange(m_selectedTextRange);
		// Re-editing counts only for an index inside the array; the re-edited entry is removed and
		// the new strokes take its place.
		boolean reediting = m_reeditArrayIndex >= 0 && m_reeditArrayIndex < m_stringWsArray.count();
		if (reediting) {
			pos = new MMJEdUITextPosition(m_reeditArrayIndex, 0);
			m_stringWsArray.removeStringWs(m_reeditArrayIndex, true);
			m_lineTable.needsReconstruct = true;
		}
		HashMap<String, Object> setStrokesToInputViewInfo = new HashMap<String, Object>();
		// The info map returns under "swsaOffset" the index of the entry holding the new strokes.
		pos = m_stringWsArray.insertStrokes(strokesArray, null, pos, setStrokesToInputViewInfo);
		if (reediting) {
			if (m_editTextUndoManager != null) {
				// The undo datum for putting the strokes back into the input view goes into the
				// same task as the insertion.
				int arrayIndex = (Integer)setStrokesToInputViewInfo.get("swsaOffset");
				m_editTextUndoManager.addUndoData(m_editTextUndoManager.getUndoDataCreator().createSetStrokesToInputView(arrayIndex));
			}
			leaveStrokeReeditMode();
		}
		setCaret(pos);
		endEditTextTask();
	}

	private void startStrokeReedit(int arrayIndex) {
		// The caret moves to the entry first, so the cursor update reaches the input method before
		// the strokes do.
		setCaret(new MMJEdUITextPosition(arrayIndex, 0));
		mazecSetStrokeReedit(true);
		setStrokesToInputView(arrayIndex);
	}

	/**
	 * Hands the strokes of an entry to the input method for re-editing.
	 */
	public void setStrokesToInputView(int arrayIndex) {
		MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(arrayIndex);
		if (stringWs != null) {
			// The index is remembered only for an existing entry; insertStrokes later replaces
			// that entry.
			m_reeditArrayIndex = arrayIndex;
			mazecSetStrokes(stringWs.getStrokes());
		}
	}

	public void clearStrokesInInputView() {
		clearStrokesInInputView(false);
	}

	/**
	 * Clears the strokes in the input view; with isAddUndoData, undoing it puts the re-edited
	 * strokes back.
	 */
	public void clearStrokesInInputView(boolean isAddUndoData) {
		// An undo task is recorded only while re-editing and with a manager; it marks the document
		// modified like any edit.
		if (isAddUndoData && m_reeditArrayIndex >= 0 && m_editTextUndoManager != null) {
			startEditTextTask(UndoTaskName.INSERT_STROKES);
			m_editTextUndoManager.addUndoData(m_editTextUndoManager.getUndoDataCreator().createSetStrokesToInputView(m_reeditArrayIndex));
			endEditTextTask();
		}
		// The strokes are cleared whether or not undo data was recorded; the re-edit index is
		// kept.
		mazecSetStrokes(null);
	}

	public void leaveStrokeReeditMode() {
		// Re-edit mode is told to the input method only when an entry was being re-edited.
		if (m_reeditArrayIndex >= 0) {
			m_reeditArrayIndex = -1;
			mazecSetStrokeReedit(false);
		}
	}

	// MARK: - input method

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The input method embedded in the app, while it runs; null when the system one serves this
	 * view.
	 */
	private SNMazecIms embeddedMazec() {
		// Depends on whichever input method instance is current at call time.
		MazecIms ims = MazecIms.getInstance();
		return (ims instanceof SNMazecIms) ? (SNMazecIms)ims : null;
	}

	/**
	 * Runs a command for the embedded input method on the UI thread, as the method updates its
	 * views; a script calls from its own thread. The system one's commands go as they are.
	 */
	private void runForMazec(Runnable command) {
		// Off the UI thread, commands for the embedded input method are posted to this view;
		// otherwise they run at once.
		if (embeddedMazec() != null && Looper.myLooper() != Looper.getMainLooper()) {
			post(command);
		} else {
			command.run();
		}
	}

	private void mazecSetStrokeReedit(final boolean reedit) {
		runForMazec(new Runnable() {
			public void run() {
				MazecUtil.setStrokeReedit(MMJTextView.this, reedit, embeddedMazec());
			}
		});
	}

	private void mazecSetStrokes(final ArrayList<MMJHandwriteStrokes> strokes) {
		runForMazec(new Runnable() {
			public void run() {
				MazecUtil.setStrokes(MMJTextView.this, strokes, embeddedMazec());
			}
		});
	}

	/**
	 * The stroke group before the caret, which the input method takes as context.
	 */
	private MMJHandwriteStrokes strokesBeforeCaret() {
		MMJEdUITextPosition caret = m_selectedTextRange.getStart();
		// At an entry's start the previous entry is looked at. Example: (3,0) gives the last group
		// of entry 2, (3,2) gives group 1 of entry 3; text entries give null.
		MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(caret.swsaOffset - (caret.textOffset == 0 ? 1 : 0));
		if (stringWs != null && stringWs.renderStrokes()) {
			return stringWs.getStrokes().get((caret.textOffset == 0) ? stringWs.length() - 1 : caret.textOffset - 1);
		}
		return null;
	}

	private void mazecCursorChanged() {
		// The strokes are picked on the calling thread, so a posted command uses the state at the
		// time of the call.
		final MMJHandwriteStrokes strokes = strokesBeforeCaret();
		runForMazec(new Runnable() {
			public void run() {
				MazecUtil.cursorChanged(MMJTextView.this, strokes, embeddedMazec());
			}
		});
	}

	private void mazecTextChanged() {
		final MMJHandwriteStrokes strokes = strokesBeforeCaret();
		runForMazec(new Runnable() {
			public void run() {
				MazecUtil.textChanged(MMJTextView.this, strokes, embeddedMazec());
			}
		});
	}

	public void setInputMode(final int inputMode) {
		runForMazec(new Runnable() {
			public void run() {
				MazecUtil.setInputMode(MMJTextView.this, inputMode, embeddedMazec());
			}
		});
	}

	public void setAutoCommitSettings(boolean enable, int delay) {
		// Runs directly, not through runForMazec.
		MazecUtil.setAutoCommitSettings(this, enable, delay, embeddedMazec());
	}

	/**
	 * Without the app's own input method on the device, the app shows its embedded one.
	 */
	public void showSoftInput() {
		requestFocus();
		// When the device cannot use the app's input method, the embedded panel is shown and the
		// delegate told, and the system keyboard is not asked for.
		if (!MazecUtil.canUseIMEMazec(getContext())) {
			MazecUtil.showEmbeddedMazec();
			if (editingNotificationDelegate != null) {
				editingNotificationDelegate.showMazec();
			}
			return;
		}
		InputMethodManager imm = inputMethodManager();
		if (imm != null) {
			imm.showSoftInput(this, 0);
		}
	}

	public void hideSoftInput() {
		if (!MazecUtil.canUseIMEMazec(getContext())) {
			MazecUtil.hideEmbeddedMazec(false);
			if (editingNotificationDelegate != null) {
				editingNotificationDelegate.hideMazec();
			}
			return;
		}
		InputMethodManager imm = inputMethodManager();
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Multi-line text without the extract view or fullscreen mode.
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
		// Private options tell the handwriting input method it is connected to this view.
		outAttrs.privateImeOptions = MMJPrivateCommandConstants.MAZEC_IME_OPTION;
		// Initial selection is given in char offsets, the same ones selectionChanged reports
		// later.
		outAttrs.initialSelStart = charOffsetOf(m_selectedTextRange.getStart());
		outAttrs.initialSelEnd = charOffsetOf(m_selectedTextRange.getEnd());
		return new TextViewInputConnection();
	}

	/**
	 * Edits the document for the input method; text around the caret is read from the document.
	 */
	private class TextViewInputConnection extends MMJInputConnection {

		TextViewInputConnection() {
			super(MMJTextView.this);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// The caret ends after the committed text.
			MMJTextView.this.commitText(text.toString());
			return true;
		}

		@Override
		public boolean setComposingText(CharSequence text, int newCursorPosition) {
			setMarkedText(text.toString());
			return true;
		}

		@Override
		public boolean finishComposingText() {
			// The composing text stays in the document; only the mark is dropped and the selection
			// reported again.
			if (m_markedTextRange != null) {
				m_markedTextRange = null;
				selectionChanged();
			}
			return true;
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			m_markedTextRange = null;
			MMJTextView.this.deleteSurroundingText(beforeLength, afterLength);
			return true;
		}

		@Override
		public CharSequence getTextBeforeCursor(int n, int flags) {
			MMJEdUITextRange range = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize();
			String text = m_stringWsArray.substring(new MMJEdUITextRange(beginningOfDocument(), range.getStart()));
			text = (text != null) ? text : "";
			// Returns the last n chars before the selection start. Example: "hello" before the
			// caret and n = 3 give "llo".
			return text.substring(Math.max(0, text.length() - n));
		}

		@Override
		public CharSequence getTextAfterCursor(int n, int flags) {
			MMJEdUITextRange range = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize();
			String text = m_stringWsArray.substring(new MMJEdUITextRange(range.getEnd(), endOfDocument()));
			text = (text != null) ? text : "";
			// Returns at most n chars from the selection end.
			return text.substring(0, Math.min(n, text.length()));
		}

		@Override
		public CharSequence getSelectedText(int flags) {
			// The input method gets null, not "", when nothing is selected.
			return isEmptyRange(m_selectedTextRange) ? null : MMJTextView.this.getSelectedText();
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Key events from the input method go the same way as hardware keys, to onKeyDown.
			return dispatchKeyEvent(event);
		}

		/**
		 * Commands from the handwriting input method: committed strokes and its state.
		 */
		@Override
		public boolean performPrivateCommand(String action, Bundle data) {
			if (MMJPrivateCommandConstants.ACTION_COMMIT_STROKES.equals(action)) {
				if (data != null) {
					// The strokes class is unparceled with its own class loader.
					data.setClassLoader(MMJHandwriteStrokes.class.getClassLoader());
					MMJHandwriteStrokes strokes = data.getParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME);
					if (strokes != null) {
						insertStrokes(strokes);
					}
				}
			} else if (MMJPrivateCommandConstants.ACTION_HANDWRITING_BEGAN.equals(action)) {
				handwritingStatusChanged(HandwritingStatus.Began);
			} else if (MMJPrivateCommandConstants.ACTION_HANDWRITING_ENDED.equals(action)) {
				handwritingStatusChanged(HandwritingStatus.Ended);
			} else if (MMJPrivateCommandConstants.ACTION_MAZEC_TOUCHED.equals(action)) {
				handwritingStatusChanged(HandwritingStatus.TouchDown);
			} else if (MMJPrivateCommandConstants.ACTION_INPUT_MODE_CHANGED.equals(action)) {
				if (data != null && editingNotificationDelegate != null) {
					editingNotificationDelegate.changedInputMode(data.getInt(MMJPrivateCommandConstants.PARAM_INPUT_MODE));
				}
				// The embedded input method also fires the input mode event through MazecUtil.
				if (embeddedMazec() != null) {
					MazecUtil.fireInputModeChangedEvent();
				}
			} else if (MMJPrivateCommandConstants.ACTION_MAZEC_START.equals(action)) {
				// Starting asks whether re-editing is supported; the ACTION_REEDIT_SUPPORTED reply
				// sets m_reeditSupported.
				MazecUtil.sendAppPrivateCommand(MMJTextView.this, MMJPrivateCommandConstants.ACTION_IS_REEDIT_SUPPORTED, null, embeddedMazec());
			} else if (MMJPrivateCommandConstants.ACTION_REEDIT_SUPPORTED.equals(action)) {
				m_reeditSupported = true;
			} else if (MMJPrivateCommandConstants.ACTION_SKIP_REEDIT.equals(action)) {
				leaveStrokeReeditMode();
			} else {
				// Unknown actions are reported as not handled.
				return false;
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			deleteBackward();
			return true;
		case KeyEvent.KEYCODE_ENTER:
			insertText("\n");
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			moveCaret(UITextLayoutDirection.Left);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveCaret(UITextLayoutDirection.Right);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			moveCaret(UITextLayoutDirection.Up);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveCaret(UITextLayoutDirection.Down);
			return true;
		default:
			break;
		}
		int ch = event.getUnicodeChar();
		// Other keys insert their printable char; toChars also builds a surrogate pair for chars
		// above 0xFFFF.
		if (ch != 0 && !Character.isISOControl(ch)) {
			insertText(new String(Character.toChars(ch)));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// The caret is drawn only while focused, so a focus change needs a redraw.
		invalidate();
	}

	// MARK: - touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After a long press, moves extend the selection from the fixed anchor; up or cancel ends
		// selecting, and up also shows the context menu.
		if (m_selecting) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				m_selectedTextRange = new MMJEdUITextRange(m_selectionAnchor, validPosition(textPositionAt(event.getX(), event.getY())));
				selectionChanged();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				m_selecting = false;
				// The parent may intercept touches again once selecting ends.
				getParent().requestDisallowInterceptTouchEvent(false);
				if (action == MotionEvent.ACTION_UP) {
					showContextMenu();
				}
			}
			return true;
		}
		m_gestureDetector.onTouchEvent(event);
		// Returns true for every event, so this view gets the whole gesture.
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * A tap puts the caret there; on strokes, the input method re-edits them if it can.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			requestFocus();
			m_markedTextRange = null;
			MMJEdUITextPosition pos = validPosition(textPositionAt(e.getX(), e.getY()));
			MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(pos.swsaOffset);
			// A tap on a stroke entry starts re-editing it when the input method supports it;
			// otherwise the caret moves there.
			if (m_reeditSupported && stringWs != null && stringWs.renderStrokes()) {
				startStrokeReedit(pos.swsaOffset);
			} else {
				setCaret(pos);
			}
			showSoftInput();
			return true;
		}

		/**
		 * A long press selects the word there; dragging then extends the selection and letting go
		 * shows the menu.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			requestFocus();
			m_markedTextRange = null;
			selectWord(textPositionAt(e.getX(), e.getY()));
			m_selectionAnchor = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize().getStart();
			m_selecting = true;
			// Stops the parent, e.g. the scroll view, from taking over the drag while it selects.
			getParent().requestDisallowInterceptTouchEvent(true);
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

	// MARK: - context menu

	private String menuString(String name) {
		// Falls back to the name itself when no helper is set or the resource is missing.
		int resId = (g_RHelper != null) ? g_RHelper.getResource("string." + name) : 0;
		return (resId != 0) ? getContext().getString(resId) : name;
	}

	private void addMenuItem(android.view.Menu menu, String name, MenuItem.OnMenuItemClickListener listener) {
		menu.add(menuString(name)).setOnMenuItemClickListener(listener);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		menu.setHeaderTitle(menuString("mmjtextview_context_menu_header_title"));
		// Cut and copy need a selection, paste a clip, and select word a caret; select all is
		// always offered.
		boolean hasSelection = !isEmptyRange(m_selectedTextRange);
		if (hasSelection) {
			addMenuItem(menu, "mmjtextview_cut", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					cut();
					return true;
				}
			});
			addMenuItem(menu, "mmjtextview_copy", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					copy();
					return true;
				}
			});
		}
		ClipboardManager clipboard = clipboardManager();
		if (clipboard != null && clipboard.hasPrimaryClip()) {
			addMenuItem(menu, "mmjtextview_paste", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					paste();
					return true;
				}
			});
		}
		if (!hasSelection) {
			addMenuItem(menu, "mmjtextview_select_word", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					selectWord(m_selectedTextRange.getStart());
					return true;
				}
			});
		}
		addMenuItem(menu, "mmjtextview_select_all", new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				selectAll();
				return true;
			}
		});
		// The position is taken when the menu is built, so re-editing uses the entry under the
		// selection at that time.
		final MMJEdUITextPosition start = ((MMJEdUITextRange)m_selectedTextRange.clone()).normalize().getStart();
		MMJEdUIStringWithStrokes stringWs = m_stringWsArray.textsAt(start.swsaOffset);
		if (m_reeditSupported && stringWs != null && stringWs.renderStrokes()) {
			addMenuItem(menu, "mmjtextview_stroke_reedit", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					startStrokeReedit(start.swsaOffset);
					return true;
				}
			});
		}
		// Decoration and alignment items only make sense with a delegate to run them.
		if (editingNotificationDelegate != null) {
			addMenuItem(menu, "mmjtextview_decorations", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					editingNotificationDelegate.execCommandDecorations();
					return true;
				}
			});
			addMenuItem(menu, "mmjtextview_text_align", new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					editingNotificationDelegate.execCommandTextAlign();
					return true;
				}
			});
		}
		// The input method picker sits in a submenu.
		SubMenu otherOperations = menu.addSubMenu(menuString("mmjtextview_other_operations"));
		addMenuItem(otherOperations, "mmjtextview_input_method", new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				InputMethodManager imm = inputMethodManager();
				if (imm != null) {
					imm.showInputMethodPicker();
				}
				return true;
			}
		});
	}
}
