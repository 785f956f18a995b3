/*
 * Follows the settings path from the input method to the preference screen. The service's
 * showSettings yields an intent, and that intent starts the preference activity. The auto-commit
 * delay is then raised on its slider dialog and confirmed. A new MazecPreferences loads from the
 * default shared preferences and must read back the changed delay.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import com.velrelor.sevennotesfreeen.R;
import com.velrelor.sevennotesfreeen.SNMazecPreferenceActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MazecPreferenceActivityTest {

    /**
     * Clicks by position the list row whose item is a Preference with the given key. It fails when
     * no row has that key, rather than clicking a wrong one.
     */
    private static void click(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key + " is not on the screen");
    }

    /** Settings from the input method: the auto-commit delay moved on its slider is what MazecPreferences loads. */
    @Test
    public void delayChangedOnTheScreenIsReadBackByPreferences() {
        ServiceController<MazecIms> ims = Robolectric.buildService(MazecIms.class).create();
        ims.get().showSettings();
        // The intent is taken before the service is destroyed, and nothing else from the service
        // is used afterwards.
        Intent intent = shadowOf(ims.get()).getNextStartedActivity();
        ims.destroy();
        assertEquals(SNMazecPreferenceActivity.class.getName(), intent.getComponent().getClassName());

        SNMazecPreferenceActivity activity = Robolectric.buildActivity(SNMazecPreferenceActivity.class, intent).setup().get();
        click(activity.getListView(), "auto_commit_delay");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
        // Each DPAD_RIGHT press moves the slider by one key step. The expected value below depends
        // on exactly two presses.
        for (int i = 0; i < 2; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets work the click posted to the main looper finish
        // before the store is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh object loaded from the store shows the value was persisted, not just held by the
        // dialog.
        MazecPreferences prefs = new MazecPreferences();
        prefs.load(PreferenceManager.getDefaultSharedPreferences(activity));
        // 1000 ms (progress 800) plus two steps of 90
        assertEquals(1200, prefs.autoCommitDelay);
    }
}
