/*
 * Drives the editor from end to end in a window of the running app. setUp has a script open a
 * window holding a 400 by 600 text view from editorModule, fetches its TextViewProxy and
 * MMJTextView, and waits until layout gives the view its width. Tests then act through scripts,
 * the proxy, the view's InputConnection, touch events or the embedded handwriting input method.
 * They read the results back with the text helpers, which join paragraphs with newlines and show
 * each stroke as '#'. tearDown destroys any input method instance a test brought up, so the next
 * test starts without one.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.velrelor.common.MMJPrivateCommandConstants;
import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesfreeen.R;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.MazecImsTest;
import com.zenvitec.mazec.SNMazecIms;
import com.zenvitec.mazec.ui.CnvResultView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor's jobs through TextViewProxy, made by a script through editorModule in a window of the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewTest {

	/**
	 * The save and load test writes its unit files here, and the folder is removed after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TiRootActivity root;
	private TextViewProxy proxy;
	private MMJTextView tv;

	@Before
	public void setUp() throws Exception {
		root = ModuleTestSupport.startApp();
		ModuleTestSupport.eval(SCRIPT_HELPERS + "var win = Ti.UI.createWindow(), textView = editorModule.createTextView({ top: 0, left: 0, width: 400, height: 600 });"
			+ "win.add(textView); win.open(); textView.setStylesOfUnit({ m_attr: {} });");
		proxy = (TextViewProxy) ModuleTestSupport.proxy("textView");
		tv = proxy.getTextView().tv;
		// Layout runs on the main looper after win.open, and the touch coordinates in the tests
		// rely on the 400-pixel width.
		ModuleTestSupport.waitFor(() -> tv.getWidth() == 400);
	}

	@After
	public void tearDown() {
		// The input method is reached through a static getInstance, so an instance left behind
		// would carry over into the next test.
		if (MazecIms.getInstance() != null) {
			MazecIms.getInstance().destroy();
		}
	}

	/** The scripts' side of the helpers below: paragraphs('a', 'b') to set, text(textView.getContents()) to read. */
	private static final String SCRIPT_HELPERS = "function paragraphs() { return { m_paragraphs: Array.prototype.map.call(arguments, function(t) {"
		+ " return { m_richTextParts: [{ m_textWithAttr: [{ m_text: t, m_attr: {} }] }] }; }) }; }"
		+ "function text(contents) { return (contents.m_paragraphs || contents).map(function(p) { return p.m_richTextParts.map(function(part) {"
		+ " return (part.m_textWithAttr || []).map(function(r) { return r.m_text; }).join('') + (part.m_handwriteStrokes || []).map(function() { return '#'; }).join('');"
		+ " }).join(''); }).join('\\n'); }";

	private static String js(String script) {
		return ModuleTestSupport.eval(script);
	}

	static KrollDict dict(Object... keyValues) {
		KrollDict d = new KrollDict();
		// The arguments alternate between key and value. An odd count makes the last key read past
		// the array and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			d.put((String) keyValues[i], keyValues[i + 1]);
		}
		return d;
	}

	/**
	 * Each text becomes one paragraph with one rich text part, holding one run with empty
	 * attributes. This matches the script's paragraphs().
	 */
	static KrollDict paragraphs(String... texts) {
		Object[] paras = new Object[texts.length];
		for (int i = 0; i < texts.length; i++) {
			KrollDict part = dict("m_textWithAttr", new Object[] { dict("m_text", texts[i], "m_attr", new KrollDict()) });
			paras[i] = dict("m_richTextParts", new Object[] { part });
		}
		return dict("m_paragraphs", paras);
	}

	/**
	 * swsaOffset picks the entry and textOffset the position inside it. For example, range(0, 1,
	 * 3, 1) runs from after the first character of entry 0 to after the first character of entry
	 * 3.
	 */
	static KrollDict range(int s1, int t1, int s2, int t2) {
		return dict("start", dict("swsaOffset", s1, "textOffset", t1), "end", dict("swsaOffset", s2, "textOffset", t2));
	}

	/** The paragraphs' text, joined with newlines; strokes show as '#'. */
	static String text(Object[] paras) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < paras.length; i++) {
			// The newline is added only between paragraphs, so "a" followed by an empty paragraph
			// gives "a\n".
			if (i > 0) {
				sb.append('\n');
			}
			for (Object part : (Object[]) ((KrollDict) paras[i]).get("m_richTextParts")) {
				Object[] runs = (Object[]) ((KrollDict) part).get("m_textWithAttr");
				Object[] strokes = (Object[]) ((KrollDict) part).get("m_handwriteStrokes");
				// A part may hold only runs or only strokes, so either array can be null and both
				// are guarded.
				for (int j = 0; runs != null && j < runs.length; j++) {
					sb.append(((KrollDict) runs[j]).getString("m_text"));
				}
				for (int j = 0; strokes != null && j < strokes.length; j++) {
					sb.append('#');
				}
			}
		}
		return sb.toString();
	}

	static String text(KrollDict contents) {
		return text((Object[]) contents.get("m_paragraphs"));
	}

	@Test
	public void contentsSetAndReadBack() {
		// The empty middle paragraph reads back as an empty line, and each paragraph is its own
		// entry, which makes three.
		assertEquals("first line\n\nthird", js("textView.setContents(paragraphs('first line', '', 'third')); text(textView.getContents())"));
		assertEquals(3, tv.getStringWsArray().size());
		// a text view given no unit styles has contents too
		assertEquals("", js("var bare = editorModule.createTextView({ width: 400, height: 600 }); win.add(bare); text(bare.getContents())"));
	}

	@Test
	public void textTypedAndDeletedThroughTheInputConnection() {
		InputConnection ic = tv.onCreateInputConnection(new EditorInfo());
		ic.setComposingText("Hel", 1);
		assertEquals(1, tv.getComposingSpans().size());
		// Committing "Hello" replaces the composing "Hel" and clears its span.
		ic.commitText("Hello", 1);
		assertTrue(tv.getComposingSpans().isEmpty());
		ic.commitText(" world", 1);
		// The text goes "Hello world", then "Hello worl" after the one surrounding character is
		// deleted, then "Hello wor" after the DEL key. ENTER then starts a new paragraph, and "x"
		// goes into it.
		ic.deleteSurroundingText(1, 0);
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ic.commitText("x", 1);
		assertEquals("Hello wor\nx", js("text(textView.getContents())"));
		// The five characters before the caret cross the paragraph break, which comes back as a
		// newline.
		assertEquals("wor\nx", ic.getTextBeforeCursor(5, 0).toString());
		// at the end, after a new line, nothing follows the caret
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("", ic.getTextAfterCursor(5, 0).toString());
		// The edits made through the input connection set the view's modified flag.
		assertTrue(tv.modified);
	}

	@Test
	public void twoPointStrokesCommittedByTheInputMethodAreDrawn() {
		MMJHandwriteStrokes strokes = new MMJHandwriteStrokes(0, 100);
		// a reduced two-point stroke: drawing smooths it with MMJStrokeFDI, which threw on two points
		MMJHandwriteStroke stroke = new MMJHandwriteStroke(0xff000000, MMJHandwriteStroke.LineWidthType.NORMAL,
				MMJHandwriteStroke.StrokePointsGranularityType.FDI_HIGH);
		stroke.setStartPoint(new PointF(10, 10));
		stroke.addPoint(new PointF(40, 90));
		strokes.addStroke(stroke);
		strokes.setOuterBounds(new RectF(10, 10, 40, 90));
		strokes.setGranularityType(MMJHandwriteStroke.StrokePointsGranularityType.FDI_HIGH);
		Bundle data = new Bundle();
		data.putParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, strokes);

		InputConnection ic = tv.onCreateInputConnection(new EditorInfo());
		ic.commitText("ab", 1);
		// The command reports that it accepted the strokes. They land at the caret between "ab"
		// and "c" and read back as '#'.
		assertTrue(ic.performPrivateCommand(MMJPrivateCommandConstants.ACTION_COMMIT_STROKES, data));
		ic.commitText("c", 1);
		assertEquals("ab#c", text(proxy.getContents()));
		// the strokes are laid out and drawn like a character
		assertNotNull(proxy.toImageEx(new KrollDict()).get("media"));
	}

	private void tap(float x, float y) {
		// Down and up come at the same point 50 ms apart, which is well under the long-press
		// timeout, so they make a plain tap.
		long t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap in the editor asks the app for the embedded input method; the script adds its panel once. */
	private SNMazecIms showEmbeddedMazec() throws Exception {
		// The null check lets the listener add the panel only on the first request, however often
		// the event fires.
		js("var panel = null; Ti.Android.currentActivity.addEventListener('mmjedShowEmbeddedMazec', function() {"
			+ " if (!panel) { panel = editorModule.createTiMazecView({ bottom: 0, height: 300 }); win.add(panel); } });");
		// Robolectric's activity does not follow focus; the tap gives it to the editor
		shadowOf(root).setCurrentFocus(tv);
		tap(10, 10);
		// The input method exists only after the tap's request has been handled, and its view must
		// also be attached before strokes can be drawn on it.
		ModuleTestSupport.waitFor(() -> MazecIms.getInstance() != null && MazecIms.getInstance().getInputView().isAttachedToWindow());
		MazecImsTest.idle();
		return (SNMazecIms) MazecIms.getInstance();
	}

	private static void writeStrokes(SNMazecIms ims, int count) {
		for (int i = 0; i < count; i++) {
			// Each stroke is drawn 30 pixels further right and down than the last. For two strokes
			// that gives (40, 60) and then (70, 90).
			MazecImsTest.draw(ims.getMazecView(), 40 + 30 * i, 60 + 30 * i);
		}
		View enter = ims.getMazecView().findViewById(R.id.enter_stroke);
		// The enter button must be showing once strokes are drawn, and clicking it commits them to
		// the editor.
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		MazecImsTest.idle();
	}

	@Test
	public void handwritingStrokesInsertedFromTheEmbeddedInputMethod() throws Exception {
		SNMazecIms ims = showEmbeddedMazec();
		assertEquals("the script's panel shows the method's view", ims.getMazecView(), ((TiViewProxy) ModuleTestSupport.proxy("panel")).peekView().getNativeView());
		// The method starts in mode 1, and the switch to INPUTMODE_TEXT below is expected to move
		// it to 2.
		assertEquals(1, ims.getInputMode());
		js("textView.insertSpace()");
		writeStrokes(ims, 2);
		// The space takes entry 0, so the committed strokes become entry 1 with both strokes in
		// one group. The method's own model is then emptied.
		assertEquals(" #", js("text(textView.getContents())"));
		assertEquals(2, tv.getStringWsArray().get(1).getStrokes().get(0).strokeCount());
		assertFalse(ims.getHwStrokesModel().hasStrokes());

		// the script switches to text from its own thread: the panel switches whole and the script hears it
		js("var heard = []; textView.addEventListener('changedInputMode', function(e) { heard.push(e.inputMode); });"
			+ " Ti.Android.currentActivity.addEventListener('mmjedInputModeChanged', function() { heard.push('panel'); });"
			+ " textView.setInputMode(editorModule.INPUTMODE_TEXT)");
		MazecImsTest.idle();
		assertEquals(2, ims.getInputMode());
		MazecImsTest.draw(ims.getMazecView(), 60, 62);
		// The candidate in cell 2 is read before the tap, so the assertion can expect whatever
		// text the recognizer offers there.
		String picked = ((CnvResultView) ims.getMazecView().findViewById(R.id.cnv_result_view)).getCandidate(2).candidate;
		MazecImsTest.tapConversionCell(ims.getMazecView(), 2);
		assertEquals(" #" + picked, js("text(textView.getContents())"));
		// The text view's changedInputMode event is expected to carry the new mode, 2, before the
		// activity's panel event is heard.
		ModuleTestSupport.waitFor(() -> js("heard.join()").equals("2,panel"));
	}

	@Test
	public void strokesTappedInTheEditorAreReedited() throws Exception {
		SNMazecIms ims = showEmbeddedMazec();
		writeStrokes(ims, 2);
		// The committed strokes sit at the start of the text, so a tap at (5, 5) loads their two
		// strokes back into the method's model.
		tap(5, 5);
		MazecImsTest.idle();
		assertEquals(2, ims.getHwStrokesModel().getHwStrokes().strokeCount());

		writeStrokes(ims, 1);
		// Committing after one more stroke replaces the entry instead of adding another, which
		// leaves one '#' holding three strokes.
		assertEquals("the re-edited strokes are replaced", "#", js("text(textView.getContents())"));
		assertEquals(3, tv.getStringWsArray().get(0).getStrokes().get(0).strokeCount());
	}

	@Test
	public void caretPlacedAndWordSelectedByTouch() {
		proxy.setContents(paragraphs("hello world", "second"));
		tap(390, 5);
		// At x 390 the tap is right of "hello world", so the caret goes to offset 11, the end of
		// that line.
		assertEquals("right of a line ends before its newline", range(0, 11, 0, 11), proxy.getSelectedTextRange());
		tap(1, 500);
		// At y 500 the tap is below both lines, so the caret goes to the end of "second", offset 6
		// of entry 1.
		assertEquals("below the text is the end", range(1, 6, 1, 6), proxy.getSelectedTextRange());

		long t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 90, 5, 0));
		// Running the main looper past the long-press timeout while the finger is down turns the
		// touch into a long press, which selects the word under x 90.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		tv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 90, 5, 0));
		assertEquals("world", proxy.getSelectedText());
	}

	@Test
	public void rangeSelectedStyledAndAligned() {
		js("textView.setContents(paragraphs('abc def', 'ghi'));"
			+ "textView.setSelectedTextRange({ start: { swsaOffset: 0, textOffset: 4 }, end: { swsaOffset: 1, textOffset: 2 } })");
		// The selection runs from offset 4 of "abc def" to offset 2 of "ghi", so it reads "def", a
		// newline and "gh".
		assertEquals("def\ngh", js("textView.getSelectedText()"));
		assertEquals("700,#ff0000", js("textView.applyTextStyle({ 'font-weight': 700, color: '#ff0000' });"
			+ "var style = textView.getTextStyle(); [style['font-weight'], style.color].join()"));

		// Centering applies to both paragraphs the selection touches. The first paragraph's runs
		// split at the selection start: "abc " has no font-weight, so it joins as an empty value,
		// and the next run has 700.
		assertEquals("center,center,abc ,,700", js("textView.applyParagraphAlign(editorModule.PARAGRAPH_ALIGN_CENTER);"
			+ "var paras = textView.getContents().m_paragraphs, runs = paras[0].m_richTextParts[0].m_textWithAttr;"
			+ "[paras[0].m_attr['text-align'], paras[1].m_attr['text-align'], runs[0].m_text, runs[0].m_attr['font-weight'], runs[1].m_attr['font-weight']].join()"));
	}

	@Test
	public void undoAndRedoThroughTheTaskProtocol() {
		js("textView.setContents(paragraphs('abc'));"
			+ "textView.setSelectedTextRange({ start: { swsaOffset: 0, textOffset: 1 }, end: { swsaOffset: 0, textOffset: 3 } });"
			+ "textView.getUnreceivedEditTextTask(); var tasks = [];"
			+ "function received(e) { tasks.push(e); textView.editTextTaskReceived(e.taskID); }"
			+ "textView.addEventListener('startEditTextTask', received); textView.addEventListener('endEditTextTask', received);"
			+ "textView.newLine();");
		// newLine replaces the selected "bc" with a line break, leaving "a" and an empty
		// paragraph. This is one task reported as a start event and an end event, named
		// insertText.
		assertEquals("2,insertText,a\n", js("[tasks.length, tasks[0].taskName, text(textView.getContents())].join()"));
		// Each handler calls editTextTaskReceived, so nothing is left for the proxy to hand out.
		assertEquals("the script took both events", 0, proxy.getUnreceivedEditTextTask().length);

		js("function undo(datas) { return textView.processUndoTask(datas, tasks[0].selectedTextRange, tasks[1].selectedTextRange); }"
			+ "var undone = undo(tasks[1].undoDatas)");
		assertEquals("abc", js("text(textView.getContents())"));
		assertEquals(range(0, 1, 0, 3), proxy.getSelectedTextRange());
		js("var redone = textView.processRedoTask(undone.redoDatas, tasks[0].selectedTextRange, tasks[1].selectedTextRange)");
		assertEquals("a\n", js("text(textView.getContents())"));
		// Each call returns the data for the opposite step, so the redo's undoDatas undo it again.
		assertEquals("abc", js("undo(redone.undoDatas); text(textView.getContents())"));
	}

	@Test
	public void savedToAFileAndLoadedBack() throws Exception {
		String uri = new File(tmp.getRoot(), "unit.dat").toURI().toString();
		js("textView.setContents(paragraphs('first', 'second')); textView.saveContentToFile('" + uri + "')");
		// setContents alone does not mark the document changed, so saving writes no file.
		assertFalse("an unchanged document is not written", new File(tmp.getRoot(), "unit.dat").exists());
		// With the caret at the end of "second", a space is inserted and the alignment is changed.
		// Either edit marks the document changed, so this save writes the file.
		js("textView.setSelectedTextRange({ start: { swsaOffset: 1, textOffset: 6 }, end: { swsaOffset: 1, textOffset: 6 } });"
			+ "textView.insertSpace(); textView.applyParagraphAlign(3); textView.saveContentToFile('" + uri + "')");

		assertEquals("first\nsecond ", js("var other = editorModule.createTextView({ width: 400, height: 600 }); win.add(other);"
			+ "other.setStylesOfUnit({ m_attr: {} }); other.loadContentFromFile('" + uri + "'); text(other.getContents())"));
		// readTextUnitDataFromFile returns the paragraph array itself, which the script's text()
		// accepts in place of contents. Index 1 is the second paragraph.
		assertEquals("first\nsecond |right", js("var util = editorModule.createTextViewUtil(), read = util.readTextUnitDataFromFile('" + uri + "', null);"
			+ "text(read) + '|' + read[1].m_attr['text-align']"));

		String uri2 = new File(tmp.getRoot(), "unit2.dat").toURI().toString();
		// The util writes and reads a unit file with no text view involved.
		assertEquals("x\ny", js("util.writeTextUnitDataToFile(paragraphs('x', 'y'), '" + uri2 + "'); text(util.readTextUnitDataFromFile('" + uri2 + "', null))"));
	}

	@Test
	public void exportedAsAnImage() throws Exception {
		// placed away from its parent's corner
		js("textView.setContents(paragraphs('one', 'two', 'three')); textView.left = 50; textView.top = 20;");
		View scrollView = proxy.getTextView().getNativeView();
		// The new left and top are applied on the main looper, so the test waits until the view
		// has moved.
		ModuleTestSupport.waitFor(() -> scrollView.getLeft() == 50);
		int height = proxy.getTotalLineHeight();
		// The image is the given width plus the left margin, 300 plus 10, which is 310. Its height
		// is the document's total line height.
		assertEquals("310," + height, js("var image = textView.toImageEx({ width: 300, leftMargin: 10, scale: 2 }), media = image.media;"
			+ "[image.width, image.height].join()"));
		byte[] png = ((TiBlob) ModuleTestSupport.proxy("media")).getBytes();
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		// Scale 2 doubles the bitmap in both directions: 310 times 2 is 620, and the height
		// becomes twice the line height.
		assertEquals(620, bitmap.getWidth());
		assertEquals(height * 2, bitmap.getHeight());
		// the view is put back as it was
		assertEquals(50, scrollView.getLeft());
		// Both the scroll view and the text view get their 400-pixel width back after the export.
		assertEquals(400, scrollView.getWidth());
		assertEquals(400, tv.getWidth());
	}

	@Test
	public void ruledLineAndPaperStylesApplied() {
		js("textView.setContents(paragraphs('a', 'b', 'c'));");
		int plain = Integer.parseInt(js("textView.setDocAttr({ fontSize: 20, ruledLineStyle: 'none' }); textView.getTotalLineHeight()"));
		// A ruledLineStyle of line20 is expected to double the plain height, and lineHeight 1.5 to
		// multiply it by 1.5. Both are allowed 3 pixels for rounding.
		assertEquals(2 * plain, Integer.parseInt(js("textView.setDocAttr({ fontSize: 20, ruledLineStyle: 'line20' }); textView.getTotalLineHeight()")), 3);
		assertEquals(1.5 * plain, Integer.parseInt(js("textView.setDocAttr({ fontSize: 20, ruledLineStyle: 'none', lineHeight: 1.5 }); textView.getTotalLineHeight()")), 3);

		js("textView.setColor('#ffeecc')");
		// The color "#ffeecc" becomes the view's background with full alpha.
		assertEquals(0xffffeecc, ((ColorDrawable) tv.getBackground()).getColor());
		Bitmap paper = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		paper.compress(Bitmap.CompressFormat.PNG, 100, bos);
		// The eval binds the PNG blob to the script global "paper" before the script runs.
		ModuleTestSupport.eval("textView.setBackgroundImage(paper, true)", "paper", TiBlob.blobFromData(root.getTiContext(), bos.toByteArray()));
		assertTrue(tv.getBackground() instanceof LayerDrawable);
	}
}
