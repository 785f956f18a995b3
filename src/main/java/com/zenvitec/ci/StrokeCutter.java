/*
 * Cuts a stroke to the parameter range [from, to] of its visible Bezier chain and stores the
 * removed ends as hidden-point records. cut builds a Q2bInterpolator2 from the current points and
 * pen bytes, then maps both parameters onto the full real chain with convertParam. It writes new
 * pen bytes (header, head record, tail record, pen bytes and per-point bytes) and a
 * segment-attribute list with 2 bits per segment. Its point list starts and ends at the on-curve
 * cut positions. penAttrDataApplyMatrix separately transforms the points inside existing hidden
 * records in place.
 */
package com.zenvitec.ci;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class StrokeCutter {
	public List<Byte> penAttr;
	/**
	 * Two bits per segment and four segments per byte, lowest bits first.
	 */
	public List<Byte> segmentAttr;

	public List<PointF> reducedPoints;

	// *** output ***
	public List<PointF> cuttedReducedPoints;
	public List<Byte> cuttedSegmentAttr;
	public List<Byte> cuttedPenAttr;

	/**
	 * Rebuilt by each cut; the helpers below read its chains, follow indices and offsets.
	 */
	Q2bInterpolator2 ip;

	void setupInterpolator() {
		ip = new Q2bInterpolator2();

		ip.reducedPoints = reducedPoints;
		ip.penAttr = penAttr;
		ip.bezierPoints = new ArrayList<PointF>();
		ip.penAttrArray = new ArrayList<Number>();
		ip.solve();
	}

	float nearestParamOnRealBezier(PointF pt, int sec) {
		PointF st, ct, en;

		st = ip.realBezierPoints.get(sec * 2);
		ct = ip.realBezierPoints.get(sec * 2 + 1);
		en = ip.realBezierPoints.get(sec * 2 + 2);
		return CI.nearestParamOnBezier(pt, st, ct, en);
	}

	float convertParam(float p) {
		int sec = (int) p;
		// The point is taken on the visible chain because a partial end section is not
		// parameterised like its real section.
		PointF pt = CI.bezier(ip.bezierPoints, p);

		if (ip.hiddenHead != null) {
			// Visible section k maps to real section headsec+k. For p in [0, 1), sec becomes 0 +
			// headsec, so the first visible section is resolved by a nearest-point search.
			int headsec = (int) ip.hiddenHead.param;
			p += headsec;
			sec += (int) p;
			if (headsec == sec) {
				p = (headsec + nearestParamOnRealBezier(pt, headsec));
				return p;
			}
		}

		if (ip.hiddenTail != null) {
			// Uses the same clamp as solve; parameters in or past the tail section are also
			// resolved by a nearest-point search.
			int tailsec = (int) ip.hiddenTail.param;
			if (tailsec == (ip.realBezierPoints.size() - 1) / 2) {
				--tailsec;
			}
			sec = (int) p;
			if (tailsec <= sec) {
				p = (tailsec + nearestParamOnRealBezier(pt, tailsec));
			}
		}
		return p;
	}

	void putSegmentAttr(int pos, int value) {
		// Positions must arrive in increasing order, since only one zero byte is appended when pos
		// first reaches a new byte; pos 5 lands in byte 1, bits 2 to 3.
		int bytepos = pos / 4;
		if (cuttedSegmentAttr.size() <= bytepos) {
			cuttedSegmentAttr.add((byte) 0);
		}
		int bitpos = pos % 4;
		byte attr = cuttedSegmentAttr.get(bytepos);
		attr = (byte) (attr & (byte) ~(3 << (bitpos * 2)));
		attr = (byte) (attr | (byte) (value << (bitpos * 2)));
		cuttedSegmentAttr.set(bytepos, attr);
	}

	int segmentAttr(int pos) {
		int bytepos, bitpos, attr;

		bytepos = pos / 4;
		bitpos = pos % 4;
		// Positions beyond the stored bytes read as 2.
		if (bytepos >= segmentAttr.size()) {
			return 2;
		}
		attr = segmentAttr.get(bytepos);
		return (attr >> (bitpos * 2)) & 3;
	}

	/**
	 * Measures length along the visible chain with chords between section end anchors. Param 2.5
	 * gives chord0 + chord1 + 0.5·chord2, while param 2.0 ends as chord0 + 1.0·chord1.
	 */
	float offset(double param) {
		int st = 0;
		float result = 0;

		while (param > 1.0) {
			result += CI.dist(ip.bezierPoints.get(st), ip.bezierPoints.get(st + 2));
			st += 2;
			param -= 1;
		}
		return (float) (result + CI.dist(ip.bezierPoints.get(st), ip.bezierPoints.get(st + 2)) * param);
	}

	public void cut(float from, float to) {
		setupInterpolator();

		cuttedReducedPoints = new ArrayList<PointF>();
		cuttedSegmentAttr = new ArrayList<Byte>();
		cuttedPenAttr = new ArrayList<Byte>();

		cuttedPenAttr.add((byte) 0xf0);

		float stp, enp;
		stp = convertParam(from);
		enp = convertParam(to);

		// head hidden-points
		int stsec = (int) stp;
		// headPointIndex is the first real point kept as an interior point; the point before it
		// becomes hidden.
		int headPointIndex = ip.followPointIndexes.get(stsec);
		int hideHeadPointIndex = headPointIndex - 1;

		HiddenPointsRecord record = new HiddenPointsRecord();
		record.magic = CI.HIDDEN_HEAD;
		record.param = stp - stsec;
		// The hidden length grows by the chord length before from plus any offset the old head
		// record carried.
		record.offset = offset(from) + ip.hiddenHeadOffset();
		// When a point precedes it, the record holds two points and the parameter shifts by one
		// section.
		if (hideHeadPointIndex != 0) {
			record.magic = CI.HIDDEN_HEAD2;
			hideHeadPointIndex--;
			record.param += 1.0;
		}

		// When the previous section shares the follow index, as with a corner pair, the parameter
		// shifts one more section.
		if (stsec == 0 || headPointIndex != ip.followPointIndexes.get(stsec - 1)) {
		} else {
			record.param += 1.0;
		}

		int headoff = (int) record.param;
		record.point1 = ip.realReducedPoints.get(hideHeadPointIndex);
		if (CI.isHiddenPoint2Record(record.magic)) {
			record.point2 = ip.realReducedPoints.get(hideHeadPointIndex + 1);
		}
		record.toBytes(cuttedPenAttr);

		// tail hidden-points
		int ensec = (int) enp;
		// An enp exactly at the end gives ensec equal to the section count, so it steps back.
		if (ensec == ip.followPointIndexes.size()) {
			--ensec;
		}
		int tailPointIndex = ip.followPointIndexes.get(ensec) - 1;
		int hideTailPointIndex = tailPointIndex + 1;
		int lastPointIndex = hideTailPointIndex;

		record.magic = CI.HIDDEN_TAIL;
		// Measured from the same origin as the head record: the whole sections before stsec are
		// removed and headoff is added.
		record.param = enp - stsec + headoff;
		// Adds the old tail offset to the chord length from to until the end; offset((size-1)/2)
		// is the length of the full chain.
		record.offset = ip.hiddenTailOffset() + offset((ip.bezierPoints.size() - 1) / 2) - offset(to);

		record.point1 = ip.realReducedPoints.get(hideTailPointIndex);
		if (hideTailPointIndex != ip.realReducedPoints.size() - 1) {
			record.magic = CI.HIDDEN_TAIL2;
			record.point2 = ip.realReducedPoints.get(hideTailPointIndex + 1);
			++lastPointIndex;
		}
		record.toBytes(cuttedPenAttr);

		// pen-attr
		cuttedPenAttr.add((byte) ip.penAttr.get(ip.penAttrPos));
		cuttedPenAttr.add((byte) ip.penAttr.get(ip.penAttrPos + 1));
		cuttedPenAttr.add((byte) ip.penAttr.get(ip.penAttrPos + 2));
		for (int i = hideHeadPointIndex; i < lastPointIndex; ++i) {
			cuttedPenAttr.add((byte) ip.penAttr.get(ip.penAttrPos + 3 + i));
		}

		// segment-attr
		int segmentAttrOff;
		// A segment position is the real point index minus one, or minus two when the old head
		// held two points. Head 3 and tail 5 copy 4 entries.
		segmentAttrOff = headPointIndex - 1;
		if (ip.hiddenHead != null && CI.isHiddenPoint2Record(ip.hiddenHead.magic)) {
			--segmentAttrOff;
		}
		for (int i = 0; i < tailPointIndex - headPointIndex + 2; ++i) {
			putSegmentAttr(i, segmentAttr(i + segmentAttrOff));
		}

		// points
		cuttedReducedPoints.add(CI.bezier(ip.realBezierPoints, stp));
		cuttedReducedPoints.addAll(ip.realReducedPoints.subList(headPointIndex, tailPointIndex + 1));
		cuttedReducedPoints.add(CI.bezier(ip.realBezierPoints, enp));
	}

	static void applyMatrix(PointF p, Matrix m) {
		// mapPoints overwrites the array, and the result is copied back into p.
		float[] points = { p.x, p.y };
		m.mapPoints(points);
		p.x = points[0];
		p.y = points[1];
	}

	public static void penAttrDataApplyMatrix(List<Byte> penAttr, Matrix matrix) {
		int off = 0;
		byte type;
		HiddenPointsRecord rec;

		type = penAttr.get(off++);
		assert (type == (byte) 0xf0);

		// The record is parsed, its points transformed and re-serialised over the same bytes. off
		// ends after the head record, so the tail check reads right behind it.
		type = penAttr.get(off);
		if (CI.isHiddenHeadRecord(type)) {
			rec = new HiddenPointsRecord(penAttr, off);
			applyMatrix(rec.point1, matrix);
			if (CI.isHiddenPoint2Record(type)) {
				applyMatrix(rec.point2, matrix);
			}
			List<Byte> bytes = new ArrayList<Byte>();
			rec.toBytes(bytes);
			for (byte b : bytes) {
				penAttr.set(off++, b);
			}
		}

		type = penAttr.get(off);
		if (CI.isHiddenTailRecord(type)) {
			rec = new HiddenPointsRecord(penAttr, off);
			applyMatrix(rec.point1, matrix);
			if (CI.isHiddenPoint2Record(type)) {
				applyMatrix(rec.point2, matrix);
			}
			List<Byte> bytes = new ArrayList<Byte>();
			rec.toBytes(bytes);
			for (byte b : bytes) {
				penAttr.set(off++, b);
			}
		}
	}
}
