package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelor.common.MMJPrivateCommandConstants;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesfreeen.R;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.stroke.StrokeConstants;
import com.zenvitec.mazec.ui.CnvResultView;
import com.zenvitec.mazec.ui.HandWritingView;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MazecImsTest {

	private static MazecIms startFor(EditText editor) {
		MazecIms ims = Robolectric.setupService(MazecIms.class);
		EditorInfo info = new EditorInfo();
		InputConnection ic = editor.onCreateInputConnection(info);
		// what InputMethodImpl.attachToken does, less the display-area attach Robolectric lacks
		Binder token = new Binder();
		ReflectionHelpers.setField(ims, "mToken", token);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ims, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, token));
		InputMethod im = ims.onCreateInputMethodInterface();
		im.startInput(ic, info);
		ims.showWindow(true);
		idle();
		return ims;
	}

	/** Lets requests and replies go back and forth between the engine thread and the main one. */
	private static void idle() {
		for (int i = 0; i < 4; i++) {
			BackgroundTaskHandler h = BackgroundTaskHandler.getHandler();
			if (h != null) {
				h.join();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A press and release at the middle of a view, in screen coordinates as the popups read them. */
	private static void touch(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void setInputMode(MazecIms ims, int mode) {
		Bundle data = new Bundle();
		data.putInt("data", mode);
		ims.onAppPrivateCommand(MMJPrivateCommandConstants.ACTION_SET_INPUT_MODE, data);
		idle();
	}

	private static void tap(KeyboardView view, char label) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] == label) {
				long t = SystemClock.uptimeMillis();
				float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
				view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				idle();
				return;
			}
		}
		throw new AssertionError("no key " + label);
	}

	/** An editor that takes strokes, as the note editor does: it names the option and keeps what comes in. */
	static class StrokeEditor extends EditText {
		final List<String> commands = new ArrayList<String>();
		Bundle lastData;

		StrokeEditor(Activity activity) {
			super(activity);
			setPrivateImeOptions(MMJPrivateCommandConstants.MAZEC_IME_OPTION);
		}

		@Override
		public boolean onPrivateIMECommand(String action, Bundle data) {
			commands.add(action);
			if (data != null) {
				lastData = data;
			}
			return true;
		}
	}

	private static StrokeEditor strokeEditor() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		StrokeEditor editor = new StrokeEditor(activity);
		activity.setContentView(editor);
		return editor;
	}

	/** Draws one straight stroke on the handwriting view, from x0 to x1 while going down 40 px. */
	private static void draw(MazecIms ims, float x0, float x1) {
		View view = ims.getInputView().findViewById(R.id.handwriting_view);
		float y = view.getHeight() / 2f - 20;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y + 4 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y + 40, 0));
		idle();
	}

	private static void click(MazecIms ims, int id) {
		ims.getInputView().findViewById(id).performClick();
		idle();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Presses a radial popup button and lets go one cell further out (cells counted from 0). */
	private static void swipe(View button, int cell, int cellWidth) {
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - cell * cellWidth, y, 0));
		idle();
	}

	private static void tapAt(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the conversion candidate laid out in cell k of the result strip. */
	private static void tapConversionCell(MazecIms ims, int k) {
		View strip = ims.getInputView().findViewById(R.id.cnv_result_view);
		List<?> cells = ReflectionHelpers.getField(strip, "mCandidatesLayout");
		Object cell = cells.get(k);
		int left = ReflectionHelpers.<Integer>getField(cell, "left");
		int right = ReflectionHelpers.<Integer>getField(cell, "right");
		tapAt(strip, (left + right) / 2f, strip.getHeight() / 2f);
	}

	private static void openMenu(MazecIms ims) {
		touch(ims.getInputView().findViewById(R.id.menu));
	}

	@Test
	public void strokesAreCommittedAsInk() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		assertEquals(1, ims.getInputMode());

		draw(ims, 40, 120);
		draw(ims, 60, 100);
		assertEquals(View.VISIBLE, ims.getInputView().findViewById(R.id.enter_stroke).getVisibility());
		click(ims, R.id.enter_stroke);

		assertTrue(editor.commands.contains(MMJPrivateCommandConstants.ACTION_COMMIT_STROKES));
		editor.lastData.setClassLoader(MMJHandwriteStrokes.class.getClassLoader());
		MMJHandwriteStrokes ink = editor.lastData.getParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME);
		assertEquals(2, ink.strokeCount());
		assertFalse(ims.getHwStrokesModel().hasStrokes());
	}

	@Test
	public void writtenTextIsRecognizedAndCommitted() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		setInputMode(ims, 2);

		draw(ims, 60, 62);
		assertEquals("l", ims.getHwrResult().getTopCandidateString());
		assertEquals("l", ims.getCnvResult().getCandidates(1234)[0].candidate);
		touch(ims.getInputView().findViewById(R.id.enter_convert));

		assertEquals("l", editor.getText().toString());
		assertFalse(ims.getHwStrokesModel().hasStrokes());
	}

	@Test
	public void anotherCandidateAndAConversionCandidateArePicked() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		setInputMode(ims, 2);
		draw(ims, 60, 62);

		HandWritingView hw = (HandWritingView) ims.getInputView().findViewById(R.id.handwriting_view);
		hw.onCandidatesClicked(0);
		idle();
		View grid = latestPopup().getContentView().findViewById(R.id.hwr_candidates_view);
		Resources r = ims.getResources();
		int size = r.getDimensionPixelSize(R.dimen.hwr_candidates_popup_rect_size);
		int pad = r.getDimensionPixelSize(R.dimen.hwr_candidates_popup_rect_padding);
		tapAt(grid, pad + size + pad + size / 2f, pad + size / 2f);
		assertEquals("1", ims.getHwrResult().getTopCandidateString());

		CnvResultView strip = (CnvResultView) ims.getInputView().findViewById(R.id.cnv_result_view);
		assertEquals("I", strip.getCandidate(2).candidate);
		tapConversionCell(ims, 2);
		assertEquals("I", editor.getText().toString());
	}

	@Test
	public void lastStrokeAndABlockAreDeleted() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		draw(ims, 40, 41);
		draw(ims, 200, 201);
		draw(ims, 212, 213);
		draw(ims, 400, 401);
		View delete = ims.getInputView().findViewById(R.id.delete_stroke);
		int cell = ims.getResources().getDimensionPixelSize(R.dimen.delete_stroke_image_na_w) / 3;

		swipe(delete, 0, cell);
		assertEquals(3, ims.getHwStrokesModel().getHwStrokes().strokeCount());
		swipe(delete, 1, cell);
		assertEquals(1, ims.getHwStrokesModel().getHwStrokes().strokeCount());
	}

	@Test
	public void menuSwitchesPenColourAndWidth() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		openMenu(ims);
		View menu = latestPopup().getContentView();
		menu.findViewById(R.id.color_palette_red).performClick();
		menu.findViewById(R.id.width_palette_bold).performClick();
		idle();

		draw(ims, 60, 62);
		click(ims, R.id.enter_stroke);
		editor.lastData.setClassLoader(MMJHandwriteStrokes.class.getClassLoader());
		MMJHandwriteStrokes ink = editor.lastData.getParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME);
		assertEquals(StrokeConstants.LINECOLOR_RED, ink.strokeAtIndex(0).color());
		assertEquals(3, ink.strokeAtIndex(0).lineWidthType().getValue());
	}

	@Test
	public void menuSwitchesToKeyboardForTyping() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		openMenu(ims);
		latestPopup().getContentView().findViewById(R.id.input_mode_keyboard).performClick();
		idle();

		assertEquals(3, ims.getInputMode());
		KeyboardView keyboard = (KeyboardView) ims.getInputView().findViewById(R.id.keyboard);
		tap(keyboard, 'o');
		tap(keyboard, 'k');
		assertEquals("ok", editor.getText().toString());
	}

	@Test
	public void backClosesTheOpenMenu() {
		MazecIms ims = startFor(strokeEditor());
		openMenu(ims);
		PopupWindow menu = latestPopup();
		assertTrue(menu.isShowing());

		assertTrue(ims.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.isShowing());
	}

	@Test
	public void settingsOpensThePreferenceScreen() {
		MazecIms ims = startFor(strokeEditor());
		openMenu(ims);
		latestPopup().getContentView().findViewById(R.id.menu_settings).performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MazecConfig.PREF_CLASS_NAME, started.getComponent().getClassName());
	}

	@Test
	public void theCandidateShownFirstIsTheOneEnterCommits() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		ConvertEngine words = ConvertEngine.createConverter(ims, "en_US");
		words.addUserWord(new MmjiWord("love", "love"));
		words.destroy();
		setInputMode(ims, 2);
		draw(ims, 60, 62);

		CnvResultView strip = (CnvResultView) ims.getInputView().findViewById(R.id.cnv_result_view);
		String shown = strip.getCandidate(0).candidate;
		touch(ims.getInputView().findViewById(R.id.enter_convert));
		assertEquals(shown, editor.getText().toString());
	}

	@Test
	public void aWordAfterAWordGetsASpace() {
		StrokeEditor editor = strokeEditor();
		MazecIms ims = startFor(editor);
		setInputMode(ims, 2);
		draw(ims, 60, 62);
		touch(ims.getInputView().findViewById(R.id.enter_convert));
		draw(ims, 60, 62);
		touch(ims.getInputView().findViewById(R.id.enter_convert));

		assertEquals("l l", editor.getText().toString());
	}

	@Test
	public void recognitionOvertakenByANewStrokeIsDropped() {
		MazecIms ims = startFor(strokeEditor());
		setInputMode(ims, 2);
		View view = ims.getInputView().findViewById(R.id.handwriting_view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 61, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 200, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_MOVE, 200, 50, 0));
		idle();

		assertNull(ims.getHwrResult());
		assertNull(ims.getCnvResult());
	}

	@Test
	public void theActionKeyPerformsTheEditorsAction() {
		StrokeEditor editor = strokeEditor();
		editor.setSingleLine();
		editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		final List<Integer> actions = new ArrayList<Integer>();
		editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				actions.add(actionId);
				return true;
			}
		});
		MazecIms ims = startFor(editor);

		assertEquals(View.INVISIBLE, ims.getInputView().findViewById(R.id.new_line).getVisibility());
		click(ims, R.id.im_action);
		assertEquals(Arrays.asList(EditorInfo.IME_ACTION_SEARCH), actions);
	}

	@Test
	public void systemInputMethodStartsForEditorAndCommitsText() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		EditText editor = new EditText(activity);
		activity.setContentView(editor);
		MazecIms ims = startFor(editor);

		assertEquals(3, ims.getInputMode());
		KeyboardView keyboard = (KeyboardView) ims.getInputView().findViewById(R.id.keyboard);
		tap(keyboard, 'h');
		tap(keyboard, 'i');
		assertEquals("hi", editor.getText().toString());
	}
}
