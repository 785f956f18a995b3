// Stand-in for the note-sharing API's stroke set (outside library, no source in the tree): only
// what StrokeUtil calls.
package com.zenvitec.mazecapi;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Strokes implements Iterable<Stroke> {
	final float mTopLine;
	final float mBaseLine;
	final List<Stroke> mStrokes = new ArrayList<Stroke>();
	RectF mOuterBounds;

	public Strokes(float topLine, float baseLine) {
		mTopLine = topLine;
		mBaseLine = baseLine;
	}

	public void addStroke(Stroke stroke) {
		mStrokes.add(stroke);
	}

	public float getTopLine() {
		return mTopLine;
	}

	public float getBaseLine() {
		return mBaseLine;
	}

	public void setOuterBounds(RectF bounds) {
		mOuterBounds = bounds;
	}

	public RectF getOuterBounds() {
		return mOuterBounds;
	}

	@Override
	public Iterator<Stroke> iterator() {
		return mStrokes.iterator();
	}
}
