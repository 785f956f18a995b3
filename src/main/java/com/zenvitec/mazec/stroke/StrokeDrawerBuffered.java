/*
 * Collects touches three at a time, smooths them with StrokeSmoothUtil.MMJmiddlePointSmooth,
 * appends the smoothed points to the attached HwStroke and extends mCurPath only over the new
 * segments. pathForPoints joins the stored points through their midpoints with quadratic curves.
 * Where the turn between segments reaches π/2 it uses straight lines, and near a full reversal it
 * starts a new contour. Between increments it saves the next index, the previous index and the
 * last angle, so the next call resumes there. attachHwStroke resets that state and must precede
 * addPoint, and endStroke flushes whatever is still buffered.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.mazec.stroke.drawable.PathCurve;

import java.util.List;

/**
 * 入力点をバッファに溜めて平滑化し、中間点を結ぶ曲線を逐次描くドローワです。
 * 折れ角が大きい所では曲線でなく直線でつなぎます。
 */
public class StrokeDrawerBuffered extends StrokeDrawer {
	/**
	 * Raw points waiting to be smoothed; after a non-final flush the last two are kept as the head
	 * of the next batch.
	 */
	private PointF []mPointsBuffer;
	/**
	 * Scratch output for smoothing, sized at twice the buffer.
	 */
	private PointF []mWorkSmoothed;
	private RectF mWorkRect;
	private int mNumberOfBufferedPoints;
	private static final int POINT_BUFFER_SIZE = 3;
	private Path mCurPath;
	/**
	 * Resume state for incremental drawing. mLastIndex is the next stored point to treat as a
	 * corner, where 0 means the path has not started; mPrevLastIndex is the point before it;
	 * mLastAngleDelta is the last turn angle.
	 */
	private double mLastAngleDelta;
	private int mPrevLastIndex;
	private int mLastIndex;

    /**
     * Turn angle in radians at or above which corners use straight lines instead of a curve.
     */
    private final static double middlePointAngleMin = Math.PI/2.0;
	
	public StrokeDrawerBuffered()
	{
		super();
		mPointsBuffer = new PointF[POINT_BUFFER_SIZE];
		mWorkSmoothed = new PointF[POINT_BUFFER_SIZE*2];
		mWorkRect = new RectF();
		mNumberOfBufferedPoints = 0;
	}

	@Override
    public void attachHwStroke(HwStroke hwStroke) {
		super.attachHwStroke(hwStroke);
		if (hwStroke == null) {
			mCurPath = null;
		} else {
			mCurPath = new Path();
		}
		mNumberOfBufferedPoints = 0;
		mPrevLastIndex = -1;
		mLastIndex = 0;
		mLastAngleDelta = 0;
	}

	@Override
	public boolean canDraw(StrokeStyle strokeStyle) {
		return strokeStyle.getPenType() == StrokeConstants.PENTYPE_7NOTES1AGE;
	}

	@Override
	public RectF addPoint(StrokeTouch touch) {
		PointF pt = touch.getPoint();
		// Touches 1 and 2 only fill the buffer and return RectNull, and touch 3 triggers a draw.
		// The flush keeps two points, so each later touch fills the buffer again and draws.
		mPointsBuffer[mNumberOfBufferedPoints++] = pt;
		RectF ret;
		if ( mNumberOfBufferedPoints == POINT_BUFFER_SIZE)
			ret = incrementallyDrawPath(false);
		else
			ret = StrokeConstants.RectNull;
		return ret;
    }

	@Override
    public RectF endStroke() {
		// The final flush draws even when fewer than three points are buffered.
		RectF ret = incrementallyDrawPath(true);
    	mHwStroke.endStroke();
    	return ret;
    }

	@Override
	public void cancelStroke()
	{
	}

