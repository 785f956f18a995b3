/*
 * Smooths a stream of touch points by cascading midpoint averaging: each new point is averaged
 * level by level with the last input stored for that level, and the result is appended to the
 * output list. The first point after a reset primes every level with itself, and points at the
 * same position as the last one are dropped. endStroke flushes the lag by appending interpolated
 * tail points and then the last raw point.
 */
package com.zenvitec.mazec.stroke;

import java.util.ArrayList;
import java.util.List;

public class StrokePointSamplerMidPoint implements StrokePointSampler {
	
	private static final int MAX_SMOOTHNESS = 4;
	
	private int mSmoothness;
	
	List<StrokeTouch> mSmoothedPoints = new ArrayList<StrokeTouch>();
	/**
	 * One slot per smoothing level plus one, so the smoothness passed in must not exceed
	 * MAX_SMOOTHNESS or setStartPoint indexes past the array.
	 */
	StrokeTouch[] mPrevPoints = new StrokeTouch[MAX_SMOOTHNESS + 1];
	
	private StrokeTouch[] mWorkEndStroke = new StrokeTouch[MAX_SMOOTHNESS];
	private StrokeTouch[] mWorkEndPoint = new StrokeTouch[MAX_SMOOTHNESS];
	
	private int mEndSmoothness;

	public StrokePointSamplerMidPoint(int smoothness, int endSmoothness) {
		this.mSmoothness = smoothness;
		this.mEndSmoothness = endSmoothness;
		
	}

	@Override
	public void reset() {
		mSmoothedPoints.clear();
	}
	
	@Override
	public void addPoint(StrokeTouch pt) {
		if (mSmoothedPoints.size() == 0) {
			setStartPoint(pt);
		} else {
			// Slot 0 always holds the last raw point accepted, so a touch at the same position is
			// ignored.
			StrokeTouch ppt = mPrevPoints[0];
			if (ppt.x != pt.x || ppt.y != pt.y)
				addMiddlePoint(pt);
		}	
	}
	
	
	@Override
	public void endStroke() {
		int size = mSmoothedPoints.size();
		if (size == 0) {
			
		} else if (size == 1) {
			// Point what was added in ADD_START is one point
			StrokeTouch sp = mSmoothedPoints.get(0);
			StrokeTouch pp = mPrevPoints[0];
			if (sp.x != pp.x || sp.y != pp.y) {
				addSmoothedPoint(pp);
			}
		} else {
			// Generate points for last point and generate the point
			int n = getPointsForEndPoint(mPrevPoints[0], mPrevPoints, 1, 1, mWorkEndStroke);
			for (int i=0; i<n && i<mEndSmoothness; i++) {
				addSmoothedPoint(mWorkEndStroke[i]);
			}
			addSmoothedPoint(mPrevPoints[0]);
		}
	}
	
	@Override
	public List<StrokeTouch> getSamplingPoints() {
		return mSmoothedPoints;
	}
	
	//----------------------------------------------

	private void setStartPoint(StrokeTouch pt) {
		reset();
		for (int ii = 0; ii <= mSmoothness; ++ii) {
			mPrevPoints[ii] = pt;
		}
		addSmoothedPoint(pt);
	}
	
	private void addMiddlePoint(StrokeTouch pt) {
		StrokeTouch ptMid = pt;

		// Calcurate a middle point for each smoothness
		for (int ii = 0; ii < mSmoothness; ++ii) {
			StrokeTouch ptPrev = ptMid;
			// Example with smoothness 1: stored (0,0) and new (4,2) give (2,1), and (4,2) becomes
			// the stored point for the next call.
			ptMid = new StrokeTouch(( ptMid.x + mPrevPoints[ii].x)/2, ( ptMid.y + mPrevPoints[ii].y)/2, ( ptMid.time + mPrevPoints[ii].time)/2);
			
			 // Swap prev num 0 and num 1
			mPrevPoints[ii] = ptPrev;
		}
		
		addSmoothedPoint(ptMid);
	}
	
	private int getPointsForEndPoint(StrokeTouch ptEnd, StrokeTouch[] ptsBellow, int belowStart, int depth, StrokeTouch[] pts4End) {
		
		int n = 0;
		StrokeTouch cp = ptsBellow[belowStart];
		for (int ii=belowStart+1; ii<depth;ii++) {
			StrokeTouch np = ptsBellow[ii];
			pts4End[n++] = new StrokeTouch( (cp.x+np.x)/2,(cp.y+np.y)/2,(cp.time+np.time)/2);
			cp = np;
		}
		pts4End[n++] = new StrokeTouch( (cp.x+ptEnd.x)/2,(cp.y+ptEnd.y)/2,(cp.time+ptEnd.time)/2);
		
		if (depth + 1 < mSmoothness) {
			mWorkEndPoint[0] = mPrevPoints[n + 1];
			// The previous results are copied into separate scratch space before recursing,
			// because the next level overwrites pts4End while it reads them.
			System.arraycopy(pts4End, 0, mWorkEndPoint, 1, n);
			n = getPointsForEndPoint(ptEnd, mWorkEndPoint, 0, depth + 1, pts4End);
		}
		return n;
	}

	private void addSmoothedPoint(StrokeTouch pt) {
		mSmoothedPoints.add(pt);
	}

}
