/*
 * Holds an ordered list of handwritten strokes with a top line and base line that define the
 * writing line, plus lazily computed caches (inner bounds and a stroke-order lookup map) that the
 * mutating methods reset. Geometric edits replace each list entry with what that stroke's
 * transform() returns. The same matrix is applied to the guide lines and to any explicitly set
 * outer bounds. Bounds widen strokes by a line width derived from the stroke style and the line
 * height. Segmentation into character or word blocks flattens every coordinate into arrays for the
 * native MazecRACLibJNI library, and falls back to one block covering everything.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.MazecRACLibJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HwStrokes {

    // 線の太さ、濃さ（細、標準、太、極太）に指定した場合の、文字サイズに対する線幅の計算比率です。
    static private float mLineWidthRatioThin = 0.025f;
    /**
     * Used only for PENTYPE_7NOTES1AGE pens in lineWidthOfStrokeStyle, where each ratio is
     * multiplied by lineHeight(); with a 100-unit line, thin gives 2.5, normal 3.3, semibold 4.5
     * and bold 6.5.
     */
    static private float mLineWidthRatioNormal = 0.033f;
    static private float mLineWidthRatioSemiBold = 0.045f;
    static private float mLineWidthRatioBold = 0.065f;

    /**
     * The copy starts with empty caches, so its inner bounds and stroke-order map are rebuilt on
     * first use; when no outer bounds were set explicitly, the copy also derives them from its own
     * inner bounds.
     */
    @Override public HwStrokes clone() {
		HwStrokes				newInstance;

        // インスタンスを生成します。
		newInstance = new HwStrokes();

        // 属性をコピーします。
        newInstance.setGuidelinesWithTop(mTopLine, mBaseLine);

        // ストロークリストの参照をコピーします。
        //  - ストロークは HwStroke#transform() により変換されるため、immutable なインスタンスと
        //    なるので、要素の参照をコピーするだけにとどめます。
        newInstance.mStrokes.addAll(mStrokes);

        // 矩形はミュータブルなので新しい矩形を clone し設定します。
        if (mOuterBoundsFlag == true) {
            newInstance.setOuterBounds(new RectF(mOuterBounds));
        }

		return newInstance;
    }

    // 指定上端線、下端線での複製。
    public HwStrokes clone(float topLine, float baseLine) {
        HwStrokes               clonedHwStrokes;

        clonedHwStrokes = clone();
        // Rescales only when a line differs; the rescale replaces entries in the copy's own list,
        // leaving this instance's list as it was.
        if (topLine != mTopLine || baseLine != mBaseLine) clonedHwStrokes.updateGuidelinesWithTop(topLine, baseLine);

        return clonedHwStrokes;
    }

    /**
     * Compares only the count and the first and last strokes, so two sets that differ only in the
     * middle strokes compare equal; two empty sets compare equal.
     */
    public boolean isEqual(HwStrokes target) {
		int							strokeCount;

		strokeCount = mStrokes.size();

        // - ストロークの数が異なれば false を返します。
		if (strokeCount != target.strokeCount()) return false;
		// Guide lines are never compared, so two empty sets on different lines are equal.
		if (strokeCount == 0) return true;

		// - 最初と最後の要素を比較します。
		if (mStrokes.get(0).isEqual(target.getStroke(0)) && mStrokes.get(strokeCount - 1).isEqual(target.getStroke(strokeCount - 1))) return true;

        return false;
    }

    // 上端線・下端線を設定します。
	public void setGuidelinesWithTop(float yTop, float yBase) {
		mTopLine = yTop;
		mBaseLine = yBase;
    }

    // 上端線を取得します。
	public float topLine() {
        return mTopLine;
    }

    // 下端線を取得します。
	public float baseLine() {
        return mBaseLine;
    }

    // 上端線・下端線を更新します。
	public void updateGuidelinesWithTop(float yTop, float yBase) {
        if (yTop != mTopLine || yBase != mBaseLine) {
            Matrix					matrix;
            float                   scale;

            // アフィン変換マトリックスを生成します。
            matrix = new Matrix();

            // Maps the old top line to yTop and scales about it by the ratio of heights. With old
            // top 10, base 50 and new top 0, base 20, the scale is 0.5, so y 30 becomes (30 - 10)
            // * 0.5 + 0 = 10 and the old base 50 lands on 20. The current lines must differ,
            // because their distance is the divisor.
            matrix.setTranslate(0, -mTopLine);
            scale = (yBase - yTop) / (mBaseLine - mTopLine);
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, yTop);

            // ストローク全体をアフィン変換します。
			transform(matrix);
        }
    }

    // アフィン変換を行います。
    /**
     * @brief           アフィン変換を行います。
     *
     * @param   m       アフィン変換マトリックス。
     */
	public void transform(Matrix m) {
		int							strokeCount;
		int							strokeIndex;
		HwStroke					stroke;
		float[]						points;

        // ＜geometry＞
		strokeCount = mStrokes.size();
		// Each stroke is replaced by whatever its transform returns, at the same index, so list
		// order is preserved.
		for (strokeIndex = 0; strokeIndex < strokeCount; strokeIndex++) {
			stroke = mStrokes.get(strokeIndex);
			mStrokes.set(strokeIndex, stroke.transform(m));
		}

        if (mOuterBoundsFlag == true) {
            // An explicitly set outer rectangle is mapped in place, and mapRect stores the
            // axis-aligned bounds of the mapped corners; when none is set, outerBounds() derives
            // it from the recomputed inner bounds instead.
            m.mapRect(mOuterBounds);
        }

        // ＜cache＞
        mInnerBoundsFlag = false;

        // Dropped because the map would still return the pre-transform entries.
        mStrokeMap = null;

        // ＜attribute＞
        points = new float[] { 0, mTopLine, 0, mBaseLine };
        // The lines are mapped as the points (0, top) and (0, base), and only the resulting y
        // values are kept, so a purely horizontal translation such as shift() leaves them
        // unchanged.
        m.mapPoints(points);
        mTopLine = points[1];
        mBaseLine = points[3];
    }

    // 平行移動を行います。
    /**
     * @brief       平行移動を行います。
     * @param shift 移動量。
     */
    public void shift(float shift) {
        Matrix					matrix;

        matrix = new Matrix();
        matrix.setTranslate(shift, 0);
		transform(matrix);
    }

    public List<StrokeBlock> divideToWordStrokes(float wordspacingCoef) {
        return divideToStrokes(wordspacingCoef, true);
    }

    public List<StrokeBlock> divideToCharStrokes() {
        return divideToStrokes(0f, false);
    }

    // StrokeBlockArray を取得します。
    private List<StrokeBlock> divideToStrokes(float wordspacingCoef, boolean byWord) {
        float[]                     xcords;
        float[]                     ycords;
        long[]						strokeOrders;
        StrokeBlock[]               strokeBlockArray;
        List<PointF>				points;
        PointF						point;
        HwStroke					stroke;
        List<HwStroke>				hwStrokes;
        int[]                       coordinateCountArray;
        int							strokeCount;
        int							strokeIndex;
        int							totalCount;
        int							coordIndex;
        int							iPnt;
        int							nPnt;

        // 座標数を求めます。
        hwStrokes = mStrokes;
        // Two passes over the strokes. The first records each stroke's point count and stroke
        // order and sums the counts, so the flat arrays can be sized exactly. For example, strokes
        // of 3 and 2 points give counts {3, 2} and arrays of length 5, with entries 0-2 from the
        // first stroke and 3-4 from the second.
        strokeCount = hwStrokes.size();
        coordinateCountArray = new int[strokeCount];
        strokeOrders = new long[strokeCount];
        totalCount = 0;
        for (strokeIndex = 0; strokeIndex < strokeCount; strokeIndex++) {
            stroke = hwStrokes.get(strokeIndex);
            points = stroke.points();
            nPnt = points.size();
            coordinateCountArray[strokeIndex] = nPnt;
            strokeOrders[strokeIndex] = stroke.strokeOrder();
            totalCount += nPnt;
        }

        // 座標格納用の配列を生成します。
        xcords = new float[totalCount];
        ycords = new float[totalCount];

        // 座標をコピーします。
        coordIndex = 0;
        for (strokeIndex = 0; strokeIndex < strokeCount; strokeIndex++) {
            stroke = hwStrokes.get(strokeIndex);
            points = stroke.points();
            nPnt = points.size();
            for (iPnt = 0; iPnt < nPnt; iPnt++) {
                point = points.get(iPnt);
                xcords[coordIndex] = point.x;
                ycords[coordIndex] = point.y;
                ++coordIndex;
            }
        }

        // StrokeBlockArray を取得します。
        if (byWord == true) {
            // The native call gets the parallel x/y arrays, the per-stroke counts, the stroke
            // orders and the guide lines; the char variant has no spacing argument, so the
            // coefficient is unused on that path.
            strokeBlockArray = MazecRACLibJNI.getWordStrokeBlocks(xcords, ycords, coordinateCountArray, strokeOrders, null, strokeCount, mTopLine, mBaseLine, wordspacingCoef);
        } else {
            strokeBlockArray = MazecRACLibJNI.getCharStrokeBlocks(xcords, ycords, coordinateCountArray, strokeOrders, null, strokeCount, mTopLine, mBaseLine);
        }
        // When the native call returns null, one block covers everything: this instance's inner
        // and outer bounds and every stroke order in list order.
        if (strokeBlockArray == null) {
            RectF                   ir;
            RectF                   or;
            StrokeBlock             strokeBlock;

            ir = this.innerBounds();
            or = this.outerBounds();
            strokeBlock = new StrokeBlock(ir.left, ir.top, ir.right, ir.bottom, or.left, or.top, or.right, or.bottom, strokeOrders);
            strokeBlockArray = new StrokeBlock[1];
            strokeBlockArray[0] = strokeBlock;
        }

        // Arrays.asList gives a fixed-size list backed by the array, so blocks cannot be added to
        // or removed from it.
        return Arrays.asList(strokeBlockArray);
    }

    // ストロークインスタンスを指定された幅の範囲内に可能な限り結合します。
    /**
     * @bref 引数のHwStrokes配列を先頭から可能な限り結合します。結合するものがなかった場合は0を返します。
     * @param strokesArray 結合対象のストローク配列
     * @param width 追加時にこの範囲を超えると追加しません。
     * @return 追加したArrayのカウント
     */
    public int mergeStrokesArray(List<HwStrokes> strokesArray, float width) {
        int             rc;
        Matrix          ms;
        HwStrokes       rs;
        int             si;
        int             sn;
        float           leftGap;
        float           rTopLine;
        float           rBaseLine;
        float           scale;
        boolean         isEmpty;

        // Each input HwStrokes is rescaled and moved in place onto this instance's guide lines,
        // then its strokes are appended. The first input starts at x offset 0, and each later one
        // starts at the previous one's outer right edge.
        rc = 0;
        ms = new Matrix();
        isEmpty = true;
        leftGap = 0f;
        sn = strokesArray.size();
        for (si = 0;si < sn;si++) {
            rs = strokesArray.get(si);

            // 移動・拡縮させます。
            rTopLine = rs.topLine();
            rBaseLine = rs.baseLine();
            ms.setTranslate(0f, -rTopLine);
            // Ratio of this line height to the input's, with both signs flipping together. With
            // this top 0, base 100 and input top 10, base 60, the scale is -100 / -50 = 2, so the
            // input's top maps to 0 and its base to 100.
            scale = (mTopLine - mBaseLine) / (rTopLine - rBaseLine);
            ms.postScale(scale, scale);
            ms.postTranslate(0f, mTopLine);
            ms.postTranslate(leftGap, 0f);
            // The transform changes the caller's HwStrokes, including the one that stops the loop,
            // which is moved but not appended.
            rs.transform(ms);

            // 既にストロークがある場合は、指定された幅を超えないかチェックします。
            if(width > 0) {
                // The width limit applies once this instance has content, detected either by an
                // earlier pass or by a positive outer right edge. An input whose inner bounds end
                // right of width stops the merge, and the remaining inputs are not processed. With
                // width <= 0, every input is appended.
                if (isEmpty == false || this.outerBounds().right > 0) {
                    isEmpty = false;
                    if (width < rs.innerBounds().right) {
                        break;
                    }
                }
            }

            // 全体からはみ出さない限りは結合します。
            this.addStrokes(rs);
            rc++;

            // 次の配列は結合した配列の右端から配置します。
            leftGap = rs.outerBounds().right;
        }

        return rc;
    }

    public List<PointF> points() {
        ArrayList<PointF>       rs;
        int                     si;
        int                     sn;
        HwStroke                stroke;

        // The list is new, but it holds the PointF elements of each stroke's points() list, in
        // stroke order.
        rs = new ArrayList<PointF>();
        sn = mStrokes.size();
        for (si = 0;si < sn;si++) {
            stroke = mStrokes.get(si);
            rs.addAll(stroke.points());
        }

        return rs;
    }

    // 指定されたストロークのみを移動させます。
    public void shiftStrokes(float shiftWidth, List<HwStroke> hwStrokes) {
        Matrix                  ma;
        int                     si;
        int                     sn;
        HwStroke                eStroke;
        HwStroke                aStroke;

        ma = new Matrix();
        ma.setTranslate(shiftWidth, 0f);

        // For each requested stroke, only the first held stroke matching by isEqual is moved, and
        // requests with no match are ignored; the cost is requested count times held count
        // comparisons.
        sn = mStrokes.size();
        for(si = 0;si<hwStrokes.size();si++) {
            aStroke = hwStrokes.get(si);
            for(int osi=0;osi<sn;osi++) {
                eStroke = mStrokes.get(osi);
                if(eStroke.isEqual(aStroke)) {
                    mStrokes.set(osi, eStroke.transform(ma));
                    break;
                }
            }
        }

        // Reset even when nothing matched. Resetting mOuterBoundsFlag here, as in the other list
        // edits, discards bounds set through setOuterBounds, so outerBounds() falls back to inner
        // bounds.
        mCenterOfGravityFlag = false;
        mOuterBoundsFlag = false;
        mInnerBoundsFlag = false;
        mStrokeMap = null;
    }

    // 指定幅の空間を挿入します。
    public void insertSpace(float baseX, float insertWidth) {
        Matrix                  ma;
        int                     si;
        int                     sn;
        boolean                 updatedFlag;
        HwStroke                eStroke;
        float                   xCog;

        ma = new Matrix();
        ma.setTranslate(insertWidth, 0f);

        sn = mStrokes.size();
        updatedFlag = false;
        for(si = 0;si<sn;si++) {
            eStroke = mStrokes.get(si);
            // A stroke is on the right when its horizontal centre of gravity is at or past baseX,
            // the same rule getRightStrokes uses; a stroke straddling baseX moves as a whole.
            xCog = eStroke.xCenterOfGravity();
            if(baseX <= xCog) {
                mStrokes.set(si, eStroke.transform(ma));
                updatedFlag = true;
            }
        }

        if(updatedFlag == true) {
            mCenterOfGravityFlag = false;
            mOuterBoundsFlag = false;
            mInnerBoundsFlag = false;

            mStrokeMap = null;
        }
    }

    // 指定幅の空間を削除します。
    /**
     * @brief 空間を削除します。
     * @param baseX 削除範囲の右端位置
     * @param deleteWidth 削除幅
     */
    public void deleteSpace(float baseX, float deleteWidth) {
        Matrix                  ma;
        int                     si;
        int                     sn;
        HwStroke                eStroke;
        float                   xCog;
        float                   deBaseX;

        ma = new Matrix();
        ma.setTranslate(-deleteWidth, 0f);

        // Strokes centred at or right of baseX shift left by deleteWidth, those centred in [baseX
        // - deleteWidth, baseX) are removed, and the rest stay. With baseX 100 and deleteWidth 30,
        // a centre of 120 moves to 90, a centre of 80 is removed, and a centre of 60 is untouched.
        deBaseX = baseX - deleteWidth;
        sn = mStrokes.size();
        // Walking backwards keeps the indices of not-yet-visited strokes valid after a remove.
        for(si = sn-1;si>=0;si--) {
            eStroke = mStrokes.get(si);
            xCog = eStroke.xCenterOfGravity();
            if(baseX<=xCog) {
                mStrokes.set(si, eStroke.transform(ma));
            } else if(deBaseX<=xCog) {
                mStrokes.remove(si);
            }
        }

        mCenterOfGravityFlag = false;
        mOuterBoundsFlag = false;
        mInnerBoundsFlag = false;

        mStrokeMap = null;
    }

    // 指定されたストロークを置き換えます。
    public void replaceStroke(HwStroke srcStroke, HwStroke[] dstStrokes) {
        int                     si;
        int                     di;

        // indexOf matches by equals, whereas removeStroke and shiftStrokes use isEqual; nothing
        // happens when srcStroke is absent.
        di = mStrokes.indexOf(srcStroke);
        if(di>=0) {
            mStrokes.remove(di);
            // 後ろから同じ位置に挿入することで、元の順序で並べます。
            for(si=dstStrokes.length-1;si>=0;si--) {
                mStrokes.add(di, dstStrokes[si]);
            }

            mCenterOfGravityFlag = false;
            mOuterBoundsFlag = false;
            mInnerBoundsFlag = false;

            mStrokeMap = null;
        }
    }

    public void replaceStroke(HwStroke srcStroke, HwStroke dstStroke) {
        int                     di;

        di = mStrokes.indexOf(srcStroke);
        if(di>=0) {
            mStrokes.set(di, dstStroke);

            mCenterOfGravityFlag = false;
            mOuterBoundsFlag = false;
            mInnerBoundsFlag = false;

            mStrokeMap = null;
        }
    }

    // 内接矩形を計算します。
    /**
     * @brief       内接矩形を計算します。
     * @return      内接矩形。
     */
    public RectF innerBounds() {
        // Returns the cached rectangle itself, so a caller that changes it changes the cache until
        // the next recompute.
        if (mInnerBoundsFlag == false) {
            calcInnerBounds();
        }

        return mInnerBounds;
    }

    // 内接矩形を計算します。
    /**
     * @brief       内接矩形を計算します。
     */
    private void calcInnerBounds() {
        RectF                   result;
        RectF                   bounds;
        int                     strokeCount;
        StrokeStyle             curStyle;
        int                     strokeIndex;
        HwStroke                stroke;
        StrokeStyle             style;
        float                   lineWidth;

        // 矩形インスタンスを生成します。
        if (mInnerBounds == null) {
            // The same RectF is reused across recomputes, so a rectangle obtained earlier from
            // innerBounds() shows the new values; with no strokes, it stays empty.
            mInnerBounds = bounds = new RectF();
        } else {
            bounds = mInnerBounds;
            bounds.setEmpty();
        }

        strokeCount = mStrokes.size();

        curStyle = null;
        lineWidth = 1.0f;

        if (strokeCount > 0) {
            // 最初の筆画のバウンディングボックスで内接矩形を初期化します。
            result = bounds;
            // The loop then widens every stroke, the first included, by its line width and unions
            // the result in.
            result.set(mStrokes.get(0).bounds());

            for (strokeIndex = 0; strokeIndex < strokeCount; strokeIndex++) {
                stroke = mStrokes.get(strokeIndex);
                // ストロークスタイルを取得します。
				style = stroke.getStrokeStyle();
                // ストロークスタイルが変わったかの判定を行います。
                if (style.equals(curStyle) != true) {
                    // ペンの太さの取得を行います。
    			    lineWidth = this.lineWidthOfStrokeStyle(style);
                    // 現在のストロークスタイルを保持します。
    			    curStyle = style;
                }

				// ストロークのバウンディングに線幅を乗じた矩形を取得します。
				stroke.boundsWithLineWidth(lineWidth, mWorkRect);

                // 内接矩形を拡張します。
				result.union(mWorkRect);
			}
        }

        mInnerBoundsFlag = true;
    }

    // 指定されたストロークスタイルでのバウンディングボックスを取得します。
    /**
     * - 外接矩形(outerBounds)はストロークスタイルが変わっていると再計算が必要なので、そのような場合に使用します。
     * - ストロークやストロークスタイルのキャッシュは行いません。
     * @return      外接矩形。
     */
    public RectF boundsWithStrokeStyle(StrokeStyle style, RectF destRect) {
        RectF                   r;
        float                   lw;
        ArrayList<HwStroke>     strokes;
        HwStroke                stroke;

        // The caller's rectangle is cleared and filled, or a new one is made; strokes, guide lines
        // and cached bounds are not changed, though mWorkRect serves as scratch.
        if(destRect == null) destRect = new RectF();
        else destRect.setEmpty();

        r = destRect;
        strokes = mStrokes;
        lw = lineWidthOfStrokeStyle(style);
        for(int si=0, sn=strokes.size();si<sn;si++) {
            stroke = strokes.get(si);

            // Every stroke uses the single width from the given style rather than its own style.
            stroke.boundsWithLineWidth(lw, mWorkRect);
            r.union(mWorkRect);
        }

        return r;
    }

    // 外接矩形を計算します。
    /**
     * @brief       外接矩形を計算します。
     * @return      外接矩形。
     */
    public RectF outerBounds() {
        // An explicit rectangle is returned as the stored object; otherwise a fresh copy of the
        // inner bounds is returned.
        return mOuterBoundsFlag ? mOuterBounds : new RectF(innerBounds());
    }

    // 外接矩形を設定します。
    /**
     * @brief       外接矩形を設定します。
     * @param bounds        外接矩形。
     */
    public void setOuterBounds(RectF bounds) {
        // Stored by reference and later mapped in place by transform; the stroke-list edits reset
        // the flag and so drop it.
        mOuterBounds = bounds;
        mOuterBoundsFlag = true;
    }

	// ストローク数を求めます。
	public int strokeCount() {
		return mStrokes.size();
	}

	// 指定されたインデックスの筆画を取得します。
	public HwStroke getStroke(int strokeIndex) {
		return mStrokes.get(strokeIndex);
	}

    /**
     * @brief StrokeOrderよりHwStrokeを取得します。
     *        この中でMapのキャッシュを行っています。
     */
    public HwStroke getStrokeByStrokeOrder(long strokeOrder) {
        int                     si;
        int                     sn;
        HwStroke                stroke;

        // Built lazily from the current list. If two strokes share a stroke order, the later one
        // in the list wins, and an unknown order returns null.
        if(mStrokeMap == null) {
            sn = mStrokes.size();
            mStrokeMap = new HashMap<Long, HwStroke>(sn);
            for(si=0;si<sn;si++) {
                stroke = mStrokes.get(si);
                mStrokeMap.put(stroke.strokeOrder(), stroke);
            }
        }

        return mStrokeMap.get(strokeOrder);
    }

    // ストロークを配列として取得します。
    public List<HwStroke> getStrokes() {
        // The live list; changes made through it skip the cache resets the mutating methods
        // perform.
        return mStrokes;
    }

    // ストロークを追加します。
    public void addStroke(HwStroke stroke) {
        mStrokes.add(stroke);

        // - 各種属性を補正します。
        mCenterOfGravityFlag = false;
        mOuterBoundsFlag = false;
        mInnerBoundsFlag = false;

        mStrokeMap = null;
    }

    // ストロークを追加します。
    public void addStrokes(HwStrokes hwStrokes) {
        // Appends the other set's stroke instances without removing them from it; its guide lines
        // are not applied, so mergeStrokesArray aligns each input first.
        mStrokes.addAll(hwStrokes.getStrokes());

        // - 各種属性を補正します。
        mCenterOfGravityFlag = false;
        mOuterBoundsFlag = false;
        mInnerBoundsFlag = false;

        mStrokeMap = null;
    }

    // ストロークを設定します。
    public void setStrokes(List<HwStroke> strokes) {
        mStrokes.clear();
        mStrokes.addAll(strokes);

        // - 各種属性を補正します。
        mCenterOfGravityFlag = false;
        mOuterBoundsFlag = false;
        mInnerBoundsFlag = false;

        mStrokeMap = null;
    }

    // 最も左に配置されているポイントを取得します。
    public PointF getLeftMostPoint() {
        PointF                  point;
        int                     strokeCount;
        int                     strokeIndex;
        HwStroke                stroke;
        List<PointF>            pointList;
        int                     pointCount;
        int                     pointIndex;
        float                   leftMostX;

        // 初期化します。
        leftMostX = Float.MAX_VALUE;
        point = null;

        strokeCount = mStrokes.size();
        for (strokeIndex = 0; strokeIndex < strokeCount; strokeIndex++) {
            stroke = mStrokes.get(strokeIndex);
            pointList = stroke.points();
            pointCount = pointList.size();
            for (pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                PointF p = pointList.get(pointIndex);
                // The strict comparison keeps the first point among equal x values. The result is
                // null when there are no points, and otherwise it is the element from that
                // stroke's points() list.
                if (p.x < leftMostX) {
                    leftMostX = p.x;
                    point = p;
                }
            }
        }

        return point;
    }

    // 指定されたストロークを削除します。
    /**
     * @brief       指定されたストロークを削除します。
     * @param stroke        ストローク。
     * @return      削除した筆画のインデックス。削除できなかった場合、-1を返します。
     */
    public int removeStroke(HwStroke stroke) {
        int                     index;
        int                     strokeCount;
        HwStroke                s;

        strokeCount = mStrokes.size();
        for (index = 0; index < strokeCount; index++) {
            s = mStrokes.get(index);
            if (s.isEqual(stroke) == true) {
                mStrokes.remove(index);

                // - 各種属性を補正します。
                mCenterOfGravityFlag = false;
                mOuterBoundsFlag = false;
                mInnerBoundsFlag = false;

                mStrokeMap = null;

                return index;
            }
        }

        return -1;
    }

	// 指定されたStrokeOrderのストロークを削除します。
    /**
     * @brief       指定されたStrokeOrderのストロークを削除します。
     * @param strokeOrder   StrokeOrderの値。
     * @return      削除した筆画のインデックス。削除できなかった場合、-1を返します。
     */
    public int removeStroke(long strokeOrder) {
        int                     index;
        int                     strokeCount;
        HwStroke                s;

        strokeCount = mStrokes.size();
        for (index = 0; index < strokeCount; index++) {
            s = mStrokes.get(index);
            // Only the first stroke with this order is removed; it is found by scanning, not
            // through mStrokeMap.
            if (s.strokeOrder() == strokeOrder) {
                mStrokes.remove(index);

                // - 各種属性を補正します。
                mCenterOfGravityFlag = false;
                mOuterBoundsFlag = false;
                mInnerBoundsFlag = false;

                mStrokeMap = null;

                return index;
            }
        }

        return -1;
    }

    // 全てのストロークを削除します。
    public void removeAllStrokes() {
        // - ストロークを削除します。
        mStrokes.clear();

        // - 各種属性を補正します。
        mCenterOfGravityFlag = false;
        mOuterBoundsFlag = false;
        mInnerBoundsFlag = false;

        mStrokeMap = null;
    }

    // 最後のストロークを取り除きます。
    /**
     * @brief 最後のストロークを取り除きます。
     *
     * @return 取り除いたストローク。存在しない場合null。
     */
    public HwStroke removeLastStroke() {
        HwStroke                stroke;
        int                     index;

        index = mStrokes.size();
        if (index == 0) {
            stroke = null;
        } else {
            stroke = mStrokes.remove(index - 1);
            mCenterOfGravityFlag = false;
            mOuterBoundsFlag = false;
            mInnerBoundsFlag = false;

            mStrokeMap = null;
        }

        return stroke;
    }

    // 一文字あたりの高さを取得します。
    /**
     * @brief 上端線から下端線までの高さを取得します。
     */
    public float lineHeight() {
        // Positive when the base line lies below the top line in y-down coordinates; a zero or
        // negative height makes lineWidthOfStrokeStyle fall back to 1.0.
        return mBaseLine - mTopLine;
    }

    // ストロークスタイルより線の太さを取得します。
    public float lineWidthOfStrokeStyle(StrokeStyle style) {
        float       baseHeight;
        float       lineWidth;

        // 文字の高さを取得します。
        baseHeight = lineHeight();

        // - 各文字の、基本の線幅
        if (baseHeight > 0.0f) {
            // The 7NOTES1AGE pen picks a fixed ratio of the line height by width type, with
            // unknown types treated as normal. Other pens scale the style's ratio against
            // STANDARD_CHARACTER_HEIGHT: a ratio of 0.4 with a 120-unit line gives 0.4 * 120 / 12
            // = 4.0.
            if (style.getPenType() == StrokeConstants.PENTYPE_7NOTES1AGE) {
                switch (style.getLineWidthType()) {
                    case StrokeConstants.LINEWIDTHTYPE_THIN:
                        // 細の場合
                        lineWidth = baseHeight * mLineWidthRatioThin;
                        break;
                    case StrokeConstants.LINEWIDTHTYPE_SEMIBOLD:
                        // 太の場合
                        lineWidth = baseHeight * mLineWidthRatioSemiBold;
                        break;
                    case StrokeConstants.LINEWIDTHTYPE_BOLD:
                        // 極太の場合
                        lineWidth = baseHeight * mLineWidthRatioBold;
                        break;
                    case StrokeConstants.LINEWIDTHTYPE_NORMAL:
                    default:
                        // 標準の場合
                        lineWidth = baseHeight * mLineWidthRatioNormal;
                        break;
                }

            } else {
                lineWidth = (float)style.getLineWidthRatio() * baseHeight / StrokeConstants.STANDARD_CHARACTER_HEIGHT;
            }
        } else {
            lineWidth = 1.0f;
        }
        return lineWidth;
    }

    /**
     * 現在のHwStrokesの全ての筆画に指定のストロークスタイルを設定します。
     *
     * @param strokeStyle
     *        筆画スタイル。
     */
    public void setStrokeStyle(StrokeStyle strokeStyle) {
        StrokeStyle             bs;

        // Taken once and assigned to every stroke, so all strokes share that one instance.
        bs = strokeStyle.cloneImmutable();

        for(HwStroke st:mStrokes) {
            st.setStrokeStyle(bs);
        }
    }

    public static Set<HwStroke> getRightStrokes(HwStrokes hwStrokes, float x, Set<HwStroke> itemsToMove) {
        int                     stkCnt;
        HwStroke                stroke;

        // A given set is cleared and reused, saving an allocation per call. It is filled with the
        // strokes whose centre of gravity is at or right of x, which matches insertSpace.
        if(itemsToMove == null) itemsToMove = new HashSet<>();
        else itemsToMove.clear();

        stkCnt = hwStrokes.strokeCount();
        for (int i = 0; i < stkCnt; i++) {
            stroke = hwStrokes.getStroke(i);

            if (stroke.xCenterOfGravity() >= x) {
                itemsToMove.add(stroke);
            }
        }

        return itemsToMove;
    }

    // 文字列行の上端線です。
    private float							mTopLine						= 0.0f;
	// 文字列行の下端線です。
    private float							mBaseLine						= 0.0f;

    private RectF mInnerBounds = null;
    private RectF mOuterBounds = null;

    private HashMap<Long, HwStroke> mStrokeMap = null;

    // 矩形がキャッシュされているかのストック。
    private boolean                     mInnerBoundsFlag = false;
    private boolean                     mOuterBoundsFlag = false;
    // 重心がキャッシュされているかのストック。
    private boolean                                                 mCenterOfGravityFlag			= false;

    private ArrayList<HwStroke>				mStrokes						= new ArrayList<HwStroke>();
	// 作業用の矩形域です。
	private RectF							mWorkRect						= new RectF();
}
