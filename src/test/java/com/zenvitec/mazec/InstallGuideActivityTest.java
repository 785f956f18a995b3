/*
 * Tests the install guide screen. The first test ticks the hide box, then leaves by the use
 * button, and checks the result handed back to the caller. The second test builds a user
 * dictionary database in a separate private directory, as another package would hold it. It then
 * checks that the free build returns no words from it and stores none through the guide's static
 * helpers.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.velrelor.sevennotesfreeen.R;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstallGuideActivityTest {

    /** "Do not show again" ticked, then the guide closed: the caller gets RESULT_OK with HIDE. */
    @Test
    public void guideFinishesWithItsResult() {
        InstallGuideActivity activity = Robolectric.buildActivity(InstallGuideActivity.class).setup().get();
        // the free product offers no import
        assertEquals(View.GONE, activity.findViewById(R.id.button_import_from_mazec2).getVisibility());
        // The box must be ticked before the finishing button is pressed, because the HIDE extra is
        // read when the activity finishes and is asserted true below.
        activity.findViewById(R.id.hide_checkbox).performClick();
        activity.findViewById(R.id.use_7notes_button).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("HIDE", false));
    }

    /** The free product neither reads another app's user words nor registers imported ones. */
    @Test
    public void freeProductImportsNoWords() {
        final Context ctx = RuntimeEnvironment.getApplication();
        // Wraps the application context so that getDatabasePath resolves into a separate private
        // directory, making the database look as if it belonged to another package.
        Context other = new ContextWrapper(ctx) {
            @Override
            public File getDatabasePath(String name) {
                return new File(ctx.getDir("other", Context.MODE_PRIVATE), name);
            }
        };
        // The file takes the writable English dictionary's name and gets a table with one row, so
        // an empty result below cannot come from a missing file or an empty table.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other.getDatabasePath("writableEN.dic").getPath(), null);
        db.execSQL("create table dic (candidate text, stroke text, type integer)");
        db.execSQL("insert into dic values ('word', 'reading', 0)");
        db.close();
        assertEquals(0, InstallGuideActivity.getUserWordsInAnotherPackage(other).size());

        // A count of 0 from addUserWords is checked against the store itself. A fresh converter
        // for the default language must also report no user words.
        assertEquals(0, InstallGuideActivity.addUserWords(Arrays.asList(new MmjiWord("word", "reading")), ctx));
        ConvertEngine converter = ConvertEngine.createConverter(ctx, MazecConfig.DEFAULT_LANG);
        assertEquals(0, converter.userWords().length);
        converter.destroy();
    }
}
