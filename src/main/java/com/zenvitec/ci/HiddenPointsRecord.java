package com.zenvitec.ci;

import android.graphics.PointF;

import java.util.List;

/**
 * A hidden head or tail record in a stroke's pen-attribute bytes: the points and the curve param
 * cut off when the stroke was trimmed, so the curve can be rebuilt exactly. Layout as
 * CI.hiddenRecordSize gives it, floats big-endian.
 */
class HiddenPointsRecord {
	int magic;
	float param;
	float offset;	// length cut off; absent in old records
	PointF point1;
	PointF point2;

	HiddenPointsRecord() {
	}

	HiddenPointsRecord(List<Byte> bytes, int off) {
		// The magic is one signed byte. Values 1 to 8 read back unchanged.
		magic = bytes.get(off++);
		param = getFloat(bytes, off);
		off += 4;
		// Fields must be read in the order toBytes writes them and hiddenRecordSize counts them,
		// or every later record shifts.
		if (!CI.isHiddenOldRecord(magic)) {
			offset = getFloat(bytes, off);
			off += 4;
		}
		point1 = new PointF(getFloat(bytes, off), getFloat(bytes, off + 4));
		off += 8;
		// point2 stays null for records without a second point. toBytes then never reads it.
		if (CI.isHiddenPoint2Record(magic)) {
			point2 = new PointF(getFloat(bytes, off), getFloat(bytes, off + 4));
		}
	}

	void toBytes(List<Byte> out) {
		out.add((byte) magic);
		putFloat(out, param);
		if (!CI.isHiddenOldRecord(magic)) {
			putFloat(out, offset);
		}
		putFloat(out, point1.x);
		putFloat(out, point1.y);
		if (CI.isHiddenPoint2Record(magic)) {
			putFloat(out, point2.x);
			putFloat(out, point2.y);
		}
	}

	static float getFloat(List<Byte> bytes, int off) {
		int bits = 0;
		for (int i = 0; i < 4; i++) {
			// & 0xFF stops a negative Byte from sign-extending over the bits already gathered. The
			// first byte ends up highest, so the value is big-endian.
			bits = (bits << 8) | (bytes.get(off + i) & 0xFF);
		}
		return Float.intBitsToFloat(bits);
	}

	static void putFloat(List<Byte> out, float f) {
		int bits = Float.floatToIntBits(f);
		for (int i = 3; i >= 0; i--) {
			// The high byte is written first, which matches getFloat.
			out.add((byte) (bits >> (i * 8)));
		}
	}
}
