/*
 * Checks the user dictionary round trip of the Japanese converter under Robolectric. A word added
 * once is listed and offered among the candidates for its reading and for a prefix of it, and a
 * second add of the same word is refused. After removal it is gone from both the list and the
 * candidates.
 */
package com.zenvitec.mazec.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConvertEngineTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static List<String> candidates(ConvertEngine engine, String key) {
        List<String> list = new ArrayList<String>();
        // Keeps only the candidate texts, in the order the result lists them for the flag the test
        // always passes, so the string assertions below also check order.
        for (MmjiWord w : engine.convert(key).getCandidates(ConvertResult.LISTING_FLAG_COR_PRE_CNV)) list.add(w.candidate);
        return list;
    }

    @Test
    public void userWordIsAddedListedConvertedToAndRemoved() {
        ConvertEngine engine = ConvertEngine.createConverter(ctx, "ja_JP");
        MmjiWord word = new MmjiWord("漢字", "かんじ");
        assertTrue(engine.addUserWord(word));
        assertFalse(engine.addUserWord(word));
        assertEquals("かんじ", engine.userWords()[0].stroke);
        assertEquals("[かんじ, 漢字, カンジ]", candidates(engine, "かんじ").toString());
        // The shorter key still offers the word, because the word's reading begins with it.
        assertEquals("[かん, 漢字, カン]", candidates(engine, "かん").toString());
        assertTrue(engine.removeUserWord(word));
        assertEquals(0, engine.userWords().length);
        // Only the key and its katakana form remain, which shows the removed word no longer
        // reaches the candidates.
        assertEquals("[かんじ, カンジ]", candidates(engine, "かんじ").toString());
        engine.destroy();
    }
}
