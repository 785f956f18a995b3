/*
 * Read-only view of a point's x and y as floats.
 */
package com.velrelor.sevennotesmini.textview;

public interface CGPointGetter {
	
	public abstract float getX();
	public abstract float getY();

}
