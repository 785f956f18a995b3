package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.velrelor.sevennotesfreeen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

	private static void idle() {
		BackgroundTaskHandler h = BackgroundTaskHandler.getHandler();
		if (h != null) {
			h.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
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
