/*
 * Robolectric tests that resource ids looked up by name match the ones the generated R class
 * declares. One test checks a single drawable through RHelper, its full resource name and that it
 * can be loaded. The other walks every int field of every R inner class and compares it with the
 * id the runtime resources give for the same type and name.
 */
package com.velrelor.sevennotesfreeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import com.zenvitec.mazec.RHelper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    private Resources resources() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    @Test
    public void resourceByNameResolvesToWhatResDefines() {
        int id = RHelper.getResource("drawable.appicon");
        assertEquals(R.drawable.appicon, id);
        assertEquals("com.velrelor.sevennotesfreeen:drawable/appicon", resources().getResourceName(id));
        assertTrue(resources().getDrawable(id, null) != null);
    }

    /** Every resource that res/ defines must carry the id R.java gives it. */
    @Test
    public void everyDefinedResourceHasTheIdOfR() throws Exception {
        Resources res = resources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // styleable holds int arrays and attribute indexes, not resource ids, so that
                // whole class is skipped.
                if (field.getType() != int.class || type.getSimpleName().equals("styleable")) {
                    continue;
                }
                int found = res.getIdentifier(field.getName(), type.getSimpleName(), "com.velrelor.sevennotesfreeen");
                // getIdentifier returns 0 for a name it cannot find in the package; such fields
                // are skipped rather than failed.
                if (found != 0) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), found);
                    checked++;
                }
            }
        }
        // Keeps the test from passing when no field was compared at all.
        assertTrue(checked > 0);
    }
}
