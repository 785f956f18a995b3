/*
 * Represents a single point as a Drawable. The paint uses a round-capped stroke, so drawPoint
 * gives a round dot whose diameter follows the resolved line width. Transform and clone return new
 * Dot objects, and the bounds collapse to the point itself.
 */
package com.zenvitec.mazec.stroke.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;

public class Dot
	implements Drawable
{
	private Paint mPaint;
	private float mX;
	private float mY;

	public Dot()
	{
		// Coordinates start as NaN, and no method here assigns them later.
		mX = Float.NaN;
		mY = Float.NaN;

		initPaint();
	}
	
	public Dot(float x,float y)
	{
		initPaint();
		mX = x;
		mY = y;
	}
	
	public Dot(PointF pt)
	{
		this(pt.x,pt.y);
	}

	private void initPaint()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas,StrokeStyle style,StrokeStyleResolver resolver,boolean incrementally) {
		// 色と線幅を設定
		mPaint.setColor(resolver.getLineColor(style,incrementally));
		mPaint.setStrokeWidth(resolver.getAbsoluteLineWidth(style));
		
		// 描画
		canvas.drawPoint(mX,mY,mPaint);
	}

	@Override
	public Drawable transform(Matrix m) {
		float[] pts = { mX,mY };
		// mapPoints overwrites this local array in place, so this Dot keeps its original
		// coordinates.
		m.mapPoints(pts);
		
		return new Dot(pts[0],pts[1]);
	}

	@Override
	public void getBounds(RectF bounds) {
		// The result is a zero-width, zero-height rectangle at the point, and the stroke width is
		// not added.
		bounds.set(mX,mY,mX,mY);
	}

	@Override
	public Drawable clone() {
		return new Dot(mX,mY);
	}
}
