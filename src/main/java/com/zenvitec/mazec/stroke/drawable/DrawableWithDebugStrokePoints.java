/*
 * Decorates another Drawable with groups of points drawn as small filled circles, each group in
 * its own colour. Draw delegates to the wrapped shape first and then overlays the points, but only
 * on non-incremental passes. Transform and clone build copies of the wrapped shape and of the
 * point lists, while the bounds come from the wrapped shape alone.
 */
package com.zenvitec.mazec.stroke.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;

import java.util.ArrayList;
import java.util.List;

public class DrawableWithDebugStrokePoints
	implements Drawable
{
	private Drawable mDrawable;
	private List<List<PointF>> mPointsList;
	/**
	 * Holds one colour per entry of mPointsList, matched by index; addPoints keeps the two lists
	 * the same length.
	 */
	private List<Integer> mColors;
	
	private Paint mPaint;
	
	/**
	 * Leaves mDrawable null; clone fills it in right after.
	 */
	private DrawableWithDebugStrokePoints()
	{
		initPaint();

		mPointsList = new ArrayList<List<PointF>>();
		mColors = new ArrayList<Integer>();
	}
	
	public DrawableWithDebugStrokePoints(Drawable drawable)
	{
		this();

		mDrawable = drawable;
	}
	
	private void initPaint()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	@Override
	public void draw(
			Canvas canvas,
			StrokeStyle style,
			StrokeStyleResolver resolver,
			boolean incrementally)
	{
		mDrawable.draw(
				canvas,
				style,
				resolver,
				incrementally );
		
		if( !incrementally )
		{
			int ii = 0;
			for( List<PointF> points : mPointsList )
			{
				mPaint.setColor( mColors.get( ii ) );
				for( PointF pt : points )
				{
					// The radius is 2 canvas units regardless of the stroke style.
					canvas.drawCircle( pt.x, pt.y, 2, mPaint );
				}
				ii += 1;
			}
		}
	}
	
	@Override
	public Drawable transform( Matrix m )
	{
		// Working on a clone leaves this object's own lists untouched.
		DrawableWithDebugStrokePoints n = (DrawableWithDebugStrokePoints) clone();
		n.mDrawable = n.mDrawable.transform( m );
		
		for( List<PointF> points : n.mPointsList )
		{
			int pointsSize = points.size();
			// Points are packed as x0,y0,x1,y1,... because Matrix.mapPoints takes a flat array, so
			// 3 points need 6 floats.
			float[] buf = new float[ pointsSize * 2 ];
			
			int ii;
			for( ii = 0; ii < pointsSize; ++ii )
			{
				PointF pt = points.get( ii );
				
				buf[ ( ii * 2 ) + 0 ] = pt.x;
				buf[ ( ii * 2 ) + 1 ] = pt.y;
			}

			m.mapPoints( buf );
			
			for( ii = 0; ii < pointsSize; ++ii )
			{
				PointF pt = new PointF( buf[ ( ii * 2 ) + 0 ], buf[ ( ii * 2 ) + 1 ] );
				
				// Each entry gets a new PointF instead of a mutated old one, because the cloned
				// lists still hold PointF objects shared with the original.
				points.set( ii, pt );
			}
		}
		
		return n;
	}
	
	@Override
	public void getBounds( RectF bounds )
	{
		mDrawable.getBounds( bounds );
	}
	
	public void addPoints( List<PointF> points, int color )
	{
		// The list is stored by reference, so later changes by the caller show up in the next
		// draw.
		mPointsList.add( points );
		mColors.add( color );
	}
	
	public void setPathShapes( PathShapes pathShapes )
	{
		mDrawable = pathShapes;
	}
	
	@Override
	public Drawable clone()
	{
		DrawableWithDebugStrokePoints n = new DrawableWithDebugStrokePoints();
		n.mDrawable = mDrawable.clone();
		
		List<List<PointF>> pointsList = new ArrayList<List<PointF>>( mPointsList.size() );
		for( List<PointF> points : mPointsList )
		{
			List<PointF> points2 = new ArrayList<PointF>( points );
			pointsList.add( points2 );
		}
		
		n.mPointsList = pointsList;
		
		n.mColors = new ArrayList<Integer>( mColors );
		
		return n;
	}
}
