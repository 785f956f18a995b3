/*
 * Draws a handwritten stroke incrementally by passing the touch points through three cascaded
 * midpoint-averaging levels and joining the results with quadratic curves on a Path. Each addPoint
 * stores the second-level midpoint in the attached HwStroke, extends mCurPath to the new
 * third-level midpoint and returns the rectangle that segment covers. endStroke finishes the curve
 * at the last raw touch. attachHwStroke must run with a stroke before addPoint, because it creates
 * the path. drawableForStroke rebuilds a path from the stored points alone, using one midpoint
 * pass and none of the live state.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.mazec.stroke.drawable.PathCurve;

import java.util.List;

/**
 * 入力点の中間点を３段階で取り、その中間点を結ぶ曲線を逐次描くドローワです。
 * ストロークには２段目の中間点を記録し、描画には３段目の中間点を使います。
 */

public class StrokeDrawer3Mid extends StrokeDrawer
{
	/**
	 * Raw coordinates of the previous touch, used to form the next first-level midpoint and the
	 * end of the finished stroke.
	 */
	private float mLastX;
	private float mLastY;
	/**
	 * Level 1 averages consecutive raw points, level 2 averages consecutive level-1 values and
	 * level 3 averages consecutive level-2 values; all three are updated after every point.
	 */
	private float mLastMidX1;
	private float mLastMidY1;
	private float mLastMidX2;
	private float mLastMidY2;
	private float mLastMidX3;
	private float mLastMidY3;

	/**
	 * The same rectangle instance is returned by addPoint and endStroke, so its contents change on
	 * the next call.
	 */
	private RectF mDrawRect;
	private Path mCurPath; // 描画中のパス

	public StrokeDrawer3Mid() {
	}

	@Override
    public void attachHwStroke(HwStroke hwStroke) {
		super.attachHwStroke(hwStroke);
		if (hwStroke == null)
			mCurPath = null;
		else
			mCurPath = new Path();
		mDrawRect = new RectF();
	}

	@Override
	public boolean canDraw(StrokeStyle strokeStyle) {
		return strokeStyle.getPenType() == StrokeConstants.PENTYPE_7NOTES1AGE;
	}

	@Override
	public RectF addPoint(StrokeTouch touch) {
		Path  path = mCurPath;
		HwStroke stroke = mHwStroke;
		float x = touch.x;
		float y = touch.y;
		int cntPt = stroke.countOfPoints();
		PointF ptNew = touch.getPoint();
		if ( cntPt == 0 ){ // 最初の点は始点として記録するだけ
			stroke.setStartPoint(ptNew);
			path.moveTo(x, y);
			mDrawRect.setEmpty();
			// Seeding every level with the first point pulls the early averages toward it: with a
			// start of (0,0) and a second touch at (4,0), level 1 is 2, level 2 is 1 and level 3
			// is 0.5.
			mLastMidX1 = mLastMidX2 = mLastMidX3 = x;
			mLastMidY1 = mLastMidY2 = mLastMidY3 = y;
		}else{
			float inMidX1 = (mLastX + x)/2;
			float inMidY1 = (mLastY + y)/2;
			float midX2   = (mLastMidX1+inMidX1)/2;
			float midY2   = (mLastMidY1+inMidY1)/2;
			float midX3   = (mLastMidX2+midX2)/2;
			float midY3   = (mLastMidY2+midY2)/2;
			
		    // The PointF from getPoint is overwritten with the level-2 midpoint, so the stroke
		    // stores smoothed points rather than raw touches.
		    ptNew.x = midX2;
		    ptNew.y = midY2;
			stroke.addPoint(ptNew);
			// The second touch gets a straight line; later touches get a curve with the previous
			// level-2 midpoint as control that ends on the new level-3 midpoint.
			if ( cntPt == 1 ){
				path.lineTo(midX3, midY3);
			}else{
				path.quadTo(mLastMidX2, mLastMidY2, midX3, midY3);
			}

			// The bounds cover the previous end, the control point and the new end. The else-if is
			// sound because once max grows past a value, that value cannot also be below min.
			float minX = mLastMidX3;
			float maxX = minX;
			float minY = mLastMidY3;
			float maxY = minY;
			if( maxX < mLastMidX2 ) maxX = mLastMidX2;
			else if( minX > mLastMidX2 ) minX = mLastMidX2;
			if( maxY < mLastMidY2 ) maxY = mLastMidY2;
			else if( minY > mLastMidY2 ) minY = mLastMidY2;
			if( maxX < midX3 ) maxX = midX3;
			else if( minX > midX3 ) minX = midX3;
			if( maxY < midY3 ) maxY = midY3;
			else if( minY > midY3 ) minY = midY3;
			// Adding 1 to right and bottom keeps a single-pixel extent non-empty.
			mDrawRect.set(minX, minY, maxX+1, maxY+1);
			mLastMidX1 = inMidX1;
			mLastMidY1 = inMidY1;
			mLastMidX2 = midX2;
			mLastMidY2 = midY2;
			mLastMidX3 = midX3;
			mLastMidY3 = midY3;
		}
		mLastX = x;
		mLastY = y;
		return mDrawRect;
	}

