/*
 * Tests the user word dictionary across two screens. A word is added through the settings'
 * add-word dialog, then edited and deleted on the word list activity. After each step the test
 * checks both the screen and the stored words. Stored words are read through a short-lived
 * converter for the default language, which shows the dialogs' results reached storage.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import com.velrelor.sevennotesfreeen.R;
import com.velrelor.sevennotesfreeen.SNMazecPreferenceActivity;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.ui.UserDictionaryAddWordDialogPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDictionaryActivityTest {

    /**
     * Takes the latest dialog, which must be the add or edit form, and fills both fields. The
     * caller chooses the button to press.
     */
    private static AlertDialog enter(String word, String reading) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_user_word)).setText(word);
        ((EditText) dialog.findViewById(R.id.edit_text_user_reading)).setText(reading);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work the click posted to the main looper run before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The converter is opened, asked for its user words and destroyed, so each check reads the
     * store again.
     */
    private static MmjiWord[] userWords() {
        ConvertEngine converter = ConvertEngine.createConverter(RuntimeEnvironment.getApplication(), MazecConfig.DEFAULT_LANG);
        MmjiWord[] words = converter.userWords();
        converter.destroy();
        return words;
    }

    /** A word added from the settings' dialog, then edited and deleted on the word list. */
    @Test
    public void wordAddedEditedAndDeleted() {
        // The activity is only created, because the preference is clicked directly below.
        SNMazecPreferenceActivity settings = Robolectric.buildActivity(SNMazecPreferenceActivity.class).create().get();
        UserDictionaryAddWordDialogPreference add = (UserDictionaryAddWordDialogPreference) settings.findPreference("pref_key_add_user_word");
        // performClick with the screen opens the preference's dialog, which enter then finds as
        // the latest dialog.
        add.performClick(settings.getPreferenceScreen());
        press(enter("Robolectric", "robo"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Robolectric", userWords()[0].candidate);
        // the update event re-reads the dictionary: its word list is now offered
        assertTrue(settings.findPreference("pref_key_user_word_list").isEnabled());

        UserDictionaryActivity activity = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.user_dictionary_word_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Clicking the row opens a dialog for that word. The word changes while the reading stays
        // robo.
        press(enter("Roboelectric", "robo"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Roboelectric", ((MmjiWord) list.getAdapter().getItem(0)).candidate);
        // Both the adapter and the store now show the edited word in place of the first one.
        assertEquals("Roboelectric", userWords()[0].candidate);

        list.performItemClick(null, 0, 0);
        // Neutral on the word dialog leads to a second dialog, and positive there confirms. After
        // that, both the list and the store are empty.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, userWords().length);
    }
}
