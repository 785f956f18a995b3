/*
 * Horizontal scroll view that can suppress flings and reports scroll changes and layout passes to
 * one optional listener. setScrollListener replaces that listener, and null stops the reports.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ExtHorizontalScrollView extends HorizontalScrollView {

	private OnHorizontalScrollListener mScrollListener = null;
	private boolean mDisableFling = false;

	public interface OnHorizontalScrollListener {
		/** スクロールが行われたときに呼ばれる */
		public void onScrollChanged(ExtHorizontalScrollView view, int x, int y, int oldx, int oldy);
		/** レイアウトが行われたときに呼ばれる */
		public void onLayouting(ExtHorizontalScrollView view);
	}

	public ExtHorizontalScrollView(Context context) {
		super(context, null);
	}

	public ExtHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void disableFling(boolean b) {
		mDisableFling = b;
	}

	@Override
	public void fling(int velocityX) {
		// While flings are disabled, a velocity of 0 is passed, so a swipe stops without momentum.
		super.fling(mDisableFling ? 0 : velocityX);
	}

	public void setScrollListener(OnHorizontalScrollListener listener) {
		mScrollListener = listener;
	}

	// スクロール位置が左端より右にあるかどうか
	public boolean canScrollRight() {
		// True once the view is scrolled away from the left edge; a scroll x of 20 gives true.
		return (this.getScrollX() > 0);
	}

	// 右側にまだスクロールできる領域があるかどうか
	public boolean canScrollLeft() {
		// With scroll x 0, width 300 and scroll range 500 this gives true, since 300 < 500; it
		// turns false once the right end of the content is visible.
		return (this.getScrollX()+this.getWidth() < this.computeHorizontalScrollRange());
	}

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);

        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(this, newX, newY, oldX, oldY);
        }
    }
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mScrollListener != null) {
            // Runs after the superclass layout, so the listener sees the final sizes and scroll
            // range.
            mScrollListener.onLayouting(this);
        }
	}
}
