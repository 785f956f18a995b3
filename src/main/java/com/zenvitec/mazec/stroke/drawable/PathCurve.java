/*
 * Wraps one Path drawn as an anti-aliased, round-joined outline whose colour and width come from
 * the style resolver. Transform and clone build new Path objects. The Path-taking constructor and
 * set keep the caller's Path by reference.
 */
package com.zenvitec.mazec.stroke.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;

public class PathCurve
	implements Drawable
{
	private Path mPath;
	private Paint mPaint;
	
	public PathCurve()
	{
		mPath = null;

		initPaint();
		
		mPath = new Path();
	}
	
	public PathCurve(Path path)
	{
		initPaint();
		mPath = path;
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
		canvas.drawPath(mPath,mPaint);
	}

	@Override
	public Drawable transform(Matrix m) {
		Path p = new Path();
		// The transformed result is written into p, so mPath stays unchanged.
		mPath.transform(m,p);
		
		return new PathCurve(p);
	}

	@Override
	public void getBounds(RectF bounds) {
		// The bounds are taken over the path's points including curve control points, so they can
		// be larger than the visible curve.
		mPath.computeBounds(bounds,false);
	}

	@Override
	public Drawable clone() {
		PathCurve n = new PathCurve();
		n.mPath = new Path(mPath);
		
		return n;
	}

	public void set(Path path)
	{
		mPath = path;
	}
}
