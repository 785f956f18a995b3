/*
 * Draws strokes as a smoothed polyline. After the first touch, each touch adds a quadratic curve
 * whose control point is the previous touch and whose end is the midpoint between the previous and
 * current touch. endStroke closes the stroke with a straight line to the last touch. The live path
 * and the repaint rectangle grow step by step, and drawableForStroke rebuilds the same shape from
 * a stored stroke's points.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.mazec.stroke.drawable.PathCurve;

import java.util.List;

/**
 * <p>
 * StrokeDrawerSimple class.
 * </p>
 */
public class StrokeDrawerSimple extends StrokeDrawer {

	// for computation
	private RectF mDrawRect;

	/**
	 * mLastX and mLastY hold the last touch; mLastPathX and mLastPathY hold where the path
	 * currently ends, which is the first point or the last midpoint.
	 */
	private Path mCurPath;
	private float mLastX;
	private float mLastY;
	private float mLastPathX;
	private float mLastPathY;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachHwStroke(HwStroke stroke) {
		super.attachHwStroke(stroke);

		mCurPath = (stroke == null) ? null : new Path();
		// A new rectangle is made on every attach, even when detaching.
		mDrawRect = new RectF();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canDraw(StrokeStyle strokeStyle) {
		// Simple type
		return strokeStyle.getPenType() == StrokeConstants.PENTYPE_7NOTES1AGE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectF addPoint(StrokeTouch touchPoint) {
		Path path = mCurPath;

		PointF pt = touchPoint.getPoint();
		float x = pt.x;
		float y = pt.y;

		// The first touch only moves the pen, so there is no curve yet and the returned rectangle
		// is empty.
		if (mHwStroke.countOfPoints() == 0) {
			// begin
			mHwStroke.setStartPoint(pt);

			path.moveTo(x, y);
			mDrawRect.setEmpty();

			mLastPathX = x;
			mLastPathY = y;
		} else {
			// add point
			mHwStroke.addPoint(pt);

			final float midX = (mLastX + x) / 2.0f;
			final float midY = (mLastY + y) / 2.0f;
			// With the last touch at (0,0) and a new one at (10,4), the curve uses control point
			// (0,0) and ends at (5,2).
			path.quadTo(mLastX, mLastY, midX, midY);

			float min_x = mLastPathX;
			float max_x = mLastPathX;
			float min_y = mLastPathY;
			float max_y = mLastPathY;

			// The rectangle bounds the curve's start, control and end points, which contain the
			// whole quadratic curve, and 1 is added to the maxima. A start of (0,0), control (4,0)
			// and midpoint (6,2) give (0,0,7,3).
			if (max_x < mLastX) {
				max_x = mLastX;
			} else if (min_x > mLastX) {
				min_x = mLastX;
			}

			if (max_y < mLastY) {
				max_y = mLastY;
			} else if (min_y > mLastY) {
				min_y = mLastY;
			}

			if (max_x < midX) {
				max_x = midX;
			} else if (min_x > midX) {
				min_x = midX;
			}

			if (max_y < midY) {
				max_y = midY;
			} else if (min_y > midY) {
				min_y = midY;
			}

			mDrawRect.set(min_x, min_y, max_x + 1.0f, max_y + 1.0f);

			mLastPathX = midX;
			mLastPathY = midY;
		}

		// Stored after the branch, so the next touch uses this one as its control point.
		mLastX = x;
		mLastY = y;

		return mDrawRect;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectF endStroke() {
		Path path = mCurPath;

		final int n = mHwStroke.countOfPoints();
		// With no points there is nothing to draw; a single point becomes a 2-pixel diagonal line
		// with a 3-pixel-square repaint area.
		if (n <= 1) {
			if (n == 0) {
				mHwStroke.endStroke();
				return StrokeConstants.RectNull;
			}

			// single point is drawn as line
			path.lineTo(mLastX + 2.0f, mLastY + 2.0f);
			mDrawRect.set(mLastX, mLastY, mLastX + 3.0f, mLastY + 3.0f);
		} else {
			// end point
			path.lineTo(mLastX, mLastY);

			float max_x, min_x;
			float max_y, min_y;

			if (mLastPathX < mLastX) {
				max_x = mLastX;
				min_x = mLastPathX;
			} else {
				max_x = mLastPathX;
				min_x = mLastX;
			}

			if (mLastPathY < mLastY) {
				max_y = mLastY;
				min_y = mLastPathY;
			} else {
				max_y = mLastPathY;
				min_y = mLastY;
			}

			mDrawRect.set(min_x, min_y, max_x + 1.0f, max_y + 1.0f);
		}

		mHwStroke.endStroke();
		return mDrawRect;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancelStroke() {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable drawableForStroke(HwStroke stroke) {
		List<PointF> points = stroke.points();

		Path path = new Path();
		int count = points.size();
		PathCurve curve;

		if (count == 0) {
			curve = null;
		} else {
			PointF pt0 = points.get(0);
			path.moveTo(pt0.x, pt0.y);

			if( count == 1 ) {
				// single point is drawn as line
				path.lineTo(pt0.x + 2.0f, pt0.y + 2.0f);
			} else {
				float lastX = pt0.x;
				float lastY = pt0.y;
	
				// Repeats addPoint's midpoint curves over the stored points, then ends with the
				// same closing line as endStroke.
				for (int i = 1; i < count; i++) {
					PointF pt = points.get(i);
					float x = pt.x;
					float y = pt.y;
	
					final float midX = (lastX + x) / 2.0f;
					final float midY = (lastY + y) / 2.0f;
	
					path.quadTo(lastX, lastY, midX, midY);
	
					lastX = x;
					lastY = y;
				}
	
				path.lineTo(lastX, lastY);
			}
			
			// ---
			curve = new PathCurve(path);
		}

		return curve;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable getCurrentDrawable() {
		// Wraps the live path in a new PathCurve on each call.
		return new PathCurve(mCurPath);
	}

}
