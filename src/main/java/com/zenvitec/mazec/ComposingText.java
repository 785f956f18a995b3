package com.zenvitec.mazec;

import java.util.ArrayList;

/**
 * Composing buffer in layers: layer 0 holds the keys as typed, layer 1 the converted text shown
 * to the user, one character per segment. A layer-1 segment's from/to give the range of layer-0
 * segments it came from. Ranges passed in are inclusive.
 */
public class ComposingText {
	public static final int LAYER0 = 0;
	public static final int LAYER1 = 1;
	private static final int LAYER_COUNT = 2;

	@SuppressWarnings("unchecked")
	private final ArrayList<StrSegment>[] mLayers = new ArrayList[LAYER_COUNT];
	private final int[] mCursor = new int[LAYER_COUNT];

	public ComposingText() {
		for (int i = 0; i < LAYER_COUNT; i++) {
			mLayers[i] = new ArrayList<StrSegment>();
		}
	}

	public int size(int layer) {
		return mLayers[layer].size();
	}

	public int getCursor(int layer) {
		return mCursor[layer];
	}

	public void setCursor(int layer, int pos) {
		// The cursor lies in 0..size. It may equal size, which means after the last segment.
		mCursor[layer] = Math.max(0, Math.min(pos, size(layer)));
		if (layer == LAYER1) {
			syncLayer0Cursor();
		}
	}

	/** Moves the cursor by diff; false when it cannot move that way. */
	public boolean moveCursor(int layer, int diff) {
		int pos = mCursor[layer] + diff;
		// pos == size is allowed, since it is the position after the last segment. A diff of 0
		// reports false.
		if (diff == 0 || pos < 0 || size(layer) < pos) {
			return false;
		}
		setCursor(layer, pos);
		return true;
	}

	public String toString(int layer) {
		// An empty layer gives to = -1, and so an empty string.
		return toString(layer, 0, size(layer) - 1);
	}

	/** Text of segments from..to; empty when to is before from. */
	public String toString(int layer, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(from, 0); i <= to && i < size(layer); i++) {
			sb.append(mLayers[layer].get(i).string);
		}
		return sb.toString();
	}

	/**
	 * Inserts str at the cursor of layer1 and its characters at the cursor of layer2, each
	 * pointing at the new layer1 segment.
	 */
	public void insertStrSegment(int layer1, int layer2, StrSegment str) {
		int pos0 = mCursor[layer1];
		// The segment is copied, so the caller's object is never stored.
		mLayers[layer1].add(pos0, new StrSegment(str.string, str.from, str.to));
		mCursor[layer1] = pos0 + 1;
		if (layer2 == layer1) {
			return;
		}
		// Inserting at pos0 moves every later layer1 index up by one. A layer2 segment with from 2
		// becomes 3 after an insert at 2.
		for (StrSegment seg : mLayers[layer2]) {
			if (seg.from >= pos0) {
				seg.from++;
				seg.to++;
			}
		}
		int pos = mCursor[layer2];
		for (int i = 0; i < str.string.length(); i++) {
			// Each character is its own segment, and all of them point at the single new layer1
			// segment.
			mLayers[layer2].add(pos++, new StrSegment(str.string.substring(i, i + 1), pos0, pos0));
		}
		mCursor[layer2] = pos;
	}

	/**
	 * Replaces layer-1 segments from..to by the characters of str, all covering the layer-0
	 * range the replaced ones came from. A cursor past the range stays after it.
	 */
	public void replaceStrSegment(int layer, int from, int to, String str) {
		ArrayList<StrSegment> segs = mLayers[layer];
		// The range starts from the two end segments and is widened over all of them, because
		// segments need not be in key order.
		int lo = segs.get(from).from;
		int hi = segs.get(to).to;
		for (int i = from; i <= to; i++) {
			lo = Math.min(lo, segs.get(i).from);
			hi = Math.max(hi, segs.get(i).to);
		}
		segs.subList(from, to + 1).clear();
		for (int i = 0; i < str.length(); i++) {
			segs.add(from + i, new StrSegment(str.substring(i, i + 1), lo, hi));
		}
		int cursor = mCursor[layer];
		if (cursor > to) {
			// A cursor past the range shifts by the change in length. For example, replacing
			// segments 2..4 with one character moves cursor 6 to 4.
			mCursor[layer] = cursor + str.length() - (to - from + 1);
		} else if (cursor > from) {
			// A cursor inside the range goes to the end of the new text. A cursor at from stays
			// where it is.
			mCursor[layer] = from + str.length();
		}
		if (layer == LAYER1) {
			syncLayer0Cursor();
		}
	}

	/** Deletes the segment before the cursor, or after it when rightside. */
	public boolean delete(int layer, boolean rightside) {
		int pos = rightside ? mCursor[layer] : mCursor[layer] - 1;
		if (pos < 0 || size(layer) <= pos) {
			return false;
		}
		deleteStrSegment(layer, pos, pos);
		return true;
	}

	/**
	 * Deletes segments from..to. In layer 1, the layer-0 keys they came from go too, unless a
	 * remaining segment still comes from them.
	 */
	public void deleteStrSegment(int layer, int from, int to) {
		ArrayList<StrSegment> segs = mLayers[layer];
		// With an empty range (to < from), lo stays above hi, and layer 0 is left alone.
		int lo = Integer.MAX_VALUE;
		int hi = -1;
		for (int i = from; i <= to; i++) {
			lo = Math.min(lo, segs.get(i).from);
			hi = Math.max(hi, segs.get(i).to);
		}
		segs.subList(from, to + 1).clear();
		int count = to - from + 1;
		if (mCursor[layer] > to) {
			mCursor[layer] -= count;
		} else if (mCursor[layer] > from) {
			mCursor[layer] = from;
		}
		if (layer == LAYER1 && lo <= hi) {
			for (StrSegment seg : segs) {
				// This is an overlap test. If any remaining segment shares a key with the deleted
				// ones, no key is removed.
				if (seg.from <= hi && lo <= seg.to) {
					syncLayer0Cursor();
					return;
				}
			}
			// The layer-0 cursor is not adjusted here. syncLayer0Cursor recomputes it from layer 1
			// afterwards.
			mLayers[LAYER0].subList(lo, hi + 1).clear();
			for (StrSegment seg : segs) {
				if (seg.from > hi) {
					// Later segments close the gap. For example, removing keys 2..3 moves a
					// segment with from 5 to 3.
					seg.from -= hi - lo + 1;
					seg.to -= hi - lo + 1;
				}
			}
			syncLayer0Cursor();
		}
	}

	public void clear() {
		for (int i = 0; i < LAYER_COUNT; i++) {
			mLayers[i].clear();
			mCursor[i] = 0;
		}
	}

	/** Layer-0 cursor follows layer 1: just after the keys of the segment before the cursor. */
	private void syncLayer0Cursor() {
		int c = mCursor[LAYER1];
		// For example, with a layer-1 cursor of 2 and segment 1 ending at key 4, the layer-0
		// cursor becomes 5.
		mCursor[LAYER0] = c > 0 ? mLayers[LAYER1].get(c - 1).to + 1 : 0;
	}
}
