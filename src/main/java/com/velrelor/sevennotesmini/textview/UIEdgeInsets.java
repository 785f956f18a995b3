package com.velrelor.sevennotesmini.textview;

/**
 * Insets of the text from the view's edges, in top, left, bottom, right order like UIEdgeInsets.
 */
public class UIEdgeInsets implements UIEdgeInsetsGetter {

	/**
	 * The fields are public and mutable, and the getters read them on each call, so a change is
	 * seen by everyone holding this object as a UIEdgeInsetsGetter.
	 */
	public float top;
	public float left;
	public float bottom;
	public float right;

	/// コンストラクタ
	public UIEdgeInsets(float top, float left, float bottom, float right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	@Override
	public float getTop() {
		return top;
	}

	@Override
	public float getLeft() {
		return left;
	}

	@Override
	public float getBottom() {
		return bottom;
	}

	@Override
	public float getRight() {
		return right;
	}
}
