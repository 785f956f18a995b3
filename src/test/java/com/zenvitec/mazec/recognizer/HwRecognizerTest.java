/*
 * Checks the handwriting recognizer path from strokes to text under Robolectric. Strokes are split
 * into character blocks and recognized into a top string with per-block candidates. The result is
 * then changed by picking another reading and by splitting a block, and learning that change makes
 * the new reading come first for a like stroke. A second test checks that explicit learning is
 * refused once the configured limit is reached. Helpers build straight strokes on a guideline from
 * 0 to 100.
 */
package com.zenvitec.mazec.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.RACExecContext;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.StrokeBlock;
import com.zenvitec.mazec.stroke.StrokeStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HwRecognizerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Five points evenly spaced from (x0,y0) to (x1,y1): line(10, 10, 10, 90) gives y at 10, 30,
     * 50, 70 and 90 with x fixed at 10.
     */
    private static HwStroke line(float x0, float y0, float x1, float y1) {
        List<PointF> points = new ArrayList<PointF>();
        for (int i = 0; i <= 4; i++) points.add(new PointF(x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4));
        HwStroke s = new HwStroke(StrokeStyle.standartStyle(Color.BLACK, 0.4f, null));
        s.setPoints(points);
        return s;
    }

    private static HwStrokes strokes(HwStroke... list) {
        HwStrokes strokes = new HwStrokes();
        // Guidelines from 0 to 100, matching the 0 to 100 box the recognition call below is given.
        strokes.setGuidelinesWithTop(0, 100);
        for (HwStroke s : list) strokes.addStroke(s);
        return strokes;
    }

    private static HwRecognitionResult recognize(HwRecognitionContext context, HwStrokes strokes, RACExecContext exec) {
        return context.recognize(new HwRecognitionContext.RecognitionParam(strokes, 0, new float[] { 0, 0, 100, 100 }, null, null, exec));
    }

    /** A vertical stroke, then a cross further right: two blocks, read "1" and "十", with alternates. */
    @Test
    public void strokesGiveBlocksAndCandidates() {
        // The lone vertical stroke at x=10 lies far left of the cross spanning x 150 to 230, so
        // they form separate blocks. The two crossing strokes share the second block.
        HwStroke one = line(10, 10, 10, 90), v = line(190, 10, 190, 90), h = line(150, 50, 230, 50);
        HwStrokes strokes = strokes(one, v, h);
        List<StrokeBlock> blocks = strokes.divideToCharStrokes();
        assertEquals(2, blocks.size());
        // The second block holds the cross's strokes in the order they were added.
        assertTrue(Arrays.equals(new long[] { v.strokeOrder(), h.strokeOrder() }, blocks.get(1).strokeOrders));

        HwRecognizer recognizer = HwRecognizer.createRecognizer(ctx, 1, "ja_JP");
        HwRecognitionContext context = recognizer.createContext();
        HwRecognitionResult result = recognize(context, strokes, new RACExecContext());
        assertEquals("1十", result.getTopCandidateString());
        assertTrue(result.getCandidates(1).getCount() > 1);
        // Block 1 starts at stroke index 1, the first stroke of the cross.
        assertEquals(1, result.getCandidates(1).firstStrokeIndex());

        // picking another reading, and splitting the cross into its strokes, change the result
        result.selectCandidate(0, "|");
        // Choosing "|" for block 0 changes only that block's part of the top string.
        assertEquals("|十", result.getTopCandidateString());
        // The first alternate for the cross's strokes (indexes 1 to 2) has two blocks, one per
        // stroke.
        List<HwCandidates> split = result.getAltCandidates(1, 2).get(0);
        assertEquals(2, split.size());
        result.setActive(split);
        assertEquals(3, result.getCount());
        // With the split active there are three blocks, and the first one keeps the chosen "|".
        assertEquals("|ー1", result.getTopCandidateString());

        // the changed reading is learned and read first for a like stroke
        recognizer.learnSelectedRecogCand(context, "tag");
        // Learning the changed reading leaves one entry of learning type 1.
        assertEquals(1, recognizer.getLearingCount(1));
        // A single vertical stroke of another position and length now reads "|" first.
        assertEquals("|", recognize(context, strokes(line(40, 20, 40, 80)), new RACExecContext()).getTopCandidateString());
        recognizer.destroy();
    }

    @Test
    public void explicitLearningStopsAtTheExplicitLimit() {
        // A limit of one for this locale means the second learned character must fail. The finally
        // block restores the limit so that other tests are not affected.
        MazecConfig.setRecognitionExplicitLearningLimit("ja_JP", 1);
        HwRecognizer recognizer = HwRecognizer.createRecognizer(ctx, 1, "ja_JP");
        try {
            assertEquals(0, recognizer.learnCharacter(new HwRecognizer.LearnCharacterParam("一", strokes(line(10, 50, 90, 50)), 2, "t")).getError());
            assertTrue(recognizer.learnCharacter(new HwRecognizer.LearnCharacterParam("丨", strokes(line(50, 10, 50, 90)), 2, "t")).getError() != 0);
        } finally {
            recognizer.destroy();
            MazecConfig.resetRecognitionExplicitLearningLimit("ja_JP");
        }
    }
}
