/*
 * Holds a list of closed Paths that are filled with the resolved line colour, each optionally
 * painted with a gradient shader the resolver supplies for that path. Transform builds a new list
 * of transformed Paths, and clone copies the list but shares the Path objects. The bounds are the
 * union of the bounds of each path.
 */
package com.zenvitec.mazec.stroke.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 複数のPathオブジェクトからなるシェイプ。
 * 
 * 各Pathは閉じられた多角形で、中の部分が塗りつぶされる。
 *
 */
public class PathShapes
	implements Drawable
{
	private List<Path> mShapes;
	private Paint mPaint;
	
	public PathShapes()
	{
		initPaint();
		mShapes = new ArrayList<Path>();
	}

	public PathShapes(List<Path> shapes)
	{
		initPaint();
		mShapes = shapes;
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
	public void draw(Canvas canvas,StrokeStyle style,StrokeStyleResolver resolver,boolean incrementally) {
		// A null list, which the list-taking constructor allows, draws nothing.
		if( mShapes != null )
		{
			int color = resolver.getLineColor(style,incrementally);
			
			mPaint.setColor( color );
			// The shader is reset once per draw, so a gradient from an earlier call does not carry
			// over.
			mPaint.setShader( null );

			for( Path path : mShapes )
			{
				Shader shader = resolver.getGradient(style,path);
				if( shader != null )
				{
					mPaint.setShader( shader );
				}

				// 描画
				canvas.drawPath( path, mPaint );
			}
		}
	}

	@Override
	public Drawable transform(Matrix m) {
		
		List<Path> shapes = new ArrayList<Path> ();
		
		for( Path path : mShapes )
		{
			Path p = new Path();
			path.transform(m,p);
			
			shapes.add(p);
		}
		
		return new PathShapes(shapes);
	}

	@Override
	public Drawable clone() {
		PathShapes n = new PathShapes();
		n.mShapes = new ArrayList<Path>(mShapes);
		
		return n;
	}

	public void addShape(Path path)
	{
		mShapes.add(path);
	}
	
	@Override
	public void getBounds(RectF bounds) {
		// Starting from empty means an empty list reports an empty rectangle.
		bounds.setEmpty();
		
		for( Path path : mShapes )
		{
			RectF r = new RectF();
			path.computeBounds(r,false);
			
			bounds.union(r);
		}
	}
	
	public boolean isEmpty()
	{
		// A null list and a list with no paths are treated alike.
		return mShapes == null || mShapes.size() == 0;
	}
}
