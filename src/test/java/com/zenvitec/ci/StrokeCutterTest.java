package com.zenvitec.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hidden head and tail records a cut leaves in the pen attributes, read back by the fountain
 * pen's interpolator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StrokeCutterTest {

	@Test
	public void cutStrokeRedrawsExactlyTheKeptPartOfTheCurve() {
		List<PointF> points = new ArrayList<PointF>();
		List<Long> times = new ArrayList<Long>();
		for (int i = 0; i <= 60; i++) {
			points.add(new PointF(i * 4, (float) (60 * Math.sin(i / 8.0))));
			times.add(i * 16L);
		}
		LineReducer lr = new LineReducer();
		lr.reducedPoints = new ArrayList<PointF>();
		lr.segmentAttr = new ArrayList<Byte>();
		lr.penAttr = new ArrayList<Byte>();
		lr.delta = 0.75;
		lr.reducePoints(points, times);

		Q2bInterpolator whole = new Q2bInterpolator();
		whole.reducedPoints = lr.reducedPoints;
		whole.penAttr = lr.penAttr;
		whole.bezierPoints = new ArrayList<PointF>();
		whole.penAttrArray = new ArrayList<Number>();
		whole.solve();
		int sections = whole.bezierPoints.size() / 2;

		StrokeCutter cutter = new StrokeCutter();
		cutter.reducedPoints = lr.reducedPoints;
		cutter.segmentAttr = lr.segmentAttr;
		cutter.penAttr = lr.penAttr;
		float from = 1.4f, to = sections - 1.7f;
		cutter.cut(from, to);

		List<PointF> part = solve(cutter.cuttedReducedPoints, cutter.cuttedPenAttr);
		assertNear(CI.bezier(whole.bezierPoints, from), part.get(0), 1e-3);
		assertNear(CI.bezier(whole.bezierPoints, to), part.get(part.size() - 1), 1e-3);

		// moved, hidden points and all, the kept part redraws moved
		Matrix m = new Matrix();
		m.setTranslate(10, -5);
		List<PointF> moved = new ArrayList<PointF>();
		for (PointF p : cutter.cuttedReducedPoints) {
			moved.add(new PointF(p.x + 10, p.y - 5));
		}
		int size = cutter.cuttedPenAttr.size();
		StrokeCutter.penAttrDataApplyMatrix(cutter.cuttedPenAttr, m);
		assertEquals(size, cutter.cuttedPenAttr.size());
		List<PointF> movedPart = solve(moved, cutter.cuttedPenAttr);
		assertEquals(part.size(), movedPart.size());
		for (int i = 0; i < part.size(); i++) {
			assertNear(new PointF(part.get(i).x + 10, part.get(i).y - 5), movedPart.get(i), 1e-3);
		}
	}

	private static List<PointF> solve(List<PointF> reducedPoints, List<Byte> penAttr) {
		Q2bInterpolator ip = new Q2bInterpolator();
		ip.reducedPoints = reducedPoints;
		ip.penAttr = penAttr;
		ip.bezierPoints = new ArrayList<PointF>();
		ip.penAttrArray = new ArrayList<Number>();
		ip.solve();
		return ip.bezierPoints;
	}

	private static void assertNear(PointF expected, PointF actual, double tolerance) {
		assertTrue(expected + " " + actual, CI.dist(expected, actual) <= tolerance);
	}
}
