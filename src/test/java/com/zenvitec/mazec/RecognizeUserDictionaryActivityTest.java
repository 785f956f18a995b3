/*
 * Exercises the handwritten character dictionary, with Japanese set as input language before each
 * test. In the first test a character is drawn on the add form and registered. It must then appear
 * in the list activity and be deletable there, with the stored count checked after each step. The
 * second test hands the list a reply with no entries and checks that the list stays empty with its
 * progress overlay hidden. Counts are read through a separate recognizer, after each activity has
 * gone through pause, stop and destroy.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.velrelor.sevennotesfreeen.R;
import com.zenvitec.mazec.recognizer.HwRecognizer;
import com.zenvitec.mazec.ui.FlowLayout;
import com.zenvitec.mazec.ui.RecognizeUserCharView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecognizeUserDictionaryActivityTest {

    @Before
    public void japanese() {
        // commit writes synchronously, so activities created next already see ja_JP.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("input_language", "ja_JP").commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Four evenly spaced moves lead to a release at the end point. From 100,20 to 100,180 the
     * moves fall at y 60, 100, 140 and 180.
     */
    private static void draw(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static int registeredCount() {
        // The recognizer is created only to read the stored count, apart from any activity, and is
        // destroyed right after.
        HwRecognizer recognizer = HwRecognizer.createRecognizer(RuntimeEnvironment.getApplication(), 1, "ja_JP");
        int n = recognizer.getLearingCount(2);
        recognizer.destroy();
        return n;
    }

    /** A character written and registered on the form is listed, and deleted from the list. */
    @Test
    public void characterRegisteredListedAndDeleted() {
        ActivityController<RecognizeUserDictionaryAddCharFormActivity> form =
                Robolectric.buildActivity(RecognizeUserDictionaryAddCharFormActivity.class).setup();
        idle();
        View strokeView = form.get().findViewById(R.id.stroke_view);
        // A vertical stroke and then a horizontal one, crossing at 100,100.
        draw(strokeView, 100, 20, 100, 180);
        draw(strokeView, 20, 100, 180, 100);
        // The guide text is hidden once strokes are on the view.
        assertEquals(View.GONE, form.get().findViewById(R.id.guide_text).getVisibility());
        ((EditText) form.get().findViewById(R.id.char_for_strokes)).setText("十");
        form.get().findViewById(R.id.button_register).performClick();
        idle();
        // Registering finishes the form. Its controller is taken through pause, stop and destroy
        // before the stored count must read one.
        assertTrue(form.get().isFinishing());
        form.pause().stop().destroy();
        assertEquals(1, registeredCount());

        ActivityController<RecognizeUserDictionaryListActivity> list =
                Robolectric.buildActivity(RecognizeUserDictionaryListActivity.class).setup();
        idle();
        FlowLayout registered = (FlowLayout) list.get().findViewById(R.id.registerd_chars_panel);
        assertEquals(1, registered.getChildCount());
        // The panel holds one character view showing the text typed on the form.
        assertEquals("十", ((RecognizeUserCharView) registered.getChildAt(0)).getText());
        ListView strokes = (ListView) list.get().findViewById(R.id.recog_user_char_list_stroke_list);
        assertEquals(1, strokes.getAdapter().getCount());
        View delete = list.get().findViewById(R.id.button_delete);
        // Delete stays disabled until a stroke entry in the list is selected.
        assertFalse(delete.isEnabled());
        strokes.performItemClick(null, 0, 0);
        delete.performClick();
        idle();
        // After the delete, the panel and the stroke list are empty at once. The stored count
        // reads zero after the list activity is torn down.
        assertEquals(0, registered.getChildCount());
        assertEquals(0, strokes.getAdapter().getCount());
        list.pause().stop().destroy();
        assertEquals(0, registeredCount());
    }

    /** A reply without entries, as when no recognizer could be had, leaves the list empty and not waiting. */
    @Test
    public void replyWithoutEntriesLeavesTheListUsable() {
        ActivityController<RecognizeUserDictionaryListActivity> list =
                Robolectric.buildActivity(RecognizeUserDictionaryListActivity.class).setup();
        idle();
        // handleMessage is called directly with what 269 and a null payload, in place of a reply
        // from the recognizer.
        list.get().getUserDictionary().handleMessage(269, 0, null);
        idle();
        assertEquals(0, ((FlowLayout) list.get().findViewById(R.id.registerd_chars_panel)).getChildCount());
        assertEquals(View.GONE, list.get().findViewById(R.id.progress_overlay).getVisibility());
        list.pause().stop().destroy();
    }
}
