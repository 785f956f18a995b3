/*
 * Vertical scroll view that lets a fading-edge color be set. On release 2.2 only, it zeroes flings
 * toward an edge it has already reached and sends itself a down-up touch pair when scrolled to an
 * edge.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 独自追加機能
 * <ul>
 * <li>Android 2.2 専用の処理
 *     上下端でのスクロールを補正する。
 * <li>フェードエッジ色の指定
 * </ul>
 */
public class ExtScrollView extends ScrollView {
	/**
	 * Decided once from the release string, when the class loads.
	 */
	private static boolean mIsAndroid2_2 = Build.VERSION.RELEASE.startsWith("2.2");

	// 独自に指定されたフェードエッジ色。
	// 0 なら未指定で、getSolidColor() が親のメソッドを呼ぶ。
	private int mFadingEdgeColor = 0;

	public ExtScrollView(Context context) {
		super(context, null);
	}

	public ExtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityY) {
		if (mIsAndroid2_2) {
			// Android 2.2 限定処理。
			// 上下端に達している場合、その方向への fling は、velocityY を 0 に補正する。
			if ((velocityY < 0 && !canScrollTop())|| (velocityY > 0 && !canScrollBottom())) {
				// A negative velocity points upward, so at scroll y 0 an upward fling becomes 0.
				velocityY = 0;
			}
		}

		super.fling(velocityY);
	}

	/**
	 * 上方向にスクロールできるかどうかを判定する。
	 * @return 上端でない場合は true。
	 */
	public boolean canScrollTop() {
		return (this.getScrollY() > 0);
	}

	/**
	 * 下方向にスクロールできるかどうかを判定する。
	 * @return 下端でない場合は true。
	 */
	public boolean canScrollBottom() {
		return (this.getScrollY() + this.getHeight() < this.computeVerticalScrollRange());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mIsAndroid2_2) {
			// On 2.2 the superclass method is not called; at either edge, a down event and then an
			// up event at point (1,1), with one shared timestamp, go to onTouchEvent.
			if (!canScrollTop() || !canScrollBottom()) {
				// 上下端ではタッチダウンイベントとタッチアップイベントを発生させる。
				long eventTime = System.currentTimeMillis();
				onTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 1, 1, 0));
				onTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, 1, 1, 0));
			}
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public int getSolidColor() {
		// Because 0 means unset, passing 0 to setFadingEdgeColor restores the default color, and
		// fully transparent black cannot be chosen.
		return (mFadingEdgeColor != 0) ? mFadingEdgeColor : super.getSolidColor();
	}

	/**
	 * フェードエッジ時の色を設定する。
	 * @param color フェードエッジ時の色
	 */
	public void setFadingEdgeColor(int color) {
		mFadingEdgeColor = color;
	}
}
