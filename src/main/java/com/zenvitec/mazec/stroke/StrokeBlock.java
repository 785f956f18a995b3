package com.zenvitec.mazec.stroke;

import android.graphics.RectF;

/**
 * One block from stroke division: inner and outer rectangles and the stroke orders it holds.
 */
public class StrokeBlock {
    public RectF      innerBounds = null;
    public RectF      outerBounds = null;
    public long[]     strokeOrders = null;

    /**
     * StrokeBlock クラスのインスタンスを生成します。
     * @param irLeft            innerBounds の left
     * @param irTop             innerBounds の top
     * @param irRight           innerBounds の right
     * @param irBottom          innerBounds の bottom
     * @param orLeft            outerBounds の left
     * @param orTop             outerBounds の top
     * @param orRight           outerBounds の right
     * @param orBottom          outerBounds の bottom
     * @param strokeOrders      StrokeOrders 配列
     */
    public StrokeBlock(float irLeft, float irTop, float irRight, float irBottom,
                       float orLeft, float orTop, float orRight, float orBottom,
                       long[] strokeOrders) {
        // 内接矩形を生成します。
        innerBounds = new RectF(irLeft, irTop, irRight, irBottom);
        // 外接矩形を生成します。
        outerBounds = new RectF(orLeft, orTop, orRight, orBottom);
        // StrokeOrders 配列を複製します。
        this.strokeOrders = new long[strokeOrders.length];
        // The array is copied so the caller's array can be reused; a null strokeOrders throws
        // NullPointerException.
        System.arraycopy(strokeOrders, 0, this.strokeOrders, 0, strokeOrders.length);
    }
}
