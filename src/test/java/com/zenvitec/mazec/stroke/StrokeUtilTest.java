/*
 * Checks that StrokeUtil turns lists of HwStrokes into the stroke API's Strokes and back without
 * loss. The round trip covers guidelines, outer bounds, stroke count, styles, points, reduce
 * attributes and pen info. The styles tested are calligraphy, a fountain pen with gradation ink,
 * and one that returns as pen type 2. Equal styles and pen infos must come out as one shared
 * object in each direction, and null lists must pass through as null.
 */
package com.zenvitec.mazec.stroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazecapi.Stroke;
import com.zenvitec.mazecapi.Strokes;
import com.zenvitec.nt.share.NtPenStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Strokes to the stroke API's form and back, as the input method hands them over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StrokeUtilTest {

	/**
	 * Twenty-one points along a sine wave with x advancing 3 per point, so each stroke spans 60
	 * units from x0 (0 to 60, 70 to 130, 140 to 200). Its y swings by up to 20 around 50, inside
	 * the outer bounds set below.
	 */
	private static HwStroke stroke(StrokeStyle style, float x0, StrokePenInfo penInfo) {
		List<PointF> points = new ArrayList<PointF>();
		for (int i = 0; i <= 20; i++) {
			points.add(new PointF(x0 + i * 3, 50 + (float) (20 * Math.sin(i / 3.0))));
		}
		HwStroke s = new HwStroke(style);
		// The points go in as unreduced touches with generated times. The loop at the end then
		// compares both the points and the reduce attributes after the round trip.
		s.setPointsBeforeReduced(StrokeTouch.makeStrokeTouchsWithFakeTime(points, 16));
		s.setPenInfo(penInfo);
		return s;
	}

	private static StrokeStyle fountainWithGradation() {
		NtPenStyle ps = new NtPenStyle();
		ps.setType("fountainpen");
		ps.setLineColor(0x336699);
		ps.setLineAlpha(1f);
		ps.setLineWidth(2f);
		ps.setInkType("gradation");
		ps.setInkColors(Arrays.asList(0xFFFF0000, 0xFF0000FF));
		ps.trans = 0f; // no fountain data: the medium preset
		return StrokeStyle.strokeStyleFromPenStyle(ps);
	}

	@Test
	public void strokesGoToTheApiFormAndBack() {
		StrokeStyle calli = StrokeStyle.calligraphyStyle(0, 30, 0.25, 0xFF112233, 1.5, null);
		StrokeStyle fountain = fountainWithGradation();
		StrokePenInfo pen = StrokePenInfo.createStrokePenInfo("pen-a", "ink-b");
		HwStrokes strokes = new HwStrokes();
		strokes.setGuidelinesWithTop(20f, 80f);
		strokes.addStroke(stroke(calli, 0, pen));
		strokes.addStroke(stroke(fountain, 70, null));
		// an equal style made apart from the first
		strokes.addStroke(stroke(StrokeStyle.calligraphyStyle(0, 30, 0.25, 0xFF112233, 1.5, null), 140, pen));
		strokes.setOuterBounds(new RectF(0, 10, 200, 90));

		// A one-element list goes in, so index 0 of the result is these strokes.
		List<Strokes> na = StrokeUtil.convertStrokesListToNA(Arrays.asList(strokes));
		Strokes naStrokes = na.get(0);
		assertEquals(20f, naStrokes.getTopLine(), 0f);
		Iterator<Stroke> it = naStrokes.iterator();
		Stroke naCalli = it.next();
		Stroke naFountain = it.next();
		// Pen types come out as numbers: 3 for calligraphy here and 4 for the fountain pen.
		assertEquals(3, naCalli.getStyle().getPenType());
		assertEquals(30f, naCalli.getStyle().getCalliAngle(), 0f);
		assertEquals(4, naFountain.getStyle().getPenType());
		// trans was set to 0, yet 0.33 comes back, the preset value the style falls to without
		// fountain data.
		assertEquals(0.33, naFountain.getStyle().getFountainProperties().getTrans(), 0);
		// Ink type 2 is what the two-colour gradation ink maps to.
		assertEquals(2, naFountain.getStyle().getInk().getType());
		assertEquals("pen-a", naCalli.getPenInfo().getPenID());
		// equal styles and pen infos share one converted object
		Stroke naCalli2 = it.next();
		assertSame(naCalli.getStyle(), naCalli2.getStyle());
		assertSame(naCalli.getPenInfo(), naCalli2.getPenInfo());

		HwStrokes back = StrokeUtil.convertStrokesListFromNA(na).get(0);
		assertEquals(20f, back.topLine(), 0f);
		assertEquals(80f, back.baseLine(), 0f);
		assertEquals(new RectF(0, 10, 200, 90), back.outerBounds());
		assertEquals(3, back.strokeCount());
		for (int i = 0; i < 3; i++) {
			HwStroke from = strokes.getStroke(i);
			HwStroke to = back.getStroke(i);
			// The second stroke was built with a null pen info, so this also checks that null
			// survives the round trip.
			assertEquals(from.getStrokeStyle(), to.getStrokeStyle());
			assertEquals(from.points(), to.points());
			assertEquals(from.getLineReduceSegmentAttr(), to.getLineReduceSegmentAttr());
			assertEquals(from.getPenInfo(), to.getPenInfo());
		}
		// Back from the API form, the two equal calligraphy styles are once again a single shared
		// object.
		assertSame(back.getStroke(0).getStrokeStyle(), back.getStroke(2).getStrokeStyle());
		assertEquals(fountain.getInk(), back.getStroke(1).getStrokeStyle().getInk());
	}

	@Test
	public void listPenStrokesComeBackAsStandardPenAndNullListStaysNull() {
		HwStrokes strokes = new HwStrokes();
		strokes.setGuidelinesWithTop(0f, 60f);
		// Two points in green, width 2; per the asserts below it returns as pen type 2 with the
		// same colour and points.
		HwStroke s = new HwStroke(StrokeStyle.sevenNotes1ageStrokeStyle(0xFF00FF00, 2));
		s.setPoints(Arrays.asList(new PointF(1, 2), new PointF(30, 40)));
		strokes.addStroke(s);
		strokes.setOuterBounds(new RectF(0, 0, 40, 60));

		HwStrokes back = StrokeUtil.convertStrokesListFromNA(StrokeUtil.convertStrokesListToNA(Arrays.asList(strokes))).get(0);
		StrokeStyle style = back.getStroke(0).getStrokeStyle();
		assertEquals(2, style.getPenType());
		assertEquals(0xFF00FF00, style.getLineColor());
		assertEquals(s.points(), back.getStroke(0).points());
		// A null list maps to null in both directions, not to an empty list.
		assertNull(StrokeUtil.convertStrokesListToNA(null));
		assertNull(StrokeUtil.convertStrokesListFromNA(null));
	}
}
