/*
 * Read-only view of a size's width and height as floats.
 */
package com.velrelor.sevennotesmini.textview;

public interface CGSizeGetter {
	public abstract float getWidth();
	public abstract float getHeight();
}