    //
    ////////////////////////////////////////////////////////////////////////////////////
    //
    /** @return 今回draw()で影響のあった領域     */
	private RectF incrementallyDrawPath(boolean finish) {
		List<PointF> points = mHwStroke.points();
		int originalPointNum = points.size();
		flushPointsBufferWithFinish(finish);
		int newPointNum = points.size();   // 現点数
		// No new stored points means nothing changed on screen.
		if (originalPointNum >= newPointNum) {
			return StrokeConstants.RectNull;
		}
		// pathForPoints returns null below three points, so a short finished stroke replaces the
		// whole path via pathForStroke.
		if(finish && newPointNum <= 2 ) {
			mCurPath = pathForStroke(mHwStroke);
		}else {
			pathForPoints(points, true, finish);
		}
		// ２点前の点から追加された点までの範囲を描画する。
		int ndx = originalPointNum-2;
		if( ndx < 0 ) ndx = 0;
		PointF ptst = points.get(ndx);
		float left   = ptst.x;
		float right  = left;
		float top    = ptst.y;
		float bottom = top;
		for( int i=ndx+1; i<newPointNum; i++ ){
			PointF p = points.get(i);
			if      ( right < p.x ) right = p.x;
			else if ( left  > p.x ) left = p.x;
			if      ( bottom < p.y )bottom = p.y;
			else if ( top    > p.y )top = p.y;
		}
		mWorkRect.set(left, top, right+1, bottom+1);
		return mWorkRect;
	}

    ////////////////////////////////////////////////////////////////////////////////////
    //
    private void flushPointsBufferWithFinish(boolean finish) {
		if (0 == mNumberOfBufferedPoints)
			return;
		HwStroke hwStroke = mHwStroke;
		List<PointF> points = hwStroke.points();
        final PointF[] smoothed = mWorkSmoothed;
        int prePointsNum = points.size();
        int szPArray = mNumberOfBufferedPoints - 1;
        int nSmoothed = StrokeSmoothUtil.MMJmiddlePointSmooth(
        		mPointsBuffer,
        		0,
        		szPArray,
        		smoothed);
        if (nSmoothed <= 0 ) {
        	mNumberOfBufferedPoints = 0;
        	return;
        }
		// smoothed[0] is never appended with addPoint; it is used only as the start point of an
		// empty stroke.
		if (0 == prePointsNum)
			hwStroke.setStartPoint(smoothed[0]);

		int ndxSmoothed;
		// The last two smoothed points are appended only when finishing.
		for( ndxSmoothed=1; ndxSmoothed<nSmoothed-2; ndxSmoothed++){
			hwStroke.addPoint(smoothed[ndxSmoothed]);
		}
		if (finish) {
			while(ndxSmoothed<nSmoothed) {
				hwStroke.addPoint(smoothed[ndxSmoothed]);
				ndxSmoothed++;
			}
			mNumberOfBufferedPoints = 0;
		} else {
			// The two newest raw points are kept so the next smoothing pass runs across the joint
			// between batches.
			mPointsBuffer[0] = mPointsBuffer[mNumberOfBufferedPoints-2]; 
			mPointsBuffer[1] = mPointsBuffer[mNumberOfBufferedPoints-1];
			mNumberOfBufferedPoints = 2;
		}
	}

	//
	///////////////////////////////////////////////////////////////
	//

	public Path pathForStroke(HwStroke hwStroke)
	{
		// An empty stroke gives null, one point a 2-pixel diagonal and two points a straight line;
		// longer strokes are rebuilt in full by pathForPoints.
		final List<PointF> points = hwStroke.points();
		int num = points.size();
		if( 0 == num )
			return null;
		if( 3>num ) {
			Path path = new Path();
			PointF p0st = points.get(0);
			path.moveTo(p0st.x,p0st.y);
			if( 1==num ) {
				path.lineTo(p0st.x+2, p0st.y+2);
			} else {
				PointF p1st = points.get(1);
				path.lineTo(p1st.x,p1st.y);
			}
			return path;
		}
		return pathForPoints(points, false, true);
	}

