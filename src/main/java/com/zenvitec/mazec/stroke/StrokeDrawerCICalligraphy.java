/*
 * Extends the standard curve drawer to draw a calligraphy pen. The parent still solves and updates
 * the curve. Each update then runs CalligraphyFactory from a few points before the changed index
 * and adds the first resulting shape to a PathShapes. Pen angle and ratio are copied from the
 * stroke style on attach, and pen width is read through the style resolver on every update.
 * drawableForStroke uses the same steps but attaches the given stroke, which replaces the live
 * shapes and pen settings.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.ci.CalligraphyFactory;
import com.zenvitec.cm.share.Path;
import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.mazec.stroke.drawable.PathShapes;

import java.util.List;

/**
 * CalligraphyFactory を使ってカリグラフィーペンの形状を描くドローワです。
 * ペン先の角度と比率はストロークスタイルから取ります。
 */
public class StrokeDrawerCICalligraphy extends StrokeDrawerCIStandard {
	private PathShapes mCurShapes;
	private CalligraphyFactory mCalliFactory = null;

	public StrokeDrawerCICalligraphy() {
		super(false);
		mCalliFactory = new CalligraphyFactory();
		mCalliFactory.init(mCurveInterpolator.bezierPoints);
	}

	@Override
	public void attachHwStroke(HwStroke hwStroke) {
		super.attachHwStroke(hwStroke);
		if (hwStroke != null) {
			StrokeStyle strokeStyle = mHwStroke.getStrokeStyle();
			mCalliFactory.penAngle = strokeStyle.getCalliAngle();
			mCalliFactory.penRate  = strokeStyle.getCalliRate();
			mCurShapes = new PathShapes();
		} else {
			mCurShapes = null;
		}
	}

	@Override
	public boolean canDraw(StrokeStyle strokeStyle) {
		return strokeStyle.getPenType() == StrokeConstants.PENTYPE_CALLIGRAPHY;
	}

	@Override
	protected void updateCurrrentDrawable(List<PointF> bzPts, int idxStart, RectF rcNeedsDisply, boolean isFinished) {
		// The parent gets a null rectangle, so only the calligraphy shape bounds fill the area to
		// redraw.
		super.updateCurrrentDrawable(bzPts, idxStart, null, isFinished);
		updateCalligraphy(mCurShapes, idxStart, mHwStroke.getStrokeStyle(), rcNeedsDisply, isFinished);
	}

	private void updateCalligraphy(PathShapes shapes, int idxStart, StrokeStyle strokeStyle, RectF rcNeedsDisply, boolean isFinished) {
		int iStart;
		// Solving restarts three points before the first changed index, clamped at 0; for example,
		// an idxStart of 5 gives a roiStart of 2.
		iStart = idxStart - 3;
		if( iStart < 0 ) iStart = 0;
		mCalliFactory.penWidth = mStyleResolver.getAbsoluteLineWidth(strokeStyle);
		mCalliFactory.roiReset();
		mCalliFactory.roiStart = iStart;
		mCalliFactory.solve();
		List<Path> shps = mCalliFactory.shapes;
		int cntShps = shps.size();
		if( cntShps > 0) {
			// Only the first solved shape is added per update.
			Path sp = shps.get(0);
			android.graphics.Path path = sp.resolve();
			shapes.addShape(path);
			if( null!= rcNeedsDisply ) {
				if( isFinished ) { // 最後の１Ｄｒａｗ
					if( 0 != (strokeStyle.getLineColor() & 0xFF000000) ) {
						// アルファ成分がある時はシェープ全体の領域
						mCurShapes.getBounds(rcNeedsDisply);
					} else {
						// それ以外はそのシェープの領域のみ
						path.computeBounds(rcNeedsDisply, false);
					}
				}else{// 部分Ｄｒａｗ
					path.computeBounds(rcNeedsDisply, false);					
				}
			}
		}
	}

	@Override
	public Drawable getCurrentDrawable() {
		return mCurShapes;
	}

	@Override
	public Drawable drawableForStroke(HwStroke stroke) {
		// Attaching here resets mCurShapes and the pen settings, so any stroke being drawn live
		// loses its shapes; passing a null rectangle skips the bounds work.
		attachHwStroke(stroke);
		solveCurve(stroke);
		PathShapes dr = new PathShapes();
		updateCalligraphy(dr, 0, stroke.getStrokeStyle(), null, true);
		return dr;
	}

}
