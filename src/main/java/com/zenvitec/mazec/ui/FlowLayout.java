/*
 * Arranges child views in lines along the chosen orientation and wraps to a new line when the next
 * child would pass the available space or when the child asks for a new line. Measuring does all
 * the work: it measures each visible child, picks its spacing, and stores its top-left corner in
 * the child's LayoutParams. Layout then only places the children at those stored positions. The
 * spacing, orientation and outline-drawing flag come from XML attributes resolved through RHelper,
 * and the spacing setters request a new layout.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.mazec.RHelper;

/**
 * Lays children out one after another along the orientation and starts a new line when the next
 * child does not fit, or when its layout_newLine is set. A child's layout_horizontalSpacing and
 * layout_verticalSpacing override the layout's spacing after that child.
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Matches the integer read from the orientation attribute.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;
	private int mOrientation = HORIZONTAL;
	private boolean mDebugDraw = false;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The styleable ids are resolved by name at runtime; the TypedArray is recycled in finally
		// even if a read throws.
		TypedArray a = context.obtainStyledAttributes(attrs, RHelper.getResourceIds("styleable.FlowLayout"));
		try {
			mHorizontalSpacing = a.getDimensionPixelSize(RHelper.getResource("styleable.FlowLayout_horizontalSpacing"), 0);
			mVerticalSpacing = a.getDimensionPixelSize(RHelper.getResource("styleable.FlowLayout_verticalSpacing"), 0);
			mOrientation = a.getInteger(RHelper.getResource("styleable.FlowLayout_orientation"), HORIZONTAL);
			mDebugDraw = a.getBoolean(RHelper.getResource("styleable.FlowLayout_debugDraw"), false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Takes effect only at the next measure pass, which requestLayout schedules.
	 */
	public void setHorizontalSpacing(int pixelSize) {
		mHorizontalSpacing = pixelSize;
		requestLayout();
	}

	public void setVerticalSpacing(int pixelSize) {
		mVerticalSpacing = pixelSize;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final boolean horizontal = mOrientation == HORIZONTAL;
		final int widthSpace = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int heightSpace = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		final int lineSpace = horizontal ? widthSpace : heightSpace;
		// Wrapping happens only when the spec along the lines is bounded; with UNSPECIFIED all
		// children share one line unless a child sets newLine.
		final boolean wraps = MeasureSpec.getMode(horizontal ? widthMeasureSpec : heightMeasureSpec) != MeasureSpec.UNSPECIFIED;

		// "length" runs along a line, "thickness" across the lines
		int lineLength = 0;
		int lineThickness = 0;
		// Unlike lineThickness, this includes the spacing after the line and is what the next line
		// is pushed by; the last line adds lineThickness, so no trailing spacing is counted.
		int lineThicknessWithSpacing = 0;
		int linePosition = 0;
		int maxLength = 0;

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChild uses this view's specs and deducts its padding for the child.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// A negative value is the "not set" marker, so 0 is a valid override.
			final int hSpacing = lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : mHorizontalSpacing;
			final int vSpacing = lp.verticalSpacing >= 0 ? lp.verticalSpacing : mVerticalSpacing;
			final int childLength = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
			final int childThickness = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
			final int spacingLength = horizontal ? hSpacing : vSpacing;
			final int spacingThickness = horizontal ? vSpacing : hSpacing;

			// The lineLength check keeps an oversized or newLine first child from opening an empty
			// line. The fit test leaves out the child's own trailing spacing: with lineSpace 100
			// and 40-wide children with spacing 10, the second child fits at 50 (50 + 40 = 90),
			// and the third wraps because 100 + 40 > 100.
			if (lineLength > 0 && (lp.newLine || (wraps && lineLength + childLength > lineSpace))) {
				linePosition += lineThicknessWithSpacing;
				lineLength = 0;
				lineThickness = 0;
				lineThicknessWithSpacing = 0;
			}
			if (horizontal) {
				// Positions are stored in the LayoutParams for onLayout and already include the
				// padding.
				lp.x = getPaddingLeft() + lineLength;
				lp.y = getPaddingTop() + linePosition;
			} else {
				lp.x = getPaddingLeft() + linePosition;
				lp.y = getPaddingTop() + lineLength;
			}
			// Measured before adding spacing, so the widest line carries no trailing gap.
			maxLength = Math.max(maxLength, lineLength + childLength);
			lineLength += childLength + spacingLength;
			lineThickness = Math.max(lineThickness, childThickness);
			lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
		}
		final int thickness = linePosition + lineThickness;
		final int width = (horizontal ? maxLength : thickness) + getPaddingLeft() + getPaddingRight();
		final int height = (horizontal ? thickness : maxLength) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size within AT_MOST limits and replaces it under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Uses only the positions from onMeasure, relative to this view, so the l, t, r, b
			// bounds are not needed.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDebugDraw) {
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.RED);
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				// Outlines each child's current bounds in red on top of the drawn children.
				canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false for plain params makes ViewGroup convert them through
		// generateLayoutParams(ViewGroup.LayoutParams), which keeps only the width and height.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Marks spacing as not set, so that the layout's own spacing applies.
		 */
		private static final int NO_SPACING = -1;

		/**
		 * Written by onMeasure and read by onLayout; they are not attributes.
		 */
		int x;
		int y;
		int horizontalSpacing = NO_SPACING;
		int verticalSpacing = NO_SPACING;
		boolean newLine = false;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, RHelper.getResourceIds("styleable.FlowLayout_LayoutParams"));
			try {
				horizontalSpacing = a.getDimensionPixelSize(RHelper.getResource("styleable.FlowLayout_LayoutParams_layout_horizontalSpacing"), NO_SPACING);
				verticalSpacing = a.getDimensionPixelSize(RHelper.getResource("styleable.FlowLayout_LayoutParams_layout_verticalSpacing"), NO_SPACING);
				newLine = a.getBoolean(RHelper.getResource("styleable.FlowLayout_LayoutParams_layout_newLine"), false);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}
	}
}