	@Override
	public RectF endStroke() {
		Path  path = mCurPath;
		int   cntPt   = mHwStroke.countOfPoints();
		// With no stored points, the stroke is ended and there is nothing to redraw; with one
		// point, a 2-pixel diagonal is added so the dot stays visible.
		if( cntPt <= 1 ) {
			if( cntPt == 0 ){
				mHwStroke.endStroke();
				return StrokeConstants.RectNull;
			}
			// 描いた点が１のときは、２ドット伸ばす
			mHwStroke.addPoint(new PointF(mLastX+2, mLastY+2));
			path.lineTo(mLastX+2,mLastY+2);
			mDrawRect.set(mLastX, mLastY, mLastX+3, mLastY+3);
		} else {
			// One more level-1 midpoint, between the last touch and the previous level-1 value,
			// ends a final curve, and a straight line then reaches the last raw touch, so the path
			// stops where the input stopped.
			float inMidX1 = (mLastX + mLastMidX1)/2;
			float inMidY1 = (mLastY + mLastMidY1)/2;
			mHwStroke.addPoint(new PointF(inMidX1, inMidY1));
			mHwStroke.addPoint(new PointF(mLastX, mLastY));
			path.quadTo(mLastMidX2, mLastMidY2, inMidX1, inMidY1);
			path.lineTo(mLastX, mLastY);

			// The bounds span all four points used by the closing curve and line.
			float minX = mLastMidX3;
			float maxX = minX;
			float minY = mLastMidY3;
			float maxY = minY;
			if( maxX < mLastMidX2 ) maxX = mLastMidX2;
			else if( minX > mLastMidX2 ) minX = mLastMidX2;
			if( maxY < mLastMidY2 ) maxY = mLastMidY2;
			else if( minY > mLastMidY2 ) minY = mLastMidY2;
			if( maxX < inMidX1 ) maxX = inMidX1;
			else if( minX > inMidX1 ) minX = inMidX1;
			if( maxY < inMidY1 ) maxY = inMidY1;
			else if( minY > inMidY1 ) minY = inMidY1;
			if( maxX < mLastX ) maxX = mLastX;
			else if( minX > mLastX ) minX = mLastX;
			if( maxY < mLastY ) maxY = mLastY;
			else if( minY > mLastY ) minY = mLastY;
			mDrawRect.set(minX, minY, maxX+1, maxY+1);
		}
		mHwStroke.endStroke();
		return mDrawRect;
	}

	@Override
	public void cancelStroke()
	{
	}

	@Override
	public Drawable drawableForStroke(HwStroke stroke) {
		// Stored points serve as curve controls that end at the midpoints between neighbours. For
		// (0,0),(4,0),(4,4) the path is a line to (2,0), a curve with control (4,0) ending at
		// (4,2), then a line to (4,4). An empty stroke gives null.
		List<PointF> points = stroke.points();
		Path path = new Path();
		int num = points.size();
		if( 0 == num )
			return null;
		PointF p0st = points.get(0);
		path.moveTo(p0st.x,p0st.y);
		if( 1==num ) {
			path.lineTo(p0st.x+2, p0st.y+2);
			
		} else {
			PointF p1st = points.get(1);
			float nx = (p0st.x + p1st.x)/2;
			float ny = (p0st.y + p1st.y)/2;
			path.lineTo(nx,ny);
			
			float lastX = p1st.x;
			float lastY = p1st.y;
			
			for( int i=2; i<num; i++){
				PointF p = points.get(i);
				float inMidX1 = p.x;
				float inMidY1 = p.y;
				nx = (inMidX1+lastX)/2;
				ny = (inMidY1+lastY)/2;
				path.quadTo(lastX, lastY, nx, ny);
				
				lastX = inMidX1;
				lastY = inMidY1;
			}
			path.lineTo(lastX, lastY);
		}
		return new PathCurve(path);
	}

	@Override
	public Drawable getCurrentDrawable() {
		// Wraps the live path, which is null when no stroke is attached.
		return new PathCurve(mCurPath);
	}
	
}
