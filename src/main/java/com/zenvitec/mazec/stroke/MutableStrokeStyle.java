/*
 * Extends StrokeStyle with setters for its fields so a style can be built up and changed step by
 * step; cloneImmutable() hands out a plain StrokeStyle made from the current values.
 */
package com.zenvitec.mazec.stroke;

/**
 * ストロークスタイル。
 * Mutable StrokeStyle
 * スレッドセーフではありません。更新操作は一度に一つのスレッドに限定してください。
 */

public class MutableStrokeStyle extends StrokeStyle {
    MutableStrokeStyle() {
        super();
    }

    MutableStrokeStyle(StrokeStyle strokeStyle) {
        super(strokeStyle);
    }

    /**
     * Returns a separate StrokeStyle built by the copy constructor, which HwStrokes.setStrokeStyle
     * shares across strokes.
     */
    @Override public StrokeStyle cloneImmutable() {
        return new StrokeStyle(this);
    }

    public void setPenType(int penType) {
        mPenType = penType;
    }

    public void setInk(StrokeInk ink) {
        mInk = ink;
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
    }

    public void setLineWidthRatio(double lineWidthRatio) {
        mLineWidthRatio = lineWidthRatio;
    }

    public void setLineDash(double[] lineDash) {
        if (lineDash != null) {
            // The caller's array is cloned, so later edits to it do not alter this style; null
            // clears the dash.
            mLineDash = lineDash.clone();
        } else {
            mLineDash = null;
        }
    }

    public void setLineWidthType(int lineWidthType) {
        mLineWidthType = lineWidthType;
    }

    public void setCalliAngle(double calliAngle) {
        mCalliAngle = calliAngle;
    }

    public void setCalliRate(double calliRate) {
        mCalliRate = calliRate;
    }

    public void setCalliPaintType(int calliPaintType) {
        mCalliPaintType = calliPaintType;
    }
}
