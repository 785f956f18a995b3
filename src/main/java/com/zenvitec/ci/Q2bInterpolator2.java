/*
 * Turns a stroke's reduced points and pen-attribute bytes into a chain of quadratic Bezier
 * sections plus one weight per section, and trims that chain at the hidden-point records stored in
 * the bytes. A caller fills reducedPoints, penAttr, bezierPoints and penAttrArray, then calls
 * solve. solve runs createRealReducedPoints, which parses the byte header and swaps in the hidden
 * end points, then solveRealBezierPoints, which builds the full chain, and finally cuts that chain
 * at the records' parameters. penAttrPos is left on the zero byte after the records, and every
 * later byte read is relative to it.
 */
package com.zenvitec.ci;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

class Q2bInterpolator2 {
	List<PointF> reducedPoints;
	List<Byte> penAttr;
	List<PointF> bezierPoints;
	/**
	 * Filled by solve: the two pen bytes, head offset, tail offset, then one weight per emitted
	 * section.
	 */
	List<Number> penAttrArray;
	
	List<PointF> realReducedPoints;
	/**
	 * Anchor, control, anchor, ...: section k uses indices 2k, 2k+1 and 2k+2, so a list of size
	 * 2n+1 holds n sections.
	 */
	List<PointF> realBezierPoints;
	/**
	 * Each of these gets one entry per section of realBezierPoints, in section order.
	 */
	List<Integer> reducedCounts;
	List<Integer> followPointIndexes;
	
	int penAttrPos;
	
	HiddenPointsRecord hiddenHead;
	HiddenPointsRecord hiddenTail;
	
	/**
	 * Compared with the absolute CI.angle value in that order, so equalitySupplementAngle is
	 * checked first.
	 */
	double supplementAngle = 90.0;
	double equalitySupplementAngle = 90.0;
	
	void createRealReducedPoints() {
		realReducedPoints = new ArrayList<PointF>();
		
		penAttrPos = 0;
		byte type = penAttr.get(penAttrPos++);
		assert type == (byte)0xf0;
		
		hiddenHead = null;
		type = penAttr.get(penAttrPos);
		// The head record's point1, and point2 for a two-point record, take the place of
		// reducedPoints[0].
		if(CI.isHiddenHeadRecord(type)) {
			hiddenHead = new HiddenPointsRecord(penAttr, penAttrPos);
			penAttrPos += CI.hiddenRecordSize(type);
			realReducedPoints.add(hiddenHead.point1);
			if(CI.isHiddenPoint2Record(type)) {
				realReducedPoints.add(hiddenHead.point2);
			}
		}
		
		hiddenTail = null;
		type = penAttr.get(penAttrPos);
		if(CI.isHiddenTailRecord(type)) {
			hiddenTail = new HiddenPointsRecord(penAttr, penAttrPos);
			penAttrPos += CI.hiddenRecordSize(type);
		}
		
		// The two pen bytes and then the per-point bytes follow this zero byte.
		assert penAttr.get(penAttrPos) == 0;
		
		// Skips the reduced points the records replace: with 5 points and both records present,
		// subList(1, 4) keeps indices 1 to 3.
		int st = 0;
		if(hiddenHead != null) {
			++st;
		}
		int en = reducedPoints.size() - 1;
		if(hiddenTail != null) {
			--en;
		}
		realReducedPoints.addAll(reducedPoints.subList(st, en + 1));
		
		if(hiddenTail != null) {
			realReducedPoints.add(hiddenTail.point1);
			if(CI.isHiddenPoint2Record(hiddenTail.magic)) {
				realReducedPoints.add(hiddenTail.point2);
			}
		}
	}
	
	int reducedCount(int pos) {
		// Bits 2 to 5 of the per-point byte give 0 to 15, and the mask also drops the sign
		// extension of negative bytes; for example 0x34 yields 13.
		return (penAttr.get(penAttrPos + 3 + pos) >> 2) & 0xf;
	}
	
