/*
 * Contract shared by the stroke shapes: draw with a resolved style, derive a transformed copy,
 * write bounds into a caller-supplied rectangle, and clone.
 */
package com.zenvitec.mazec.stroke.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;

public interface Drawable {
	public void draw(Canvas canvas,StrokeStyle style,StrokeStyleResolver resolver,boolean incrementally);
	
	/**
	 * オブジェクトを指定のMatrixで変形して新しいオブジェクトを返す。
	 * 
	 * @return 新しい Drawable オブジェクト
	 */
	public Drawable transform(Matrix m);
	public void getBounds(RectF bounds);
	
	public Drawable clone();
}
