/*
 * Holds a mutable float point readable through CGPointGetter. Every constructor and the copy
 * overload funnel into set(float, float), and clone returns a shallow field copy, or null if
 * cloning fails.
 */
package com.velrelor.sevennotesmini.textview;

public class CGPoint implements Cloneable, CGPointGetter {

	protected float x;
	protected float y;
	
	/// コンストラクタ
	protected CGPoint() {
		set(0.0f, 0.0f);
	}

	/// コンストラクタ
	public CGPoint(float nx, float ny) {
		set(nx, ny);
	}
	
	public CGPoint(final CGPointGetter point) {
		set(point);
	}

	/// コピー
	public void set(float nx, float ny) {
		x = nx;
		y = ny;
	}
	

	/// コピー
	public void set(final CGPointGetter point) {
		set(point.getX(), point.getY());
	}
	
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public float getY() {
		return y;
	}
	
	// copy を返すようにしておく。
	@Override
	public Object clone() {
		CGPoint obj = null;
		try {
			obj = (CGPoint) super.clone();
		} 
		catch(CloneNotSupportedException ex) {
		}
		return obj;
	}

}