	void solveRealBezierPoints() {
		float f, curveRatio;
		PointF p, q = null, r = null;
		
		realBezierPoints = new ArrayList<PointF>();
		reducedCounts = new ArrayList<Integer>();
		followPointIndexes = new ArrayList<Integer>();
		
		curveRatio = 50.0f;
		int pointCount = realReducedPoints.size();
		realBezierPoints.add(realReducedPoints.get(0));
		
		if(pointCount == 2) {
			p = realReducedPoints.get(0);
			q = realReducedPoints.get(1);
			
			realBezierPoints.add(CI.im(p, q, 0.5f));
			followPointIndexes.add(1);
			reducedCounts.add(reducedCount(0));
		} else if(pointCount == 3) {
			p = realReducedPoints.get(0);
			q = realReducedPoints.get(1);
			r = realReducedPoints.get(2);
			
			realBezierPoints.add(CI.im(p, q, 0.4f));
			followPointIndexes.add(1);
			reducedCounts.add(reducedCount(0));
			realBezierPoints.add(CI.im(p, q, 0.8f));
			realBezierPoints.add(q);
			followPointIndexes.add(2);
			reducedCounts.add(0);
			realBezierPoints.add(CI.im(q, r, 0.2f));
			realBezierPoints.add(CI.im(q, r, 0.6f));
			followPointIndexes.add(2);
			reducedCounts.add(reducedCount(1));
		} else {
			// Each interior point q adds a section whose control is taken between p and q at 0.5,
			// then either a corner section or a single smoothing anchor.
			for(int i = 2;i < pointCount;++i) {
				p = realReducedPoints.get(i - 2);
				q = realReducedPoints.get(i - 1);
				r = realReducedPoints.get(i);
				realBezierPoints.add(CI.im(p, q, 0.5f));
				followPointIndexes.add(i - 1);
				reducedCounts.add(reducedCount(i - 2));
				
				float pq = (float)CI.dist(p, q);
				float qr = (float)CI.dist(q, r);
				double angle = CI.angle(p, q, r);
				if(angle < 0) {
					angle = -angle;
				}
				// Corner case: f = min(pq, qr) / curveRatio. With pq 100 and qr 40, f is 0.8 and
				// the CI.im parameters are 0.992 and 0.02. q becomes the control of an extra
				// section that has count 0 and is followed by point i.
				if(angle > equalitySupplementAngle) {
					if(pq > qr) {
						f = qr / curveRatio;
					} else {
						f = pq / curveRatio;
					}
					realBezierPoints.add(CI.im(p, q, (pq - f) / pq));
					realBezierPoints.add(q);
					followPointIndexes.add(i);
					reducedCounts.add(0);
					realBezierPoints.add(CI.im(q, r, f / qr));
				} else if(angle > supplementAngle) {
					realBezierPoints.add(CI.im(p, q, (curveRatio - 1.0f) / curveRatio));
					realBezierPoints.add(q);
					followPointIndexes.add(i);
					reducedCounts.add(0);
					realBezierPoints.add(CI.im(q, r, 1.0f / curveRatio));
				} else {
					// Smooth case: the anchor is the average of p, q and r with q weighted twice.
					realBezierPoints.add(new PointF((p.x + 2.0f * q.x + r.x) / 4.0f, (p.y + 2.0f * q.y + r.y) / 4.0f));
				}
			}
			
			// With pointCount of at least 4, q and r still hold the last triple here.
			realBezierPoints.add(CI.im(q, r, 0.5f));
			followPointIndexes.add(pointCount - 1);
			reducedCounts.add(reducedCount(pointCount - 2));
		}
		realBezierPoints.add(realReducedPoints.get(pointCount - 1));
	}
	
