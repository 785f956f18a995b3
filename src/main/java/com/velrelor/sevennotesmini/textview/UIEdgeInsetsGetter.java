/*
 * Read access to four inset distances: top, left, bottom and right.
 */
package com.velrelor.sevennotesmini.textview;

public interface UIEdgeInsetsGetter {
	float getTop();
	float getLeft();
	float getBottom();
	float getRight();
}
