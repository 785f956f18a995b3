/*
 * Read-only rectangle view giving origin, size, far edges, and Rect or RectF conversions.
 */
package com.velrelor.sevennotesmini.textview;

import android.graphics.Rect;
import android.graphics.RectF;

public interface CGRectGetter {
	
	CGPointGetter getOrigin();

	CGSizeGetter getSize();
	
	float getMaxX();

	float getMaxY();
	
	RectF toRectF();
	
	Rect toRect();

}
