/*
 * Base for stroke renderers. Subclasses build a Drawable for an HwStroke and handle live input
 * through addPoint, endStroke and cancelStroke. The base draw methods render a Drawable with the
 * given style and the optional resolver. The overloads without a matrix look Drawables up in, and
 * add them to, a per-stroke HashMap whose entries stay until clearPathCache() empties it. The
 * matrix overloads build a fresh Drawable on every call.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.zenvitec.mazec.stroke.drawable.Drawable;

import java.util.HashMap;

public abstract class StrokeDrawer {
    /**
     * Filled only by draw(Canvas, StrokeStyle, HwStroke), and grows with each distinct stroke
     * drawn until clearPathCache().
     */
    protected HashMap<HwStroke, Drawable> mStrokeDrawableMap = new HashMap<HwStroke, Drawable>();
    protected HwStroke mHwStroke = null;
    protected StrokeStyleResolver mStyleResolver = null;

    public abstract boolean canDraw(StrokeStyle style);

    // 描画データを準備します。
    public abstract Drawable drawableForStroke(HwStroke hwStroke);
    public abstract Drawable getCurrentDrawable();

    public void attachHwStroke(HwStroke hwStroke) {
        mHwStroke = hwStroke;
    }

    public void setStrokeStyleResolver(StrokeStyleResolver strokeStyleResolver) {
        mStyleResolver = strokeStyleResolver;
    }

    public void clearPathCache() {
        mStrokeDrawableMap.clear();
    }

    public abstract RectF addPoint(StrokeTouch touch);
    public abstract RectF endStroke();
    public abstract void cancelStroke();

    /**
     * Draws with the stroke's own style through the cached path.
     */
    public void draw(Canvas canvas, HwStroke hwStroke) {
        draw(canvas, hwStroke.getStrokeStyle(), hwStroke);
    }

    public void draw(Canvas canvas, Matrix matrix, HwStroke hwStroke) {
        draw(canvas, hwStroke.getStrokeStyle(), matrix, hwStroke);
    }

    public void draw(Canvas canvas, StrokeStyle strokeStyle, HwStroke hwStroke) {
        Drawable drawable = mStrokeDrawableMap.get(hwStroke);
        // キャッシュに無い場合は描画データを生成して登録します。
        if (drawable == null) {
            drawable = drawableForStroke(hwStroke);
            if(drawable == null) return;
            mStrokeDrawableMap.put(hwStroke, drawable);
        }
        // The style passed in, not the stroke's own, goes to the Drawable, so one cached Drawable
        // can be drawn in different styles.
        drawable.draw(canvas, strokeStyle, mStyleResolver, false);
    }

    public void draw(Canvas canvas, StrokeStyle strokeStyle, Matrix matrix, HwStroke hwStroke) {
        // This overload neither reads nor fills the cache, so a Drawable is built on every call;
        // as in the other path, nothing is drawn when no Drawable can be made.
        Drawable drawable = drawableForStroke(hwStroke);
        if(drawable == null) return;

        if(matrix == null) {
            drawable.draw(canvas, strokeStyle, mStyleResolver, false);
        } else {
            // 座標系を変換させます。
            drawable = drawable.transform(matrix);

            // 描画します。
            drawable.draw(canvas, strokeStyle, mStyleResolver, false);
        }
    }
}
