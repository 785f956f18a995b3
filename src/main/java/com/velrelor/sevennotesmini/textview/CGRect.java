/*
 * Axis-aligned float rectangle made of an owned origin point and size, with conversions to and
 * from Android Rect and RectF. The set overloads copy values into the final origin and size
 * objects rather than replacing them, so references returned by getOrigin and getSize stay tied to
 * this rectangle. Static helpers compute intersections and insets, and a shared empty instance
 * marks the no-overlap result, which isNull tests by identity.
 */
package com.velrelor.sevennotesmini.textview;

import android.graphics.Rect;
import android.graphics.RectF;

public class CGRect implements CGRectGetter {
	
	public final CGPoint origin = new CGPoint();
	public final CGSize size = new CGSize();
	
	/**
	 * Shared sentinel returned by intersection when nothing overlaps. It is a zero rectangle
	 * recognised only by reference, so a separately built zero rectangle is not null, and writing
	 * to its public fields would change what every no-overlap caller receives.
	 */
	private static final CGRect m_rectNull = new CGRect();

	/// コンストラクタ
	protected CGRect() {
	}

	/// コンストラクタ
	public CGRect(float x, float y, float w, float h) {
		this();
		set(x, y, w, h);
	}

	/// コンストラクタ
	public CGRect(CGPoint o, CGSize s) {
		this();
		set(o, s);
	}

	/// コンストラクタ
	public CGRect(CGRectGetter rect) {
		this();
		set(rect);
	}

	/// コンストラクタ
	public CGRect(Rect rect) {
		this();
		set(rect.left, rect.top, rect.width(), rect.height());
	}
	
	@Override
	public CGPointGetter getOrigin() {
		return origin;
	}
	
	@Override
	public CGSizeGetter getSize() {
		return size;
	}
	
	/// コピー
	public void set(float x, float y, float w, float h) {
		origin.set(x, y);
		size.set(w, h);
	}

	/// コピー
	public void set(CGPointGetter o, CGSizeGetter s) {
		origin.set(o);
		size.set(s);
	}

	/// コピー
	public void set(CGRectGetter rect) {
		set(rect.getOrigin(), rect.getSize());
	}

	/// CGRectMaxX() 相当
	@Override
	public float getMaxX() {
		return origin.x + size.width;
	}

	/// CGRectMaxY() 相当
	@Override
	public float getMaxY() {
		return origin.y + size.height;
	}	
	
	/**
	 * 2 つの矩形の重なり部分を求める
	 * 
	 * @param	a	CGRect
	 * @param	b	CGRect
	 * @return	a と b が重なり合う部分の矩形領域を計算し、空領域 (m_rectNull) を返す可能性もあり。
	 */
	public static CGRect intersection(CGRectGetter a, CGRectGetter b) {
		boolean overlap = false;
		// Strict comparisons mean rectangles that only share an edge do not overlap: with a at x
		// 0..10 and b at x 10..20, the test 10 < 10 fails and the sentinel is returned.
		if ((a.getOrigin().getX() < b.getMaxX()) && (b.getOrigin().getX() < a.getMaxX()) 
		&&	(a.getOrigin().getY() < b.getMaxY())  && (b.getOrigin().getY() < a.getMaxY())) {
			overlap = true;
		}
		if (overlap) {
			float intersectionLeft = Math.max(a.getOrigin().getX(), b.getOrigin().getX());
			float intersectionTop = Math.max(a.getOrigin().getY(), b.getOrigin().getY());
			float intersectionRight = Math.min(a.getMaxX(), b.getMaxX());
			float intersectionBottem = Math.min(a.getMaxY(), b.getMaxY());
			
			// Example: a (0,0,10,10) and b (5,5,10,10) give left 5, top 5, right 10 and bottom 10,
			// so the result is (5,5,5,5).
			CGRect intersection = new CGRect(intersectionLeft, intersectionTop, (intersectionRight - intersectionLeft), (intersectionBottem - intersectionTop));
			
			return intersection;
		}
		else {
			return m_rectNull;
		}
	}
	
	/**
	 * iOS の CGRectInset() 相当
	 * 
	 * @param	src		CGRect
	 * @param	inset_x	左右それぞれを inset_x ぶん縮める
	 * @param	inset_y	上下それぞれを inset_y ぶん縮める
	 */
	public static CGRect inset(final CGRectGetter src, final float inset_x, final float inset_y) {
		// Shrinks each side by the inset, so (0,0,100,50) inset 10 and 5 gives (10,5,80,40);
		// insets over half the size yield negative width or height, since nothing clamps them.
		return new CGRect(src.getOrigin().getX() + inset_x,
						src.getOrigin().getY() + inset_y,
						src.getSize().getWidth() - 2 * inset_x,
						src.getSize().getHeight() - 2 * inset_y);
	}
	
	
	/**
	 * 矩形領域が定義されているかどうかを判定する
	 * @param rect		CGRect
	 * @return			boolean
	 */
	public static boolean isNull(final CGRect rect) {
		return (rect == m_rectNull);
	}

	
	/**
	 *  RectF に変換
	 */
	@Override
	public RectF toRectF() {
		return new RectF(origin.x, origin.y, this.getMaxX(), this.getMaxY());
	}

	/**
	 * Rect に変換
	 */
	@Override
	public Rect toRect() {
		// The int casts truncate toward zero, so an edge at 2.7 becomes 2 and one at -0.5 becomes
		// 0.
		return new Rect((int)(origin.x), (int)(origin.y), (int)(this.getMaxX()), (int)(this.getMaxY()));
	}

}
