/*
 * Holds one touch sample, a position with a timestamp, and converts lists of samples to and from
 * PointF lists.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class StrokeTouch {
	public float x;
	public float y;
	public long time;
	
	// point cache
	private PointF mPoint = null;
	
	public StrokeTouch(float x, float y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
	}

	public PointF getPoint() {
		// The PointF is built on the first call and then reused, so later changes to x or y are
		// not reflected in it.
		if (mPoint == null) mPoint = new PointF(x, y);
		return mPoint;
	}
	
	public static List<PointF> convertToPoints(List<StrokeTouch> strokeTouchs) {
		List<PointF> result = new ArrayList<PointF>(strokeTouchs.size());
		for (StrokeTouch s: strokeTouchs)
			result.add(s.getPoint());
		return result;
	}
	
	public static List<Long> convertToTimes(List<StrokeTouch> strokeTouchs) {
		List<Long> result = new ArrayList<Long>(strokeTouchs.size());
		for (StrokeTouch s: strokeTouchs)
			result.add(s.time);
		return result;
	}
	
	public static List<StrokeTouch> makeStrokeTouchsWithFakeTime(
			List<PointF> points, 
			long dt) {
		List<StrokeTouch> result = new ArrayList<StrokeTouch>(points.size());
		// Times run 0, dt, 2dt and so on in list order.
		long time = 0L;
		for (PointF p: points) {
			result.add(new StrokeTouch(p.x, p.y, time));
			time += dt;
		}
		return result;
	}
	
}
