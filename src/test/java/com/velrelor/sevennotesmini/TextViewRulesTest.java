/*
 * Tests rules of the editor directly on a TextViewProxy built in a plain activity, with no app
 * scripts. setUp measures and lays out the proxy's scroll view at 400 by 600 and gives it empty
 * unit styles. The tests then cover deleting across entries with undo, the column found from an x
 * position, how indents are written under another locale, the default alignment, and the text
 * style of a selection that starts after strokes. The content and range builders come from
 * TextViewTest.
 */
package com.velrelor.sevennotesmini;

import static com.velrelor.sevennotesmini.TextViewTest.dict;
import static com.velrelor.sevennotesmini.TextViewTest.paragraphs;
import static com.velrelor.sevennotesmini.TextViewTest.range;
import static com.velrelor.sevennotesmini.TextViewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.velrelor.common.MMJPrivateCommandConstants;
import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdUITextViewColumnTable;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;
import java.util.Locale;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules the editor's jobs rest on: deleting across entries, the column past a line's end, the
 * indent format and attributes at the end of strokes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewRulesTest {

	private TextViewProxy proxy;
	private MMJTextView tv;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		proxy = new TextViewProxy(new TiContext(activity, "app://app.js"));
		View scrollView = proxy.getTextView().getNativeView();
		// An exact measure and layout gives the text view its width before any content is set, so
		// lines can be laid out with no window attached.
		scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 400, 600);
		// The scripted setup in TextViewTest also gives empty unit styles before it uses the view.
		proxy.setStylesOfUnit(dict("m_attr", new KrollDict()));
		tv = proxy.getTextView().tv;
	}

	@Test
	public void deletionOverSeveralEntriesRemovesThemAndUndoBringsThemBack() {
		proxy.setContents(paragraphs("ab", "cd", "ef", "gh"));
		// The range runs from offset 1 of entry 0 to offset 1 of entry 3. It covers "b", all of
		// "cd" and "ef", and "g", so deleting it leaves "a" joined to "h".
		proxy.setSelectedTextRange(range(0, 1, 3, 1));
		// This drains the task events already queued, so the next call returns only the deletion's
		// start and end events.
		proxy.getUnreceivedEditTextTask();
		proxy.deleteBackward();
		assertEquals("ah", text(proxy.getContents()));

		KrollDict[] events = proxy.getUnreceivedEditTextTask();
		// The undo data comes from the second event. The first event's range is passed as the
		// selection before the edit and the second's as the selection after it, in the same order
		// the scripted undo in TextViewTest uses.
		proxy.processUndoTask((Object[]) events[1].get("undoDatas"),
				(KrollDict) events[0].get("selectedTextRange"), (KrollDict) events[1].get("selectedTextRange"));
		assertEquals("ab\ncd\nef\ngh", text(proxy.getContents()));
	}

	@Test
	public void pastTheMiddleOfTheLastColumnIsTheColumnCount() {
		MMJEdUITextViewColumnTable columns = new MMJEdUITextViewColumnTable();
		// The first column spans x 0 to 10 and the second spans x 10 to 20. The chained call on
		// the second column sets only its origin, so its width is set on the next line.
		columns.addColumnInfoToLast().size.width = 10;
		columns.addColumnInfoToLast().origin.set(10, 0);
		columns.getColumnInfo(1).size.width = 10;
		// At x 12 the position is short of the second column's middle, 15, so the result is that
		// column's index, 1. At x 16 it is past that middle, so the result is 2, the column count.
		assertEquals(1, columns.getColumnOfXpos(12));
		assertEquals(2, columns.getColumnOfXpos(16));
	}

	@Test
	public void indentsAreWrittenTheSameInEveryLocale() {
		Locale saved = Locale.getDefault();
		// The German locale writes decimals with a comma. The assertions below show that the
		// written values keep a period all the same.
		Locale.setDefault(Locale.GERMANY);
		try {
			KrollDict part = dict("m_textWithAttr", new Object[] { dict("m_text", "a", "m_attr", new KrollDict()) });
			KrollDict para = dict("m_richTextParts", new Object[] { part },
					"m_attr", dict("text-align", "left", "padding-left", "2.0", "text-indent", "1.0em"));
			ArrayList<MMJEdUIStringWithStrokes> array = TextViewUtil.makeStringWsArrayFromMmjEdRichTextParagraphs(new Object[] { para });
			KrollDict[] written = TextViewUtil.makeMmjEdRichTextParagraphsFromStringWsArray(array, new ArrayList<String>());
			KrollDict attr = (KrollDict) written[0].get("m_attr");
			assertEquals("2.0", attr.getString("padding-left"));
			assertEquals("1.0em", attr.getString("text-indent"));

			MMJEdParagraphStyle readBack = TextViewUtil.makeStringWsArrayFromMmjEdRichTextParagraphs(written).get(0).getParagraphStyle();
			// padding-left 2.0 plus text-indent 1.0em gives a first-line indent of 3.0, and the
			// other lines keep 2.0.
			assertEquals(3.0f, readBack.getLeftIndent(), 0);
			assertEquals(2.0f, readBack.getLeftIndentExcept1stLine(), 0);
		} finally {
			// The default locale is restored even when an assertion fails, so later tests run
			// under the usual locale.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void aParagraphWithNoAlignmentReadsAsLeftAndKeepsAFirstLineIndent() {
		KrollDict part = dict("m_textWithAttr", new Object[] { dict("m_text", "a", "m_attr", new KrollDict()) });
		// The paragraph has no text-align. It is read as Left, and writing it back keeps the
		// padding and the first-line indent exactly as given.
		KrollDict para = dict("m_richTextParts", new Object[] { part }, "m_attr", dict("padding-left", "0.0", "text-indent", "1.0em"));
		ArrayList<MMJEdUIStringWithStrokes> array = TextViewUtil.makeStringWsArrayFromMmjEdRichTextParagraphs(new Object[] { para });
		assertEquals(MMJEdParagraphStyle.AlignStyle.Left, array.get(0).getParagraphStyle().getAlign());
		KrollDict attr = (KrollDict) TextViewUtil.makeMmjEdRichTextParagraphsFromStringWsArray(array, new ArrayList<String>())[0].get("m_attr");
		assertEquals("0.0|1.0em", attr.getString("padding-left") + "|" + attr.getString("text-indent"));
	}

	@Test
	public void styleOfASelectionStartingAfterTheLastStrokeIsNone() {
		MMJHandwriteStrokes strokes = new MMJHandwriteStrokes(0, 100);
		MMJHandwriteStroke stroke = new MMJHandwriteStroke();
		stroke.setStartPoint(new PointF(0, 0));
		stroke.addPoint(new PointF(50, 100));
		strokes.addStroke(stroke);
		strokes.setOuterBounds(new RectF(0, 0, 50, 100));
		Bundle data = new Bundle();
		data.putParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, strokes);
		InputConnection ic = tv.onCreateInputConnection(new EditorInfo());
		// The strokes go in as entry 0 and "xy" follows them as entry 1.
		ic.performPrivateCommand(MMJPrivateCommandConstants.ACTION_COMMIT_STROKES, data);
		ic.commitText("xy", 1);

		// The selection starts at offset 1 of entry 0, just past the strokes, and ends at the end
		// of "xy". A selection like this is expected to report no text style.
		proxy.setSelectedTextRange(range(0, 1, 1, 2));
		assertNull(proxy.getTextStyle());
	}
}
