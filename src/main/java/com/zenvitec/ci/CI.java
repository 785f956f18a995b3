package com.zenvitec.ci;

import android.graphics.PointF;

import java.util.List;

/**
 * Geometry shared by the ci classes, and the record kinds of the pen-attribute bytes.
 * Bezier point lists are laid out as start, (control, end)*, so section k uses 2k, 2k+1, 2k+2.
 */
class CI {
	// hidden points record magic: old records (without offset) 1-4, current records 5-8
	static final int HIDDEN_HEAD_OLD = 1, HIDDEN_HEAD2_OLD = 2, HIDDEN_TAIL_OLD = 3, HIDDEN_TAIL2_OLD = 4;
	/**
	 * Current records carry an offset field and old ones do not. isHiddenOldRecord relies on the
	 * old values 1 to 4 being one contiguous range.
	 */
	static final int HIDDEN_HEAD = 5, HIDDEN_HEAD2 = 6, HIDDEN_TAIL = 7, HIDDEN_TAIL2 = 8;

	/** Internal division point a + (b - a) * t. */
	static PointF im(PointF a, PointF b, float t) {
		return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
	}

	static double dist(PointF p0, PointF p1) {
		double dx = p0.x - p1.x;
		double dy = p0.y - p1.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Signed turn in degrees from v to u, in -180..180; the sign follows the cross product.
	 * Zero-length vectors give NaN.
	 */
	static double angle(double vx, double vy, double ux, double uy) {
		// The denominator is the product of both lengths. A zero-length vector makes it 0, and the
		// result is then NaN.
		final double denom = Math.sqrt(vx * vx + vy * vy) * Math.sqrt(ux * ux + uy * uy);

		// asin is used only for its sign, the side of the turn. acos gives the size, 0 to 180. For
		// example, v = (1,0) and u = (0,-1) give asin -90 and acos 90, so the result is -90.
		final double sin_angle = Math.asin((vx * uy - ux * vy) / denom) * 180.0 / Math.PI;
		double cos_angle = Math.acos((vx * ux + vy * uy) / denom) * 180.0 / Math.PI;

		if (sin_angle < 0) {
			cos_angle *= -1.0;
		}
		return cos_angle;
	}

	/** Signed turn in degrees at q of the path p, q, r; NaN when a leg has no length. */
	static double angle(PointF p, PointF q, PointF r) {
		return angle(q.x - p.x, q.y - p.y, r.x - q.x, r.y - q.y);
	}

	static PointF bezier(PointF st, PointF cp, PointF en, float t) {
		float TP1x = st.x + (cp.x - st.x) * t;
		float TP1y = st.y + (cp.y - st.y) * t;
		float TP2x = cp.x + (en.x - cp.x) * t;
		float TP2y = cp.y + (en.y - cp.y) * t;
		return new PointF(TP1x + (TP2x - TP1x) * t, TP1y + (TP2y - TP1y) * t);
	}

	/**
	 * Point at param on a bezier point list: the integer part picks the section, the fraction is
	 * t. A param at the very end (the section count) gives the last point.
	 */
	static PointF bezier(List<PointF> bz, float param) {
		// This is the number of quadratic sections. Five points give 2 sections. One or two points
		// give 0, and the first point is returned as a copy. An empty list fails at get(0).
		int count = (bz.size() - 1) / 2;
		if (count <= 0) {
			return new PointF(bz.get(0).x, bz.get(0).y);
		}
		int sec = (int) param;
		// Clamping lets param == count evaluate the last section at t = 1. With 2 sections, param
		// 2.0 uses sec 1 and t 1.0, which gives point 4. Outside 0..count, t = param - sec leaves
		// 0..1.
		if (sec >= count) {
			sec = count - 1;
		} else if (sec < 0) {
			sec = 0;
		}
		return bezier(bz.get(sec * 2), bz.get(sec * 2 + 1), bz.get(sec * 2 + 2), param - sec);
	}

	/**
	 * Param t in 0..1 of the point on the curve nearest to pt. Bisects t toward the nearer end,
	 * which assumes distance along the curve is unimodal; stops when the two probes are within
	 * 0.5 units.
	 */
	static float nearestParamOnBezier(PointF pt, PointF st, PointF cp, PointF en) {
		float lo = 0.0f;
		float hi = 1.0f;
		PointF lop = bezier(st, cp, en, lo);
		double lod = dist(pt, lop);
		PointF hip = bezier(st, cp, en, hi);
		double hid = dist(pt, hip);

		// Each pass halves the param interval, so the two probes converge. A curve whose points
		// all coincide returns 0.5 at once.
		while (dist(lop, hip) > 0.5) {
			double m = (lo + hi) / 2.0f;
			// The end farther from pt moves to the midpoint.
			if (lod > hid) {
				lo = (float) m;
				lop = bezier(st, cp, en, lo);
				lod = dist(pt, lop);
			} else {
				hi = (float) m;
				hip = bezier(st, cp, en, hi);
				hid = dist(pt, hip);
			}
		}
		return (lo + hi) / 2.0f;
	}

	static boolean isHiddenHeadRecord(int magic) {
		return magic == HIDDEN_HEAD || magic == HIDDEN_HEAD2 || magic == HIDDEN_HEAD_OLD || magic == HIDDEN_HEAD2_OLD;
	}

	static boolean isHiddenTailRecord(int magic) {
		return magic == HIDDEN_TAIL || magic == HIDDEN_TAIL2 || magic == HIDDEN_TAIL_OLD || magic == HIDDEN_TAIL2_OLD;
	}

	/** The record holds a second point. */
	static boolean isHiddenPoint2Record(int magic) {
		return magic == HIDDEN_HEAD2 || magic == HIDDEN_TAIL2 || magic == HIDDEN_HEAD2_OLD || magic == HIDDEN_TAIL2_OLD;
	}

	/** Old record: no offset field. */
	static boolean isHiddenOldRecord(int magic) {
		return HIDDEN_HEAD_OLD <= magic && magic <= HIDDEN_TAIL2_OLD;
	}

	/** Bytes of a record: magic, param, [offset], point1, [point2]; each value a 4-byte float. */
	static int hiddenRecordSize(int magic) {
		// Worked sizes: magic 1 gives 13 bytes, 2 gives 21, 5 gives 17 and 8 gives 25.
		return 1 + 4 + (isHiddenOldRecord(magic) ? 0 : 4) + (isHiddenPoint2Record(magic) ? 16 : 8);
	}
}
