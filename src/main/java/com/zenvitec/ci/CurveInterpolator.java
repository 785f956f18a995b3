/*
 * Turns the polyline in reducedPoints into a chain of quadratic Bézier segments in bezierPoints.
 * Each segment is shaped from its neighbouring points, and per-segment attributes can force a
 * straight segment. init() sets the inputs and resets state. update() can then run repeatedly as
 * points arrive; each step() appends one control/end pair per segment and moves cursor forward.
 * getRestoredPoints() and searchNearest() read the finished chain.
 */
package com.zenvitec.ci;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class CurveInterpolator {
	/**
	 * Tuning values: theta is the turn limit in the units CI.angle returns; delta times
	 * leaveFactorOf() is how far a control point may sit from its chord.
	 */
	public double delta = 0.95;
	public double theta = 75.0;
	public double leaveFactor = 4.0;
	public double noiseAcceptor = 8.0;
	public double curvePriority = 4.0;
	public double eccentricity = 20.0;

	/**
	 * Layout is start point, then alternating control and end points, so after the first point is
	 * added the size stays odd.
	 */
	public List<PointF> bezierPoints = new ArrayList<PointF>();
	List<PointF> reducedPoints;
	List<Byte> segmentAttr;

	/**
	 * Index of the window's first point; on entry to cp4() the last emitted end point is
	 * reducedPoints[cursor+1].
	 */
	int cursor;
	boolean isRestart;

	// result codes of cp4(): how far the cursor advances and whether the next step restarts with cp3()
	static final int DRAW_TO_P2 = 0, DRAW_TO_P3 = 1, RESTART_FROM_P2 = 2;

	/**
	 * Must be called before update() or solve(); the lists are stored as given, not copied here.
	 */
	public void init(List<PointF> reducedPointsArg, List<Byte> segmentAttrArg) {
		reducedPoints = reducedPointsArg;
		segmentAttr = segmentAttrArg;
		bezierPoints.clear();
		cursor = 0;
		isRestart = true;
	}

	void addPoint(PointF p){
		bezierPoints.add(p);
	}

	void addPoint(float x, float y){
		addPoint(new PointF(x, y));
	}

	/**
	 * Emits a straight segment to p2: a quadratic whose control is the chord midpoint draws a
	 * line.
	 */
	void cp2(int st){
		PointF p1 = reducedPoints.get(st);
		PointF p2 = reducedPoints.get(st+1);
		addPoint((p1.x + p2.x)/2, (p1.y + p2.y)/2);
		addPoint(p2);
	}

	/**
	 * Packs four 2-bit attributes per byte, lowest bits first: pos 5 reads byte 1 shifted right by
	 * 2. Missing data counts as 2.
	 */
	int getSegmentAttr(int pos){
		if(segmentAttr != null){
			int bytepos = pos / 4;
			int bitpos = pos % 4;

			if(bytepos < segmentAttr.size()){
				int value = segmentAttr.get(bytepos);
				value >>= bitpos*2;	// 2bit / kubun
				value &= 3;
				return value;
			}
			else
				return 2;
		}
		else {
			return 2;
		}
	}
	boolean isLinear(int pos){
		/* 線種の属性値
		 * 0:直線
		 * 1:自由曲線
		 * 2:手書き
		 * 3:旧自由曲線の線種属性
		 */
		return getSegmentAttr(pos) == 0;
	}
	double angle(PointF pp, PointF qp, PointF rp){
		return CI.angle(pp, qp, rp);
	}
	/**
	 * The limit widens for a point whose previous segment is curved; with the defaults 75*4=300 is
	 * clamped to 180.
	 */
	boolean isSharpTurn(double angle, int pos, boolean applyCurvePriority){
		double t = theta;
		if(pos >= 2 && ! isLinear(pos -1)){
			if(applyCurvePriority){
				t *= curvePriority;
				if(t > 180.0) t = 180.0;
			}
		}
		return !(-t <= angle && angle <= t);
	}
	boolean isSharpTurn(double angle, int pos){
		return isSharpTurn(angle, pos, true);
	}
	double dist(double x, double y){
		return Math.sqrt(x*x + y*y);
	}
	boolean isNearlyZero(double x){
		final double THRESH = 1.0e-7;
		return (-THRESH < x && x < THRESH);
	}
	/**
	 * Returns where the tangent at p2 (perpendicular to the bisector direction a01,b01) meets the
	 * perpendicular bisector of p1-p2. It falls back to the p1-p2 midpoint when the geometry is
	 * degenerate.
	 */
	PointF cpReflect3(PointF p1, PointF p2, PointF p3){
		final double dp21 = dist (p2.x - p1.x, p2.y - p1.y);
		final double dp32 = dist (p3.x - p2.x, p3.y - p2.y);

		final double a01 = (p3.x - p2.x) * dp21 + (p1.x - p2.x) * dp32;
		final double b01 = (p3.y - p2.y) * dp21 + (p1.y - p2.y) * dp32;

		double x;
		double y;
		x = (p1.x + p2.x) / 2.0f;
		y = (p1.y + p2.y) / 2.0f;

		double denom;
		if(! isNearlyZero(b01)){
			denom = ((p2.x - p1.x) - (((p2.y - p1.y) * a01) / b01));
			if(! isNearlyZero(denom)){
				x = (((p2.x - p1.x) * x) + ((p1.y - p2.y) * (p2.y + p2.x * a01 / b01 - y))) / denom;
				y = p2.y - (x - p2.x) * a01 / b01;
			}
		}
		else if(! isNearlyZero(a01)){
			denom = ((p2.y - p1.y) - (((p2.x - p1.x) * b01) / a01));
			if(! isNearlyZero(denom)){
				y = (((p2.y - p1.y) * y) + ((p1.x - p2.x) * (p2.x + p2.y * b01 / a01 - x))) / denom;
				x = p2.x - (y - p2.y) * b01 / a01;
			}
		}
		return new PointF((float)x, (float)y);
	}
	/**
	 * Unsigned perpendicular distance from p to the infinite line through st and en.
	 */
	double distToLine(PointF st, PointF en, PointF p){
		double dx = en.x - st.x;
		double dy = en.y - st.y;
		double a = -dy;
		double b = dx;
		double c = st.x * dy - st.y * dx;
		double d = (p.x * a + p.y * b + c) / dist(a, b);
		if(d < 0.0)
			d = -d;
		return d;
	}
	/**
	 * Defaults give 4 normally and 80 for attribute 2, so the allowed offset is 3.8 or 76.
	 */
	double leaveFactorOf(int pos){
		if(getSegmentAttr(pos) == 2){		// a kind of handwritten segment
			return leaveFactor * eccentricity;
		}
		else {
			return leaveFactor;
		}
	}
	/**
	 * Builds the first segment p1 to p2 of a run. It is straight if the segment is linear, the
	 * turn at p2 is sharp, or the reflected control strays too far from the chord.
	 */
	void cp3(int st){
		PointF p1 = reducedPoints.get(st);
		PointF p2 = reducedPoints.get(st+1);
		PointF p3 = reducedPoints.get(st+2);

		if(isLinear(st)){
			addPoint((p1.x + p2.x)/2, (p1.y + p2.y)/2);
			addPoint(p2);
		}
		else {
			double a012 = angle(p1, p2, p3);
			if(isSharpTurn(a012, st)){
				cp2(st);
			}
			else {
				PointF midp = cpReflect3(p1, p2, p3);

				if(distToLine(p1, p2, midp) > delta * leaveFactorOf(st)){
					cp2(st);
				}
				else {
					addPoint(midp);
					addPoint(p2);
				}
			}
		}
	}
	/**
	 * Mirror of cp3() for the last segment p2 to p3, passing the points reversed so the tangent is
	 * taken at p2.
	 */
	void cp3e(int st){
		PointF p1 = reducedPoints.get(st);
		PointF p2 = reducedPoints.get(st+1);
		PointF p3 = reducedPoints.get(st+2);

		double a012 = angle(p1, p2, p3);
		if(isSharpTurn(a012, st)){
			cp2(st + 1);
		}
		else {
			PointF midp = cpReflect3(p3, p2, p1);

			if(distToLine(p2, p3, midp) > delta * leaveFactorOf(st+1)){
				cp2(st + 1);
			}
			else {
				addPoint(midp);
				addPoint(p3);
			}
		}
	}
	/**
	 * Intersects the tangents at p2 and p3; den is zero when they are parallel, and the p2-p3
	 * midpoint is kept.
	 */
	PointF cpReflect4(PointF p1, PointF p2, PointF p3, PointF p4){
		final double dp21 = dist (p2.x - p1.x, p2.y - p1.y);
		final double dp32 = dist (p3.x - p2.x, p3.y - p2.y);
		final double dp43 = dist (p4.x - p3.x, p4.y - p3.y);
		final double a01 = (p3.x - p2.x) * dp21 + (p1.x - p2.x) * dp32;
		final double b01 = (p3.y - p2.y) * dp21 + (p1.y - p2.y) * dp32;
		final double a02 = (p4.x - p3.x) * dp32 + (p2.x - p3.x) * dp43;
		final double b02 = (p4.y - p3.y) * dp32 + (p2.y - p3.y) * dp43;
		final double den = a02 * b01 - b02 * a01;
		double x, y;
		x = (p2.x + p3.x)/2.0f;
		y = (p2.y + p3.y)/2.0f;
		if(! isNearlyZero(den)){
			if(! isNearlyZero(b01)){
				x = ((a02 * b01 * p3.x) - (b01 * b02 * (p2.y - p3.y)) - (a01 * b02 * p2.x)) / den;
				y = p2.y - (x - p2.x) * a01 / b01;
			}
			else if(! isNearlyZero(a01)){
				y = - ((b02 * a01 * p3.y) - (a01 * a02 * (p2.x - p3.x)) - (b01 * a02 * p2.y)) / den; 
				x = p2.x - (y - p2.y) * b01 / a01;
			}
		}
		return new PointF((float)x, (float)y);
	}
	
	/**
	 * Builds the middle segment p2 to p3 of a four-point window. The return code tells step() how
	 * far the cursor moves.
	 */
	int cp4(int st){
		int ret = DRAW_TO_P2;	
		PointF p1 = reducedPoints.get(st);
		PointF p2 = reducedPoints.get(st+1);
		PointF p3 = reducedPoints.get(st+2);
		PointF p4 = reducedPoints.get(st+3);

		if(isLinear(st + 1)){
			addPoint((p2.x + p3.x)/2, (p2.y + p3.y)/2);
			addPoint(p3);
		}
		else {
			double a012 = angle(p1, p2, p3);
			double a123 = angle(p2, p3, p4);

			// The curve-priority widening applies only when both turns bend the same way.
			boolean applycp = (a012 * a123 > 0);
			
			if(isSharpTurn(a012, st, applycp)){
				if(a012 * a123 < 0 && isSharpTurn(a123, st + 1, applycp)){
					addPoint((p2.x + p3.x)/2, (p2.y + p3.y)/2);
					addPoint(p3);
				}
				else {
					// The noise test runs only on the final window (st == size-4) with a turn
					// beyond 80.
					if(-80.0 <= a012 && a012 <= 80.0 || st != reducedPoints.size() - 4){
						cp3(st + 1);
					}
					else {
						double d12 = dist(p2.x - p3.x, p2.y - p3.y);
						double d23 = dist(p3.x - p4.x, p3.y - p4.y);
						// With noiseAcceptor 8, a last leg shorter than an eighth of p2-p3 is
						// noise. The path goes straight to 75% of p2-p3, then curves to p4 around
						// p3.
						if(d23 < d12 / noiseAcceptor){
							PointF np = new PointF( 
									(float)(p2.x + (p3.x - p2.x) * 0.75),
									(float)(p2.y + (p3.y - p2.y) * 0.75));
							addPoint((p2.x + np.x)/2, (p2.y + np.y)/2);
							addPoint(np);
							addPoint(p3);
							addPoint(p4);
							return DRAW_TO_P3;
						}
						else {
							cp3(st + 1);
						}
					}
				}
			}
			else if(isSharpTurn(a123, st + 1, applycp)){
				cp3e(st);
			}
			else {
				PointF mid23 = new PointF((p2.x + p3.x)/2, (p2.y + p3.y)/2);
				// Opposite turn signs mark an inflection between p2 and p3.
				if(a012 * a123 < 0){
					if(a123 > 90 || a123 < -90){
						cp3e(st);
						ret = RESTART_FROM_P2;
					}
					else {
						// Drops the previous control and end (p2). It then reaches p4 through two
						// segments with p2 and p3 as controls, joined at the p2-p3 midpoint.
						bezierPoints.remove(bezierPoints.size() - 1);
						bezierPoints.remove(bezierPoints.size() - 1);
						addPoint(p2);
						addPoint(mid23);
						addPoint(p3);
						addPoint(p4);
						ret = DRAW_TO_P3;
					}
				}
				else {
					PointF midp = cpReflect4(p1, p2, p3, p4);
					double lf = leaveFactorOf(st + 1);

					// If the two-sided control is too far off, it tries one-sided controls from
					// the p1 side (midp2) and the p4 side (midp4).
					if(distToLine(p2, p3, midp) > delta * lf){
						PointF midp2 = cpReflect3(p3, p2, p1);
						double d1 = distToLine(p2, p3, midp2);
						PointF midp4 = cpReflect3(p2, p3, p4);
						double d2 = distToLine(p2, p3, midp4);

						if(d1 > delta * lf && d2 > delta * lf){
							addPoint(mid23);
						}
						else if(d1 < delta * lf && d2 < delta * lf){
							double dp21 = dist(p1.x - p2.x, p1.y - p2.y);
							double dp34 = dist(p3.x - p4.x, p3.y - p4.y); 
							if(dp21 < dp34){
								addPoint(midp4);
							}
							else {
								addPoint(midp2);
							}
						}
						else {
							if(d1 < delta * lf){
								addPoint(midp2);
							}
							else {
								addPoint(midp4);
							}
						}
					}
					else {
						addPoint(midp);
					}
					addPoint(p3);
				}
			}
		}
		return ret;
	}
	/**
	 * Returns false once fewer points remain than the current mode needs: 3 to restart, 4
	 * otherwise.
	 */
	boolean step(){
		int en = reducedPoints.size();
		if(isRestart){
			if(cursor + 3 <= en){
				cp3(cursor);
				isRestart = false;
				return true;
			}
		}
		else {
			if(cursor + 4 <= en){
				int stat = cp4(cursor);
				if(stat == DRAW_TO_P2) {
					cursor ++;
				}
				else if(stat == DRAW_TO_P3) {
					cursor += 2;
				}
				else {
					cursor += 2;
					isRestart = true;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Seeds the chain with the first point, consumes every complete window, and on the last call
	 * closes the tail.
	 */
	public void update(boolean isLast) {
		if(bezierPoints.size() == 0){
			if(reducedPoints.size() == 0)
				return;
			addPoint(reducedPoints.get(0));
		}
		while(step());
		if(isLast){
			int en = reducedPoints.size();
			// Two points left in restart mode give a straight end; three left in normal mode give
			// a cp3e() end.
			if(cursor + 2 == en && isRestart){	// tail
				cp2(cursor);
			}
			else if(cursor + 3 == en){
				cp3e(cursor);
			}
		}
	}
	public void solve(){
		update(true);
	}
	PointF bezier(PointF st, PointF cp, PointF en, float t){
		return CI.bezier(st, cp, en, t);
	}
	/**
	 * Needs at least one Bézier point. Samples each segment roughly every distArg units along its
	 * length.
	 */
	public List<PointF> getRestoredPoints(double distArg) {
		List<PointF> result = new ArrayList<PointF>();
		PointF st =	bezierPoints.get(0);
		result.add(st);

		for(int i = 1; i < bezierPoints.size(); i += 2){
			PointF cp = bezierPoints.get(i);
			PointF en = bezierPoints.get(i + 1);

			PointF mp = bezier(st, cp, en, 0.5f);
			double cd = dist(st.x - mp.x, st.y - mp.y) + dist(mp.x - en.x, mp.y - en.y);

			// Length is estimated by two chords through t=0.5. For example, cd=25 and distArg=10
			// give div=3, adding t=1/3 and 2/3 before the end.
			int div = (int)(cd / distArg) + 1;
			for(int j = 1; j < div; j++){
				result.add(bezier(st, cp, en, (float)j/div));
			}
			result.add(en);
			st = en;
		}
		return result;
	}
	PointF searchNearestOnBezier(PointF pt, PointF st, PointF cp, PointF en){
		return bezier(st, cp, en, CI.nearestParamOnBezier(pt, st, cp, en));
	}
	/**
	 * Returns the closest point over all segments; with no segments the zero PointF is returned.
	 */
	public PointF searchNearest(PointF pt){
		PointF st =	bezierPoints.get(0);
		double cadetd = -1.0;
		PointF cadet = new PointF();
		for(int i = 1; i < bezierPoints.size(); i += 2){
			PointF cp = bezierPoints.get(i);
			PointF en = bezierPoints.get(i + 1);

			PointF np = searchNearestOnBezier(pt, st, cp, en);
			double npd = dist(pt.x - np.x, pt.y - np.y);

			// A cadetd of -1 means no candidate yet, since real distances are never negative.
			if(cadetd == -1.0 || cadetd > npd){
				cadetd = npd;
				cadet = np;
			}
			st = en;
		}
		return cadet;
	}
}
