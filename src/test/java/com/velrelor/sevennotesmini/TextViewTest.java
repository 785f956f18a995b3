package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.velrelor.sevennotesmini.textview.MMJTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor's jobs through TextViewProxy, as the scripts call it (the scripts' own path needs the
 * module class, which is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TiContext tiContext;
	private TextViewProxy proxy;
	private MMJTextView tv;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		tiContext = new TiContext(activity, "app://app.js");
		proxy = newProxy();
		tv = proxy.getTextView().tv;
	}

	private TextViewProxy newProxy() {
		TextViewProxy p = new TextViewProxy(tiContext);
		View scrollView = p.getTextView().getNativeView();
		scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 400, 600);
		p.setStylesOfUnit(dict("m_attr", new KrollDict()));
		return p;
	}

	static KrollDict dict(Object... keyValues) {
		KrollDict d = new KrollDict();
		for (int i = 0; i < keyValues.length; i += 2) {
			d.put((String) keyValues[i], keyValues[i + 1]);
		}
		return d;
	}

	static KrollDict paragraphs(String... texts) {
		Object[] paras = new Object[texts.length];
		for (int i = 0; i < texts.length; i++) {
			KrollDict part = dict("m_textWithAttr", new Object[] { dict("m_text", texts[i], "m_attr", new KrollDict()) });
			paras[i] = dict("m_richTextParts", new Object[] { part });
		}
		return dict("m_paragraphs", paras);
	}

	static KrollDict range(int s1, int t1, int s2, int t2) {
		return dict("start", dict("swsaOffset", s1, "textOffset", t1), "end", dict("swsaOffset", s2, "textOffset", t2));
	}

	/** The paragraphs' text, joined with newlines; strokes show as '#'. */
	static String text(Object[] paras) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < paras.length; i++) {
			if (i > 0) {
				sb.append('\n');
			}
			for (Object part : (Object[]) ((KrollDict) paras[i]).get("m_richTextParts")) {
				Object[] runs = (Object[]) ((KrollDict) part).get("m_textWithAttr");
				Object[] strokes = (Object[]) ((KrollDict) part).get("m_handwriteStrokes");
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
		proxy.setContents(paragraphs("first line", "", "third"));
		assertEquals("first line\n\nthird", text(proxy.getContents()));
		assertEquals(3, tv.getStringWsArray().size());
	}

	@Test
	public void textTypedAndDeletedThroughTheInputConnection() {
		InputConnection ic = tv.onCreateInputConnection(new EditorInfo());
		ic.setComposingText("Hel", 1);
		assertEquals(1, tv.getComposingSpans().size());
		ic.commitText("Hello", 1);
		assertTrue(tv.getComposingSpans().isEmpty());
		ic.commitText(" world", 1);
		ic.deleteSurroundingText(1, 0);
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ic.commitText("x", 1);
		assertEquals("Hello wor\nx", text(proxy.getContents()));
		assertEquals("wor\nx", ic.getTextBeforeCursor(5, 0).toString());
		assertTrue(tv.modified);
	}

	@Test
	public void handwritingStrokesInsertedFromTheInputMethod() {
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
		assertTrue(ic.performPrivateCommand(MMJPrivateCommandConstants.ACTION_COMMIT_STROKES, data));
		ic.commitText("c", 1);
		assertEquals("ab#c", text(proxy.getContents()));
		// the strokes are laid out and drawn like a character
		assertNotNull(proxy.toImageEx(new KrollDict()).get("media"));
	}

	@Test
	public void caretPlacedAndWordSelectedByTouch() {
		proxy.setContents(paragraphs("hello world", "second"));
		long t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 390, 5, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 390, 5, 0));
		assertEquals("right of a line ends before its newline", range(0, 11, 0, 11), proxy.getSelectedTextRange());
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 500, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 500, 0));
		assertEquals("below the text is the end", range(1, 6, 1, 6), proxy.getSelectedTextRange());

		t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 90, 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		tv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 90, 5, 0));
		assertEquals("world", proxy.getSelectedText());
	}

	@Test
	public void rangeSelectedStyledAndAligned() {
		proxy.setContents(paragraphs("abc def", "ghi"));
		proxy.setSelectedTextRange(range(0, 4, 1, 2));
		assertEquals("def\ngh", proxy.getSelectedText());

		proxy.applyTextStyle(dict("font-weight", 700, "color", "#ff0000"));
		KrollDict style = proxy.getTextStyle();
		assertEquals(700, style.get("font-weight"));
		assertEquals("#ff0000", style.get("color"));

		proxy.applyParagraphAlign(2);
		Object[] paras = (Object[]) proxy.getContents().get("m_paragraphs");
		assertEquals("center", ((KrollDict) ((KrollDict) paras[0]).get("m_attr")).getString("text-align"));
		assertEquals("center", ((KrollDict) ((KrollDict) paras[1]).get("m_attr")).getString("text-align"));
		Object[] runs = (Object[]) ((KrollDict) ((Object[]) ((KrollDict) paras[0]).get("m_richTextParts"))[0]).get("m_textWithAttr");
		assertEquals("abc ", ((KrollDict) runs[0]).getString("m_text"));
		assertFalse(((KrollDict) ((KrollDict) runs[0]).get("m_attr")).containsKey("font-weight"));
		assertEquals(700, ((KrollDict) ((KrollDict) runs[1]).get("m_attr")).get("font-weight"));
	}

	@Test
	public void undoAndRedoThroughTheTaskProtocol() {
		proxy.setContents(paragraphs("abc"));
		proxy.setSelectedTextRange(range(0, 1, 0, 3));
		proxy.getUnreceivedEditTextTask();
		proxy.newLine();

		KrollDict[] events = proxy.getUnreceivedEditTextTask();
		assertEquals(2, events.length);
		assertEquals("insertText", events[0].getString("taskName"));
		KrollDict onStart = (KrollDict) events[0].get("selectedTextRange");
		KrollDict onEnd = (KrollDict) events[1].get("selectedTextRange");
		Object[] undoDatas = (Object[]) events[1].get("undoDatas");
		assertEquals("a\n", text(proxy.getContents()));

		KrollDict undone = proxy.processUndoTask(undoDatas, onStart, onEnd);
		assertEquals("abc", text(proxy.getContents()));
		assertEquals(range(0, 1, 0, 3), proxy.getSelectedTextRange());

		KrollDict redone = proxy.processRedoTask((Object[]) undone.get("redoDatas"), onStart, onEnd);
		assertEquals("a\n", text(proxy.getContents()));
		proxy.processUndoTask((Object[]) redone.get("undoDatas"), onStart, onEnd);
		assertEquals("abc", text(proxy.getContents()));
	}

	@Test
	public void savedToAFileAndLoadedBack() throws Exception {
		String uri = new File(tmp.getRoot(), "unit.dat").toURI().toString();
		proxy.setContents(paragraphs("first", "second"));
		proxy.saveContentToFile(uri);
		assertFalse("an unchanged document is not written", new File(tmp.getRoot(), "unit.dat").exists());
		proxy.setSelectedTextRange(range(1, 6, 1, 6));
		proxy.insertSpace();
		proxy.applyParagraphAlign(3);
		proxy.saveContentToFile(uri);

		TextViewProxy other = newProxy();
		other.loadContentFromFile(uri);
		assertEquals("first\nsecond ", text(other.getContents()));

		TextViewUtilProxy util = new TextViewUtilProxy(tiContext);
		KrollDict[] read = util.readTextUnitDataFromFile(uri, null);
		assertEquals("first\nsecond ", text(read));
		assertEquals("right", ((KrollDict) read[1].get("m_attr")).getString("text-align"));

		String uri2 = new File(tmp.getRoot(), "unit2.dat").toURI().toString();
		util.writeTextUnitDataToFile(paragraphs("x", "y"), uri2);
		assertEquals("x\ny", text(util.readTextUnitDataFromFile(uri2, null)));
	}

	@Test
	public void exportedAsAnImage() {
		proxy.setContents(paragraphs("one", "two", "three"));
		int height = proxy.getTotalLineHeight();
		// placed away from its parent's corner, as the window lays it out
		View scrollView = proxy.getTextView().getNativeView();
		scrollView.layout(50, 20, 450, 620);
		KrollDict image = proxy.toImageEx(dict("width", 300, "leftMargin", 10, "scale", 2));
		assertEquals(310, image.get("width"));
		assertEquals(height, image.get("height"));
		byte[] png = ((TiBlob) image.get("media")).getBytes();
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(620, bitmap.getWidth());
		assertEquals(height * 2, bitmap.getHeight());
		// the view is put back as it was
		assertEquals(400, scrollView.getWidth());
		assertEquals(400, tv.getWidth());
	}

	@Test
	public void ruledLineAndPaperStylesApplied() {
		proxy.setContents(paragraphs("a", "b", "c"));
		proxy.setDocAttr(dict("fontSize", 20, "ruledLineStyle", "none"));
		int plain = proxy.getTotalLineHeight();
		proxy.setDocAttr(dict("fontSize", 20, "ruledLineStyle", "line20"));
		assertEquals(2 * plain, proxy.getTotalLineHeight(), 3);
		proxy.setDocAttr(dict("fontSize", 20, "ruledLineStyle", "none", "lineHeight", 1.5));
		assertEquals(1.5 * plain, proxy.getTotalLineHeight(), 3);

		proxy.setColor("#ffeecc");
		assertEquals(0xffffeecc, ((ColorDrawable) tv.getBackground()).getColor());
		Bitmap paper = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		paper.compress(Bitmap.CompressFormat.PNG, 100, bos);
		proxy.setBackgroundImage(TiBlob.blobFromData(tiContext, bos.toByteArray()), true);
		assertTrue(tv.getBackground() instanceof LayerDrawable);
	}
}
