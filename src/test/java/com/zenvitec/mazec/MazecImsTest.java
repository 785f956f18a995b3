/*
 * Drives the input method service end to end under Robolectric. startFor binds the service to an
 * editor as the system would, and helpers then feed touches to the handwriting view, buttons,
 * popups and keyboard. Recognition and conversion replies pass between a background engine thread
 * and the main looper. For that reason each acting helper ends with idle, so assertions see
 * settled results. Most tests use the note editor. One uses a plain EditText to check the keyboard
 * path and the editor's action. tearDown destroys whatever service a test started.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesfreeen.R;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.stroke.StrokeConstants;
import com.zenvitec.mazec.ui.CnvResultView;
import com.zenvitec.mazec.ui.HandWritingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input method's jobs, run as a system input method for an editor, with the recognizer
 * stand-in. Strokes committed as ink from the panel embedded in the note editor: TextViewTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MazecImsTest {

	/**
	 * Set by startFor and read by the helpers and tearDown. It stays null in a test that fails
	 * before startFor assigns it.
	 */
	private MazecIms ims;
	/**
	 * setInputMode casts this to MMJTextView, so that helper works only after startFor was given a
	 * note editor.
	 */
	private View editor;

	@After
	public void tearDown() {
		// The null check lets tearDown run after a test that failed before any service was
		// created.
		if (ims != null) {
			ims.destroy();
		}
	}

	/** Starts the service for the editor the way the system does, and shows its input view. */
	private MazecIms startFor(View editor) {
		this.editor = editor;
		// setupService only creates the service. Binding it to the editor and showing its window
		// are done by hand below.
		ims = Robolectric.setupService(MazecIms.class);
		// the system hands the editor's private commands to the method serving it
		InputMethodManager imm = (InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setAppPrivateCommandListener((view, action, data) -> ims.onAppPrivateCommand(action, data));
		// what InputMethodImpl.attachToken does, less the display-area attach Robolectric lacks
		Binder token = new Binder();
		ReflectionHelpers.setField(ims, "mToken", token);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ims, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, token));
		InputMethod im = ims.onCreateInputMethodInterface();
		EditorInfo info = new EditorInfo();
		// The service gets the editor's own input connection and the EditorInfo the editor just
		// filled in. Commits therefore land in that editor, and the service sees its input type
		// and IME options.
		im.startInput(editor.onCreateInputConnection(info), info);
		ims.showWindow(true);
		// showWindow builds the input view. The idle lets work posted during startup settle before
		// any helper looks up views in it.
		idle();
		return ims;
	}

	/**
	 * The editor is put in a fresh activity's content view, so it has a window and layout before
	 * the service starts for it.
	 */
	private static MMJTextView noteEditor() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MMJTextView editor = new MMJTextView(activity);
		activity.setContentView(editor);
		return editor;
	}

	/** Lets requests and replies go back and forth between the engine thread and the main one. */
	public static void idle() {
		// Each of the four rounds first waits for the engine thread's queue, when a handler
		// exists, and then runs the main looper's pending messages. Chains that hop between the
		// two threads several times therefore finish.
		for (int i = 0; i < 4; i++) {
			BackgroundTaskHandler h = BackgroundTaskHandler.getHandler();
			// Before any handler exists, a round only drains the main looper.
			if (h != null) {
				h.join();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void draw(float x0, float x1) {
		draw(ims.getInputView(), x0, x1);
	}

	/** Draws one straight stroke on the input view's handwriting view, from x0 to x1 while going down 40 px. */
	public static void draw(View inputView, float x0, float x1) {
		View view = inputView.findViewById(R.id.handwriting_view);
		// The stroke starts 20 px above the view's vertical middle and ends 20 px below it. On a
		// view 200 px tall, it runs from y 80 to y 120.
		float y = view.getHeight() / 2f - 20;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++) {
			// There are ten moves, 10 ms apart, each stepping a tenth of the way to x1 and 4 px
			// down. With x0 60 and x1 62 the x values go 60.2, 60.4 and so on to 62, giving a
			// nearly vertical line.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y + 4 * i, 0));
		}
		// The release repeats the last move's point 20 ms later. The idle then lets recognition of
		// the finished stroke complete.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y + 40, 0));
		idle();
	}

	private View find(int id) {
		return ims.getInputView().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
		idle();
	}

	/** A press and release at the middle of a view, in screen coordinates as the popups read them. */
	private static void touch(View view) {
		// Zero cells means the release falls exactly where the press was.
		swipe(view, 0, 0);
	}

	/** Presses a button and lets go cell cells to the left, as on its radial popup. */
	private static void swipe(View button, int cells, int cellWidth) {
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling between press and release lets anything the press scheduled, such as the radial
		// popup, run before the release arrives.
		idle();
		// The release point is cells × cellWidth left of centre. With cells 1 and a 30 px cell it
		// lands 30 px to the left.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - cells * cellWidth, y, 0));
		idle();
	}

	private static void tapAt(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void tap(KeyboardView view, char label) {
		// Keys are matched on their first code, so label must be the character the key sends. The
		// tap goes to the key's centre in keyboard view coordinates.
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] == label) {
				tapAt(view, key.x + key.width / 2f, key.y + key.height / 2f);
				return;
			}
		}
		// Fails at once when the current layout lacks the key, rather than tapping nothing and
		// failing later on the text.
		throw new AssertionError("no key " + label);
	}

	/** Taps the conversion candidate laid out in cell k of the input view's result strip. */
	public static void tapConversionCell(View inputView, int k) {
		View strip = inputView.findViewById(R.id.cnv_result_view);
		// Reads the cell bounds the strip itself laid out, so the tap hits cell k whatever widths
		// its candidates got.
		List<?> cells = ReflectionHelpers.getField(strip, "mCandidatesLayout");
		int left = ReflectionHelpers.<Integer>getField(cells.get(k), "left");
		int right = ReflectionHelpers.<Integer>getField(cells.get(k), "right");
		// The midpoint of left and right is the cell's centre. For bounds 40 and 120, the tap
		// lands at x 80.
		tapAt(strip, (left + right) / 2f, strip.getHeight() / 2f);
	}

	/** The editor sets the mode, as TextView.setInputMode does. */
	private void setInputMode(int mode) {
		((MMJTextView) editor).setInputMode(mode);
		// Idling lets the mode change reach the service before the next stroke is drawn.
		idle();
	}

	private static PopupWindow latestPopup() {
		// Menu and candidate popups are not inside the input view, so tests reach them through the
		// popup the shadow application saw shown last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void openMenu() {
		touch(find(R.id.menu));
	}

	private static String text(MMJTextView editor) {
		return editor.getStringWsArrayObject().getText();
	}

	/** The strokes the editor holds, entry by entry. */
	private static List<MMJHandwriteStrokes> ink(MMJTextView editor) {
		List<MMJHandwriteStrokes> ink = new ArrayList<MMJHandwriteStrokes>();
		for (MMJEdUIStringWithStrokes entry : editor.getStringWsArray()) {
			// Entries whose renderStrokes is false are skipped, so the list holds only strokes the
			// editor draws as ink.
			if (entry.renderStrokes()) {
				ink.addAll(entry.getStrokes());
			}
		}
		return ink;
	}

	@Test
	public void writtenTextIsRecognizedAndCommitted() {
		MMJTextView editor = noteEditor();
		startFor(editor);
		setInputMode(2);

		draw(60, 62);
		assertEquals("l", ims.getHwrResult().getTopCandidateString());
		assertEquals("l", ims.getCnvResult().getCandidates(1234)[0].candidate);
		// Enter commits the top conversion. The next assertions check both the editor text and
		// that the stroke model was emptied.
		touch(find(R.id.enter_convert));

		assertEquals("l", text(editor));
		assertFalse(ims.getHwStrokesModel().hasStrokes());

		// a word after a word gets a space
		draw(60, 62);
		touch(find(R.id.enter_convert));
		assertEquals("l l", text(editor));
	}

	@Test
	public void anotherCandidateAndAConversionCandidateArePicked() {
		MMJTextView editor = noteEditor();
		startFor(editor);
		setInputMode(2);
		draw(60, 62);

		HandWritingView hw = (HandWritingView) find(R.id.handwriting_view);
		// Index 0 opens the popup grid of other recognition candidates, which latestPopup then
		// finds.
		hw.onCandidatesClicked(0);
		idle();
		View grid = latestPopup().getContentView().findViewById(R.id.hwr_candidates_view);
		Resources r = ims.getResources();
		int size = r.getDimensionPixelSize(R.dimen.hwr_candidates_popup_rect_size);
		int pad = r.getDimensionPixelSize(R.dimen.hwr_candidates_popup_rect_padding);
		// Taps the centre of the second cell in the grid's first row. Every cell is preceded by a
		// pad, so cell two starts at pad + size + pad. With size 40 and pad 4 the tap lands at x
		// 68, y 24.
		tapAt(grid, pad + size + pad + size / 2f, pad + size / 2f);
		assertEquals("1", ims.getHwrResult().getTopCandidateString());

		CnvResultView strip = (CnvResultView) find(R.id.cnv_result_view);
		// After the pick, cell 2 of the strip holds I. Tapping that cell commits it in place of
		// the first candidate.
		assertEquals("I", strip.getCandidate(2).candidate);
		tapConversionCell(ims.getInputView(), 2);
		assertEquals("I", text(editor));
	}

	@Test
	public void lastStrokeAndABlockAreDeleted() {
		startFor(noteEditor());
		// Four short strokes are drawn, two of them close together near x 200, so a block delete
		// can remove more than one stroke at once.
		draw(40, 41);
		draw(200, 201);
		draw(212, 213);
		draw(400, 401);
		View delete = find(R.id.delete_stroke);
		// The swipe step is a third of the delete button's image width.
		int cell = ims.getResources().getDimensionPixelSize(R.dimen.delete_stroke_image_na_w) / 3;

		// Releasing where pressed deletes just the last stroke, so 4 strokes become 3.
		swipe(delete, 0, cell);
		assertEquals(3, ims.getHwStrokesModel().getHwStrokes().strokeCount());
		// Releasing one cell to the left removes two strokes at once, so 3 become 1.
		swipe(delete, 1, cell);
		assertEquals(1, ims.getHwStrokesModel().getHwStrokes().strokeCount());
	}

	@Test
	public void menuSwitchesPenColourAndWidth() {
		MMJTextView editor = noteEditor();
		startFor(editor);
		openMenu();
		View menu = latestPopup().getContentView();
		// Colour and width chosen in the menu apply to strokes drawn afterwards. Committing as ink
		// below shows both on the first stored stroke.
		menu.findViewById(R.id.color_palette_red).performClick();
		menu.findViewById(R.id.width_palette_bold).performClick();
		idle();

		draw(60, 62);
		// enter_stroke commits the drawing as ink rather than text, so ink() finds it in the
		// editor.
		click(R.id.enter_stroke);
		MMJHandwriteStrokes ink = ink(editor).get(0);
		assertEquals(StrokeConstants.LINECOLOR_RED, ink.strokeAtIndex(0).color());
		assertEquals(3, ink.strokeAtIndex(0).lineWidthType().getValue());
	}

	@Test
	public void menuSwitchesToKeyboardForTyping() {
		MMJTextView editor = noteEditor();
		startFor(editor);
		openMenu();
		latestPopup().getContentView().findViewById(R.id.input_mode_keyboard).performClick();
		idle();

		// Choosing the keyboard in the menu makes the service report input mode 3, with a
		// KeyboardView in its input view.
		assertEquals(3, ims.getInputMode());
		KeyboardView keyboard = (KeyboardView) find(R.id.keyboard);
		tap(keyboard, 'o');
		tap(keyboard, 'k');
		assertEquals("ok", text(editor));
	}

	@Test
	public void backClosesTheOpenMenu() {
		startFor(noteEditor());
		openMenu();
		PopupWindow menu = latestPopup();
		assertTrue(menu.isShowing());

		// A true return means the service consumed Back to close its menu popup.
		assertTrue(ims.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.isShowing());
	}

	@Test
	public void settingsOpensThePreferenceScreen() {
		startFor(noteEditor());
		openMenu();
		// No idle is needed here, because the started activity is recorded by the shadow
		// application as soon as the click is handled.
		latestPopup().getContentView().findViewById(R.id.menu_settings).performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MazecConfig.PREF_CLASS_NAME, started.getComponent().getClassName());
	}

	@Test
	public void systemInputMethodStartsForAnEditorCommitsTextAndPerformsItsAction() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		EditText editor = new EditText(activity);
		// A single-line editor with the search action gives the action key something to perform,
		// and the new-line key is expected to be hidden.
		editor.setSingleLine();
		editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		final List<Integer> actions = new ArrayList<Integer>();
		editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				actions.add(actionId);
				return true;
			}
		});
		activity.setContentView(editor);
		startFor(editor);

		// a plain editor takes no strokes, so the free build offers the keyboard
		assertEquals(3, ims.getInputMode());
		KeyboardView keyboard = (KeyboardView) find(R.id.keyboard);
		tap(keyboard, 'h');
		tap(keyboard, 'i');
		assertEquals("hi", editor.getText().toString());

		// the action key performs the editor's action
		assertEquals(View.INVISIBLE, find(R.id.new_line).getVisibility());
		click(R.id.im_action);
		// The list holds exactly one action, so the key fired the editor's search action once.
		assertEquals(Arrays.asList(EditorInfo.IME_ACTION_SEARCH), actions);
	}

	@Test
	public void theCandidateShownFirstIsTheOneEnterCommits() {
		MMJTextView editor = noteEditor();
		startFor(editor);
		// This converter is opened only to store a user word and is destroyed at once. The test
		// only requires that whatever the strip shows first is what enter commits.
		ConvertEngine words = ConvertEngine.createConverter(ims, "en_US");
		words.addUserWord(new MmjiWord("love", "love"));
		words.destroy();
		setInputMode(2);
		draw(60, 62);

		CnvResultView strip = (CnvResultView) find(R.id.cnv_result_view);
		String shown = strip.getCandidate(0).candidate;
		touch(find(R.id.enter_convert));
		assertEquals(shown, text(editor));
	}

	@Test
	public void recognitionOvertakenByANewStrokeIsDropped() {
		startFor(noteEditor());
		setInputMode(2);
		View view = find(R.id.handwriting_view);
		long t = SystemClock.uptimeMillis();
		// The first stroke ends at t + 100, and a second one starts at t + 300 with no idle in
		// between. Recognition of the first has therefore not been delivered when new ink arrives.
		// After idle, both results must still be null.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 61, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 200, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_MOVE, 200, 50, 0));
		idle();

		assertNull(ims.getHwrResult());
		assertNull(ims.getCnvResult());
	}
}
