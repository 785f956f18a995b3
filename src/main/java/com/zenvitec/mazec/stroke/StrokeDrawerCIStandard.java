/*
 * Draws standard-pen strokes by passing touches through a combined sampler, midpoint smoothing
 * then line reduction, and turning the reduced points into quadratic Bézier points. The
 * constructor picks the interpolator: a CurveInterpolator for the plain pen, or a Q2bInterpolator
 * when the fountain flag is set. addPoint and endStroke copy newly sampled points into the
 * attached HwStroke, advance the interpolator, append only the new Bézier points to the live Path
 * and return the area to repaint. drawableForStroke points the interpolator at a saved stroke's
 * data, builds a new path, then points it back at the line reducer's lists.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.ci.CurveInterpolator;
import com.zenvitec.ci.LineReducer;
import com.zenvitec.ci.Q2bInterpolator;
import com.zenvitec.mazec.stroke.drawable.Dot;
import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.mazec.stroke.drawable.PathCurve;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>StrokeDrawerCIStandard class.</p>
 */
public class StrokeDrawerCIStandard extends StrokeDrawer {

	/**
	 * Delta handed to the CurveInterpolator, so it is used only when the fountain flag is false.
	 */
	private static final double CURVEINTERPOLATOR_DELTA = 0.75;

	// for computation
	private PathCurve mWorkCurrentDrawable = new PathCurve();

	// for drawing
	private Path mCurPath;

	// ---
	private StrokePointSamplerMidPoint mSamplerMidPoint;
	/**
	 * Kept outside mSampler so endStroke can store the midpoint sampler's points, taken before
	 * line reduction, as the stroke's original points.
	 */
	private LineReducer mLineReducer;
	private StrokePointSampler mSampler;

	// ---
	protected CurveInterpolator mCurveInterpolator;
	/**
	 * The constructor sets exactly one of the two interpolators, chosen by isFountain;
	 * getInterpolatorBezierPoints and updateInterpolator use whichever one is non-null.
	 */
	protected Q2bInterpolator mQ2bInterpolator;

