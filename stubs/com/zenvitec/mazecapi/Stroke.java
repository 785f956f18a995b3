// Stand-in for the note-sharing API's stroke (outside library, no source in the tree): only what
// StrokeUtil calls.
package com.zenvitec.mazecapi;

import android.graphics.PointF;

import java.util.List;

public class Stroke {
	double mLineReduceDelta;
	List<PointF> mPoints;
	List<Byte> mSegmentAttr;
	List<Byte> mPenAttr;
	StrokeStyle mStyle;
	StrokePenInfo mPenInfo;

	public Stroke() {
	}

	public void setPoints(double lineReduceDelta, List<PointF> points, List<Byte> segmentAttr, List<Byte> penAttr) {
		mLineReduceDelta = lineReduceDelta;
		mPoints = points;
		mSegmentAttr = segmentAttr;
		mPenAttr = penAttr;
	}

	public List<PointF> getPoints() {
		return mPoints;
	}

	public List<Byte> getSegmentAttr() {
		return mSegmentAttr;
	}

	public void setStyle(StrokeStyle style) {
		mStyle = style;
	}

	public StrokeStyle getStyle() {
		return mStyle;
	}

	public void setPenInfo(StrokePenInfo penInfo) {
		mPenInfo = penInfo;
	}

	public StrokePenInfo getPenInfo() {
		return mPenInfo;
	}
}