	@Override
	public Drawable drawableForStroke(HwStroke stroke) {
		Path path = pathForStroke(stroke);
		return new PathCurve(path);
	}

	/**
	 * In incremental mode it extends mCurPath from the saved indices; otherwise it builds a new
	 * path from the first point. It returns null for fewer than three points without touching the
	 * saved state.
	 */
	private Path pathForPoints(final List<PointF> points,boolean isIncrement,boolean isFinished) {
		Path path;
		int idx; // 直前の点のインデックス
		int num = points.size();
		double angleDelta;
		if( 3>num )
			return null;
		int lastIdx;
		angleDelta = 0;
		if( ! isIncrement ) {
			path = new Path();
			PointF p0st = points.get(0);
			path.moveTo(p0st.x,p0st.y);
			lastIdx = 0;
			idx = -1;
		} else {
			path = mCurPath;
			lastIdx = mLastIndex;
			if( 0 == lastIdx ){
				PointF p0st0 = points.get(0);
				path.moveTo(p0st0.x,p0st0.y);
				idx = -1;
			} else {
				idx = mPrevLastIndex;
				angleDelta = mLastAngleDelta;
			}
		}
		
		final double PI = Math.PI;
		final double angleTH = middlePointAngleMin;
		// Each pass treats points[lastIdx] as a corner and ends at the midpoint to the next point;
		// the first pass is a straight line from the start to that midpoint.
		for( ; lastIdx < num-1; ){
			PointF pc = points.get(lastIdx);
			PointF pf = points.get(lastIdx+1);
			float pc3x = pc.x;
			float pc3y = pc.y;
			float pf3x = pf.x;
			float pf3y = pf.y;
			float ptc2x = (pc3x + pf3x)/2.0f;
			float ptc2y = (pc3y + pf3y)/2.0f;
			if( 0 == lastIdx ){
				path.lineTo(ptc2x,ptc2y);
			} else {
				PointF pc2 = points.get(idx);
				float pc2x = pc2.x;
				float pc2y = pc2.y;
				float pc2c3x = (pc2x + pc3x)/2.0f;
				float pc2c3y = (pc2y + pc3y)/2.0f;
				double  d1x = pc3x-pc2x;
				double  d1y = pc3y-pc2y;
				double  d2x = pf3x-pc3x;
				double  d2y = pf3y-pc3y;
				// The difference in heading is brought into the range −π to π. One segment along
				// +x followed by one along +y gives 0 − π/2 = −π/2, whose magnitude reaches the
				// threshold, so straight lines are used.
				angleDelta = Math.atan2( d1y, d1x ) - Math.atan2(d2y, d2x);
				if (angleDelta > PI )
					angleDelta -= 2 * PI;
				if (angleDelta < -PI)
					angleDelta += 2 * PI;

				double fabsAngle = Math.abs(angleDelta);
				if ( fabsAngle >= angleTH ){
					if ( fabsAngle >= 3.12413936106985 ){
						// 180度ターンっぽい
						path.lineTo(pc3x, pc3y);
						path.moveTo(pc2c3x, pc2c3y);
					} else {
						path.lineTo(pc3x, pc3y);
						path.lineTo(ptc2x,ptc2y);
					}
				}else{
					path.quadTo(pc3x, pc3y, ptc2x,ptc2y);
				}
			}
			idx = lastIdx;
			lastIdx++;
		}
		PointF pLast = points.get(num-1);
		// An unfinished increment saves its position and leaves the path open at the last
		// midpoint; otherwise a final line reaches the last point.
		if (isIncrement && ! isFinished) {
			mLastIndex      =  lastIdx;
			mPrevLastIndex  =  idx;
			mLastAngleDelta = angleDelta;
		} else {
			path.lineTo(pLast.x,pLast.y);
		}
		
		return path;
	}

	@Override
	public Drawable getCurrentDrawable() {
		return new PathCurve(mCurPath);
	}

}
