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
        assertEquals("[かん, 漢字, カン]", candidates(engine, "かん").toString());
        assertTrue(engine.removeUserWord(word));
        assertEquals(0, engine.userWords().length);
        assertEquals("[かんじ, カンジ]", candidates(engine, "かんじ").toString());
        engine.destroy();
    }

    /** Committing with learning puts the word first, also for the next converter, until cleared. */
    @Test
    public void committedWordRisesAndIsKept() {
        ConvertEngine engine = ConvertEngine.createConverter(ctx, "ja_JP");
        List<MmjiWord> words = new ArrayList<MmjiWord>();
        words.add(new MmjiWord("記者", "きしゃ"));
        words.add(new MmjiWord("汽車", "きしゃ"));
        assertTrue(engine.addUserWords(words));
        assertEquals("[きしゃ, 記者, 汽車, キシャ]", candidates(engine, "きしゃ").toString());
        engine.commit(words.get(1), false);
        assertEquals("[きしゃ, 記者, 汽車, キシャ]", candidates(engine, "きしゃ").toString());
        engine.commit(words.get(1), true);
        engine.destroy();

        engine = ConvertEngine.createConverter(ctx, "ja_JP");
        assertEquals("[きしゃ, 汽車, 記者, キシャ]", candidates(engine, "きしゃ").toString());
        assertTrue(engine.clearLearnWords());
        assertEquals("[きしゃ, 記者, 汽車, キシャ]", candidates(engine, "きしゃ").toString());
        engine.destroy();
    }
}