	/**
	 * Create.
	 * 
	 * @param isFountain
	 *            true for FountainPen
	 */
	StrokeDrawerCIStandard(boolean isFountain) {
		super();

		// sampler
		int midPointSamplerEndSmoothness = isFountain ? 1 : 4;
		// Both modes use 4 as the first argument; only the end smoothness differs, 1 for fountain
		// and 4 otherwise.
		mSamplerMidPoint = new StrokePointSamplerMidPoint(4, midPointSamplerEndSmoothness);

		// lineReducer
		mLineReducer = new LineReducer();
		mLineReducer.reducedPoints = new ArrayList<>();
		mLineReducer.segmentAttr = new ArrayList<>();
		if (isFountain) {
			// Only fountain mode gives the reducer a pen-attribute list; endStroke still passes
			// mLineReducer.penAttr to the stroke in both modes.
			mLineReducer.penAttr = new ArrayList<>();
		}
		mLineReducer.delta = isFountain ? 0.75 : 0.0001f;
		// Called again by endStroke and cancelStroke, so each stroke starts with the reducer in
		// this state.
		mLineReducer.initSequential();

		// combine filter
		mSampler = new StrokePointSamplerCombine(mSamplerMidPoint, new StrokePointSamplerLR(mLineReducer, isFountain));

		// curve interpolator
		if (isFountain) {
			mQ2bInterpolator = new Q2bInterpolator();
			// Q2b fields are assigned the reducer's own list objects, so points the reducer
			// appends can be read by update without copying.
			mQ2bInterpolator.reducedPoints = mLineReducer.reducedPoints;
			mQ2bInterpolator.bezierPoints = new ArrayList<>();
			mQ2bInterpolator.penAttr = mLineReducer.penAttr;
			mQ2bInterpolator.penAttrArray = new ArrayList<>();
			mQ2bInterpolator.segmentAttr = mLineReducer.segmentAttr;
			mCurveInterpolator = null;
		} else {
			mCurveInterpolator = new CurveInterpolator();
			mCurveInterpolator.bezierPoints = new ArrayList<>();
			mCurveInterpolator.delta = CURVEINTERPOLATOR_DELTA;
			// Binds the curve interpolator to the reducer's lists; rebindInterpolator repeats this
			// after a saved stroke has been drawn.
			mCurveInterpolator.init(mLineReducer.reducedPoints, mLineReducer.segmentAttr);
			mQ2bInterpolator = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachHwStroke(HwStroke stroke) {
		super.attachHwStroke(stroke);
		// Each attached stroke gets a new live path; updateCurrrentDrawable appends to it, so
		// attachHwStroke must run with a stroke before addPoint.
		mCurPath = (stroke == null) ? null : new Path();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectF addPoint(StrokeTouch touchPoint) {
		// sampling point
		int prevPtsCount = mSampler.getSamplingPoints().size();
		mSampler.addPoint(touchPoint);
		int postPtsCount = mSampler.getSamplingPoints().size();

		RectF rectNeedsDisplay;

		// The sampler can hold a touch back and emit no new point; then nothing is drawn and
		// RectNull is returned.
		if (prevPtsCount >= postPtsCount) {
			rectNeedsDisplay = StrokeConstants.RectNull;
		} else {
			List<StrokeTouch> samplingPoints = mSampler.getSamplingPoints();
			for (int ii = prevPtsCount; ii < postPtsCount; ++ii) {
				StrokeTouch p = samplingPoints.get(ii);
				mHwStroke.addPoint(new PointF(p.x, p.y));
			}

			// draw bezier
			List<PointF> bezierPoints = getInterpolatorBezierPoints();
			int prevBzCount = bezierPoints.size();
			// Sizes before and after update(false) mark the Bézier points that are new for this
			// touch.
			updateInterpolator(false);
			int postBzCount = getInterpolatorBezierPoints().size();

			if (prevBzCount >= postBzCount) {
				rectNeedsDisplay = StrokeConstants.RectNull;
			} else {
				List<PointF> bzPts = getInterpolatorBezierPoints();
				// The area to repaint is filled by updateCurrrentDrawable from the new Bézier
				// points.
				rectNeedsDisplay = new RectF();

				// CurveInterpolator & Q2bInterpolator are ambiguous
				updateCurrrentDrawable(bzPts, prevBzCount, rectNeedsDisplay, false);
			}
		}

		return rectNeedsDisplay;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canDraw(StrokeStyle strokeStyle) {
		// Standard type
		return strokeStyle.getPenType() == StrokeConstants.PENTYPE_STANDARD;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectF endStroke() {
		// sampling point
		int prevPtsCount = mSampler.getSamplingPoints().size();
		// Flushes the points the sampler still holds, so they reach the stroke before it is ended.
		mSampler.endStroke();

		List<StrokeTouch> samplingPoints = mSampler.getSamplingPoints();
		int postPtsCount = samplingPoints.size();
		for (int ii = prevPtsCount; ii < postPtsCount; ++ii) {
			StrokeTouch p = samplingPoints.get(ii);
			mHwStroke.addPoint(new PointF(p.x, p.y));
		}
		mHwStroke.endStroke();

		// draw bezier
		List<PointF> bezierPoints = getInterpolatorBezierPoints();
		int prevBzCount = bezierPoints.size();
		// Passing true lets the interpolator finish the curve's tail.
		updateInterpolator(true);
		int postBzCount = getInterpolatorBezierPoints().size();

		RectF rectNeedsDisplay;

		if (prevBzCount >= postBzCount) {
			rectNeedsDisplay = StrokeConstants.RectNull;
		} else {
			List<PointF> bzPts = getInterpolatorBezierPoints();
			rectNeedsDisplay = new RectF();

			// CurveInterpolator & Q2bInterpolator are ambiguous
			updateCurrrentDrawable(bzPts, prevBzCount, rectNeedsDisplay, true);
		}

		// create pen data
		if (mHwStroke.points().size() == 1) {
			// single point
			mHwStroke.setGranularityType(StrokeConstants.GRANULARITY_RAW);
		} else {
			// Strokes with two or more points keep the reducer's attributes and the midpoint
			// points, which solveCurve and drawableForStroke later read to rebuild the curve.
			mHwStroke.setLineReduceSegmentAttr(mLineReducer.segmentAttr);
			mHwStroke.setLineReducePenAttr(mLineReducer.penAttr);
			mHwStroke.setGranularityType(StrokeConstants.GRANULARITY_CI);

			// setup control node
			List<StrokeTouch> orgPoints = mSamplerMidPoint.getSamplingPoints();
			mHwStroke.setLineReduceOriginalPoints(orgPoints);
		}
		// reset
		mSampler.reset();
		// The reducer is reset after its lists have been handed to the stroke, and the
		// interpolator is rebound last so that it reads the reducer's current lists.
		mLineReducer.initSequential();
		rebindInterpolator();

		return rectNeedsDisplay;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancelStroke() {
		// reset
		mSampler.reset();
		mLineReducer.initSequential();
		rebindInterpolator();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable drawableForStroke(HwStroke stroke) {
		// --- create drawable
		Drawable drawable;

		// An empty or null list gives no drawable, one point gives a Dot, and two or more are
		// solved again from the stroke's stored data.
		List<PointF> points = stroke.points();
		if (points == null || points.size() == 0) {
			drawable = null;
		} else if (points.size() == 1) {
			PointF pt = points.get(0);
			drawable = new Dot(pt.x, pt.y);
		} else {
			// path
			solveCurve(stroke);

			Path path = new Path();

			List<PointF> bezierPoints = getInterpolatorBezierPoints();
			updateBezierPath(path, bezierPoints, 0);

			// solveCurve pointed the interpolator at this stroke's lists; without rebinding, the
			// next live stroke would be built on the saved stroke's data.
			rebindInterpolator();

			drawable = new PathCurve(path);
		}

		return drawable;
	}

	/**
	 * Binds the interpolator back to the reducer's live lists for the next stroke, after
	 * solveCurve bound it to a saved stroke's.
	 */
	protected void rebindInterpolator() {
		if( mCurveInterpolator != null ) {
			mCurveInterpolator.init(mLineReducer.reducedPoints, mLineReducer.segmentAttr);
		}
		if( mQ2bInterpolator != null ) {
			mQ2bInterpolator.reducedPoints = mLineReducer.reducedPoints;
			mQ2bInterpolator.penAttr = mLineReducer.penAttr;
			mQ2bInterpolator.segmentAttr = mLineReducer.segmentAttr;
			mQ2bInterpolator.reset();
		}
	}

	/**
	 *
	 * @param stroke
	 */
	protected void solveCurve(HwStroke stroke) {
		// draw curve
		List<PointF> points = stroke.points();
		// The stroke's points, filled by addPoint and endStroke from the combined sampler's
		// output, are passed to the interpolator as its reduced points.
		if( mCurveInterpolator != null ) {
			mCurveInterpolator.init(points, stroke.getLineReduceSegmentAttr());
			mCurveInterpolator.solve();
		}
		if( mQ2bInterpolator != null ) {
			mQ2bInterpolator.segmentAttr = stroke.getLineReduceSegmentAttr();
			mQ2bInterpolator.reducedPoints = points;
			mQ2bInterpolator.penAttr = stroke.getLineReducePenAttr();
			mQ2bInterpolator.solve();
		}
	}

	/**
	 * 
	 * @param bzPts
	 * @param start
	 * @param rectNeedsDisplay
	 */
	protected void updateCurrrentDrawable(List<PointF> bzPts, int start, RectF rectNeedsDisplay, boolean finish) {
		updateBezierPath(mCurPath, bzPts, start);

		if (rectNeedsDisplay != null) {
			// The bounds start two points before the first new one, because the first new segment
			// begins at an earlier on-curve point. With start 5 and 9 points, indices 3 to 8 are
			// covered.
			getRectNeedsDisplay(bzPts, (start < 2) ? 0 : start - 2, bzPts.size() - 1, rectNeedsDisplay);
		}
	}

	/**
	 * 
	 * @param path
	 * @param bzPts
	 * @param start
	 */
	private void updateBezierPath(Path path, List<PointF> bzPts, int start) {
		// Point 0 is the start and each later pair is a control point and an end point. With start
		// 0 and 5 points, this gives moveTo p0, quadTo(p1,p2), then quadTo(p3,p4). Lists of one or
		// two points ignore start.
		final int size = bzPts.size();

		if (size == 0) {
			// do nothing
		} else if (size == 1) {
			// 1 point
			PointF pt = bzPts.get(0);
			path.moveTo(pt.x, pt.y);
		} else if (size == 2) {
			// 2 points
			PointF pt = bzPts.get(0);
			path.moveTo(pt.x, pt.y);
			pt = bzPts.get(1);
			path.lineTo(pt.x, pt.y);
		} else {
			for (int ii = start; ii < size;) {
				if (ii == 0) {
					PointF pt = bzPts.get(ii++);
					path.moveTo(pt.x, pt.y);
				} else {
					PointF ptCtrl = bzPts.get(ii++);
					PointF pt = bzPts.get(ii++);
					path.quadTo(ptCtrl.x, ptCtrl.y, pt.x, pt.y);
				}
			}
		}
	}

	/**
	 * 
	 * @param bzPts
	 * @param start
	 * @param end
	 * @param rectNeedsDisplay
	 */
	private void getRectNeedsDisplay(List<PointF> bzPts, int start, int end, RectF rectNeedsDisplay) {
		// Any comparison with NaN is false, so the first point replaces every seed; if start is
		// past end, minX stays NaN and the rectangle is emptied.
		float minX = Float.NaN;
		float minY = Float.NaN;
		float maxX = Float.NaN;
		float maxY = Float.NaN;

		for (int ii = start; ii <= end; ++ii) {
			PointF pt = bzPts.get(ii);

			minX = (minX <= pt.x) ? minX : pt.x;
			minY = (minY <= pt.y) ? minY : pt.y;
			maxX = (maxX >= pt.x) ? maxX : pt.x;
			maxY = (maxY >= pt.y) ? maxY : pt.y;
		}

		if (Float.isNaN(minX)) {
			rectNeedsDisplay.setEmpty();
		} else {
			rectNeedsDisplay.set(minX, minY, maxX, maxY);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable getCurrentDrawable() {
		// The same PathCurve wrapper is reused and returned on every call, reset to the current
		// path.
		mWorkCurrentDrawable.set(mCurPath);
		return mWorkCurrentDrawable;
	}

	private List<PointF> getInterpolatorBezierPoints() {
		return (mCurveInterpolator != null) ? mCurveInterpolator.bezierPoints : (mQ2bInterpolator != null) ? mQ2bInterpolator.bezierPoints : null;
	}

	private void updateInterpolator(boolean finish) {
		if( mCurveInterpolator != null ) {
			// finish is true only when called from endStroke.
			mCurveInterpolator.update(finish);
		} else if( mQ2bInterpolator != null ) {
			mQ2bInterpolator.update(finish);
		}
	}

}