	void solve() {
		float stp, enp;
		int stsec, ensec;
		PointF st, ct, en, p, p1, p2;
		
		createRealReducedPoints();
		solveRealBezierPoints();
		
		bezierPoints.clear();
		penAttrArray.clear();
		
		penAttrArray.add(penAttr.get(penAttrPos + 1));
		penAttrArray.add(penAttr.get(penAttrPos + 2));
		penAttrArray.add(Float.valueOf(0.0f));
		penAttrArray.add(Float.valueOf(0.0f));

		stp = 0.0f;
		// size/2 equals n for size 2n+1, so the default end lies just below n and lands in the
		// last section; size 7 gives about 2.99999, so ensec is 2.
		enp = realBezierPoints.size() / 2 - 1e-5f;
		if(hiddenHead != null) {
			stp = hiddenHead.param;
			if(!CI.isHiddenOldRecord(hiddenHead.magic)) {
				penAttrArray.set(2, hiddenHead.offset);
			}
		}
		if(hiddenTail != null) {
			enp = hiddenTail.param;
			if(!CI.isHiddenOldRecord(hiddenTail.magic)) {
				penAttrArray.set(3, hiddenTail.offset);
			}
		}
		
		stsec = (int)stp;
		ensec = (int)enp;
		// A parameter of exactly n is moved back to section n-1 so that indices 2n+1 and 2n+2 stay
		// in range.
		if(ensec == (realBezierPoints.size() - 1) / 2) {
			--ensec;
		}
		
		// When both ends fall in one section, the base weight count/2+1 is scaled by the chord
		// ratio, and the +1 terms avoid division by zero. Count 4, partial chord 4 and full chord
		// 10 give 3 × 5/11 ≈ 1.36.
		if(stsec == ensec) {
			st = realBezierPoints.get(stsec * 2);
			ct = realBezierPoints.get(stsec * 2 + 1);
			en = realBezierPoints.get(stsec * 2 + 2);
			p1 = CI.bezier(st, ct, en, stp - stsec);
			p2 = CI.bezier(st, ct, en, enp - ensec);
			bezierPoints.add(p1);
			bezierPoints.add(CI.im(p1, p2, 0.5f));
			bezierPoints.add(p2);
			penAttrArray.add((reducedCounts.get(stsec) / 2.0 + 1.0) * (CI.dist(p1, p2) + 1.0) / (CI.dist(st, en) + 1.0));
		} else {
			// The partial head section is weighted by its remaining chord dist(p, en). stsec then
			// moves to the next section, whose start anchor is en, so the subList continues
			// without a gap.
			if(hiddenHead != null) {
				st = realBezierPoints.get(stsec * 2);
				ct = realBezierPoints.get(stsec * 2 + 1);
				en = realBezierPoints.get(stsec * 2 + 2);
				p = CI.bezier(st, ct, en, stp - stsec);
				bezierPoints.add(p);
				bezierPoints.add(CI.im(ct, en, stp - stsec));
				penAttrArray.add((reducedCounts.get(stsec) / 2.0 + 1.0) * (CI.dist(p, en) + 1.0) / (CI.dist(st, en) + 1.0));
				++stsec;
			}
			// The tail's own section is left for the trailing partial added below.
			if(hiddenTail != null) {
				--ensec;
			}
			
			// Whole sections share their end anchors, so indices 2·stsec through 2·ensec+2 cover
			// them; count 2 gives weight 2.0.
			bezierPoints.addAll(realBezierPoints.subList(stsec * 2, ensec * 2 + 3));
			for(int i = stsec;i <= ensec;++i) {
				penAttrArray.add(reducedCounts.get(i) / 2.0 + 1.0);
			}
			
			if(hiddenTail != null) {
				// Recomputed from the tail parameter with the same clamp. Its start anchor is
				// already emitted, so only a control and the end point at local t are added.
				ensec = (int)hiddenTail.param;
				if(ensec == (realBezierPoints.size() - 1) / 2) {
					--ensec;
				}
				float t = hiddenTail.param - ensec;
				st = realBezierPoints.get(ensec * 2);
				ct = realBezierPoints.get(ensec * 2 + 1);
				en = realBezierPoints.get(ensec * 2 + 2);
				bezierPoints.add(CI.im(st, ct, t));
				p = CI.bezier(st, ct, en, t);
				bezierPoints.add(p);
				penAttrArray.add((reducedCounts.get(ensec) / 2.0 + 1.0) * (CI.dist(st, p) + 1.0) / (CI.dist(st, en) + 1.0));
			}
		}
	}
	
	float hiddenHeadOffset() {
		// Reports an offset only for a present record that is not flagged old; otherwise it
		// returns 0.
		return hiddenHead != null && !CI.isHiddenOldRecord(hiddenHead.magic) ? hiddenHead.offset : 0.0f;
	}
	float hiddenTailOffset() {
		return hiddenTail != null && !CI.isHiddenOldRecord(hiddenTail.magic) ? hiddenTail.offset : 0.0f;
	}
}
