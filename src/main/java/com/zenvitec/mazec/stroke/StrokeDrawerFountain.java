/*
 * Draws fountain-pen strokes on top of the standard drawer's Q2b mode. A FountainFactory reads the
 * interpolator's Bézier points and pen attributes and builds outline paths, which are collected as
 * shapes in a PathShapes. On attach, the stroke style's fountain properties set the factory's
 * parameters. While a stroke is drawn, each update rebuilds a window of recent Bézier points as
 * one new shape. A finished stroke drawn from its first point is created in one pass.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.ci.FountainFactory;
import com.zenvitec.cm.share.Path;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.mazec.stroke.drawable.PathShapes;

import java.util.List;

/**
 * <p>StrokeDrawerFountain class.</p>
 */
public class StrokeDrawerFountain extends StrokeDrawerCIStandard {

	// ---
	private FountainFactory mFountainFactory = null;

	/**
	 * Shapes of the attached stroke; getCurrentDrawable returns it, and it is null when no stroke
	 * is attached.
	 */
	private PathShapes mCurShapes;

	/**
	 * <p>Constructor for StrokeDrawerFountain.</p>
	 */
	public StrokeDrawerFountain() {
		super(true);

		// fountain
		mFountainFactory = new FountainFactory();
		// super(true) guarantees that mQ2bInterpolator exists; the factory shares its Bézier and
		// pen-attribute lists, so it sees every point the interpolator appends.
		mFountainFactory.bezierPoints = mQ2bInterpolator.bezierPoints;
		mFountainFactory.penAttrArray = mQ2bInterpolator.penAttrArray;
		mFountainFactory.strongCouplingDistance = MazecConfig.getFountainPenStrongCouplingDistance();
		mFountainFactory.weakCouplingDistance = MazecConfig.getFountainPenWeakCouplingDistance();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachHwStroke(HwStroke stroke) {

		super.attachHwStroke(stroke);

		// modify computation parameter
		if (stroke != null) {
			// mHwStroke was just set by super.attachHwStroke.
			StrokeStyle style = mHwStroke.getStrokeStyle();
			StrokeFountainProperties fountainProp = style.getFountainProperties();
			if (fountainProp != null) {
				// A zero value is skipped, which avoids dividing by zero and keeps the previous
				// fatness; a value of 0.5 gives 2.0.
				if (fountainProp.getTrans() != 0.0f) {
					mFountainFactory.highDensityFatness = 1.0f / fountainProp.getTrans();
				}

				// begin
				mFountainFactory.mu = fountainProp.getBeginStay();
				mFountainFactory.mu0 = fountainProp.getBeginRun();

				// tail
				mFountainFactory.nu = fountainProp.getTailStay();
				mFountainFactory.nu0 = fountainProp.getTailRun();

				// end
				mFountainFactory.omega = fountainProp.getEndStay();
				mFountainFactory.omega0 = fountainProp.getEndRun();

				// begin
				mFountainFactory.muRate = fountainProp.getBeginStayRate();
				mFountainFactory.muDelta = fountainProp.getBeginStayDelta();
				mFountainFactory.mu0Rate = fountainProp.getBeginRunRate();
				mFountainFactory.mu0Delta = fountainProp.getBeginRunDelta();

				// tail
				mFountainFactory.nuRate = fountainProp.getTailStayRate();
				mFountainFactory.nuDelta = fountainProp.getTailStayDelta();
				mFountainFactory.nu0Rate = fountainProp.getTailRunRate();
				mFountainFactory.nu0Delta = fountainProp.getTailRunDelta();

				// end
				mFountainFactory.omegaRate = fountainProp.getEndStayRate();
				mFountainFactory.omegaDelta = fountainProp.getEndStayDelta();
				mFountainFactory.omega0Rate = fountainProp.getEndRunRate();
				mFountainFactory.omega0Delta = fountainProp.getEndRunDelta();

				// The factory is reset after all parameters are set, before any path is created
				// for this stroke.
				mFountainFactory.reset();
			}

			// Each attached stroke starts with an empty shape group.
			mCurShapes = new PathShapes();
		} else {
			mCurShapes = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canDraw(StrokeStyle strokeStyle) {
		// FountainPen type
		return strokeStyle.getPenType() == StrokeConstants.PENTYPE_FOUNTAIN;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateCurrrentDrawable(List<PointF> bzPts, int start, RectF rectNeedsDisplay, boolean finish) {

		// A null rectangle makes the base class update only its path, so the repaint area comes
		// from the fountain shape alone.
		super.updateCurrrentDrawable(bzPts, start, null, finish);
		updateFountain(mCurShapes, start, mHwStroke.getStrokeStyle(), rectNeedsDisplay, finish);
	}

	/**
	 * 
	 * @param shapes
	 * @param start
	 * @param style
	 * @param rectNeedsDisplay
	 */
	private void updateFountain(PathShapes shapes, int start, StrokeStyle style, RectF rectNeedsDisplay, boolean finish) {
		// The pen width is read again on every call from the resolver and the style passed in.
		mFountainFactory.penWidth = mStyleResolver.getAbsoluteLineWidth(style);

		Path s = null;

		// Start 0 together with finish covers the whole stroke at once, as in drawableForStroke or
		// a stroke whose Bézier points all arrive at its end.
		if (start == 0 && finish) {
			// +--------+
			// | create |
			// +--------+
			// reset
			mFountainFactory.reset();

			s = mFountainFactory.createPath();
		} else {
			// +--------+
			// | update |
			// +--------+
			/*
			 * s12x+----+s23x+----+s34x+----+s45x ... ~~~ 2 4 6 (8:6-2) (10:6-2) (12:6-2)
			 * 
			 * start-6 (-2) | variable
			 */

			int redrawStart = start - 6;
			// The window reaches about eight points back and is made even, so it starts on an
			// on-curve point. Start 15 gives 9, then 7, then 6; start 7 gives 1, then -1, then -2,
			// then 0.
			if (redrawStart > 0) {
				redrawStart -= 2;
			}
			if (redrawStart % 2 != 0) {
				redrawStart--;
			}
			if (redrawStart < 0) {
				redrawStart = 0;
			}

			int redrawEnd = mFountainFactory.bezierPoints.size() - 1;

			// create redraw shapes
			if (redrawEnd >= (redrawStart + 6) || finish) {
				// A shape is made only when the window holds at least six points past its start,
				// or when the stroke finishes; otherwise s stays null and rectNeedsDisplay is left
				// untouched.
				s = mFountainFactory.createPath(redrawStart, redrawEnd, !finish);
			}
		}

		if( s != null ) {
			android.graphics.Path path = s.resolve();
			shapes.addShape(path);

			if (rectNeedsDisplay != null) {
				if( finish ) {
					if( (style.getLineColor() & 0xff000000) != 0 ) {
						// alpha is set: get whole bounding box
						mCurShapes.getBounds(rectNeedsDisplay);
					} else {
						// no alpha: get only new drawn area
						path.computeBounds(rectNeedsDisplay, false);
					}
				} else {
					// While drawing, only the new shape's bounds are repainted.
					path.computeBounds(rectNeedsDisplay, false);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable getCurrentDrawable() {
		return mCurShapes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable drawableForStroke(HwStroke stroke) {
		// Loads this stroke's fountain parameters into the factory; this also replaces mHwStroke
		// and mCurShapes.
		attachHwStroke(stroke);

		solveCurve(stroke);

		// create path group
		PathShapes shapes = new PathShapes();
		Drawable ret = shapes;

		// Start 0 with finish takes the create branch over all Bézier points, and a null rectangle
		// skips the bounds.
		updateFountain(shapes, 0, stroke.getStrokeStyle(), null, true);
		rebindInterpolator();

		return ret;
	}

}
