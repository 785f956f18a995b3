/*
 * Holds the handwritten strokes being edited, the four guideline Y values and a set of listeners,
 * and makes every change to the stroke set. Most editing operations (delete, insert or remove
 * space, replace, clear) first clone mStrokes as a snapshot, then change mStrokes and bump the
 * action counter. They then diff the snapshot against the result by stroke order, which tells
 * listeners which strokes were added and removed. Strokes arriving from a canvas with other
 * guidelines are rescaled into this model's guideline space. For recognition, the strokes are
 * split into blocks, re-reduced and moved so each block starts at x 0 with the baseline at y 0.
 */
package com.zenvitec.mazec.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.ci.LineReducer;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.StrokeBlock;
import com.zenvitec.mazec.stroke.StrokeConstants;
import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HwStrokesModel {
    private HwStrokes mStrokes = null;
    private ArrayList<HwStrokeListener> mListeners = new ArrayList<HwStrokeListener>();
    /**
     * Starts at the wall-clock time in milliseconds but afterwards only grows by one per change,
     * so callers can compare two readings to see whether strokes or guidelines changed in between.
     */
    private long mLastStrokeRelatedActionTime = System.currentTimeMillis();

    /**
     * Multiplied by the outer guideline height in setStrokes to give the width limit passed to
     * mergeStrokesArray.
     */
    public static final int MAX_VIEW_WIDTH_COEF = 10;
    /**
     * Assigned to the reducer's delta before points are re-reduced in
     * diviededStrokesListByStrokeBlocks, and copied into each re-reduced stroke with
     * setLineReduceDelta.
     */
    private static final double INPUT_LINEREDUCER_DELTA = 0.75;

    /* guideline Ys (canvas Y coordinate) */
    private float mTopLine = 0f;
    /**
     * Starts 100 below mTopLine; addStroke(HwStroke, float, float) maps incoming strokes so their
     * top and bottom lines land on mTopLine and mBaseLine.
     */
    private float mBaseLine = 100f;
    /**
     * mGuidelineTop and mGuidelineBottom are the outer guidelines; only their difference is used,
     * by getHeight and setStrokes, while the inner pair is also passed to mStrokes.
     */
    private float mGuidelineTop = 0f;
    private float mGuidelineBottom = 100f;

    public HwStrokesModel() {
        // mStrokes is assigned here and never reassigned, so the other methods use it without null
        // checks; its guidelines start as the defaults 0 and 100.
        this.mStrokes = new HwStrokes();
        this.mStrokes.setGuidelinesWithTop(this.mTopLine, this.mBaseLine);
    }

    public void addListener(HwStrokeListener listener) {
        this.mListeners.add(listener);
    }

    public void removeListener(HwStrokeListener listener) {
        this.mListeners.remove(listener);
    }

    public void clearListeners() {
        this.mListeners.clear();
    }

    /**
     * Returns the new value, so a caller can keep it as a marker for the change it just made.
     */
    public long updateLastStrokeRelatedActionTime() {
        return ++this.mLastStrokeRelatedActionTime;
    }

    public long getLastStrokeRelatedActionTime() {
        return this.mLastStrokeRelatedActionTime;
    }

    public boolean hasStrokes() {
        return this.mStrokes.strokeCount() > 0;
    }

    /**
     * Returns the live set, so changes made through it skip the snapshot, diff and listener
     * notification done by the editing methods here.
     */
    public HwStrokes getHwStrokes() {
        return this.mStrokes;
    }
    public HwStrokes getHwStrokes(Matrix matrix) {
        // The matrix is applied to the result of clone() rather than to mStrokes; a null matrix
        // returns the clone untransformed.
        HwStrokes ss = this.mStrokes.clone();
        if(matrix != null) {
            ss.transform(matrix);
        }
        return ss;
    }

    public void addStroke(HwStroke stroke,float topy, float bottomy){

        if(mTopLine != topy || mBaseLine != bottomy){
            // transform 
            Matrix matrix = new Matrix();
            float ratio = (mBaseLine - mTopLine)/(bottomy - topy);
            matrix.setTranslate(0f, -topy);
            matrix.postScale(ratio, ratio);
            matrix.postTranslate(0,mTopLine);
            stroke = stroke.transform(matrix);
        }
        // Whenever rescaling ran, the stored and reported stroke is the transformed one, not the
        // caller's object.
        this.mStrokes.addStroke(stroke);
        this.updateLastStrokeRelatedActionTime();

        // listener
        List<HwStroke> added = new ArrayList<HwStroke>();
        added.add(stroke);
        for (HwStrokeListener l : this.mListeners) {
            // Passes null as the removed list, unlike fireStrokeUpdate, which passes an empty
            // list, so listeners must accept both.
            l.notifyStrokeUpdated(added, null);
        }
    }

    /**
     * Adds without rescaling and without bumping the action counter, and notifies with a null
     * removed list as the other overload does.
     */
    public void addStroke(HwStroke stroke) {
        this.mStrokes.addStroke(stroke);
        List<HwStroke> added = new ArrayList<HwStroke>();
        added.add(stroke);
        for (HwStrokeListener l : this.mListeners) {
            l.notifyStrokeUpdated(added, null);
        }
    }

    /*
     * Divide stroke sub-sets (character-basis or word-basis). to use HWR
     */
    public List<StrokeBlock> getStrokeBlocks(float wordspacingCoef) {
        List<StrokeBlock> strokeBlocks = null;
        // Any positive coefficient selects word division with that spacing; zero or negative
        // selects character division.
        if (wordspacingCoef > 0) {
            strokeBlocks = this.mStrokes.divideToWordStrokes(wordspacingCoef);
        } else {
            strokeBlocks = this.mStrokes.divideToCharStrokes();
        }
        return strokeBlocks;
    }

    public List<HwStrokes> diviedeStrokesListForKakinagashi(float wordspacingCoef) {
        List<StrokeBlock> strokeBlocks = getStrokeBlocks(wordspacingCoef);
        return diviededStrokesListByStrokeBlocks(strokeBlocks);
    }

    public List<HwStrokes> diviededStrokesListByStrokeBlocks(List<StrokeBlock> strokeBlocks) {
        return diviededStrokesListByStrokeBlocks(this.mStrokes, strokeBlocks);
    }

    /**
     * Builds one HwStrokes per block, in block order, holding the block's strokes looked up by
     * order in the given set; orders with no matching stroke are skipped, so a block may yield an
     * empty set.
     */
    public List<HwStrokes> diviededStrokesListByStrokeBlocks(HwStrokes strokes, List<StrokeBlock> strokeBlocks) {
        int n = strokeBlocks.size();
        List<HwStrokes> ssList = new ArrayList<>(n);

        //strokeBlocks -> ssList
        float xLast = 0.0f;
        Matrix matrix = new Matrix();
        // One reducer is created lazily and reused for every stroke via initSequential; its
        // pen-attribute list is allocated when the first stroke with pen type 4 needs it.
        LineReducer lr = null;
        for(StrokeBlock strokeBlock:strokeBlocks) {
            HwStrokes ss = new HwStrokes();
            ss.setGuidelinesWithTop(mTopLine,mBaseLine);
            //kakinagashi
            long orders[] = strokeBlock.strokeOrders;
            for(long order:orders) {
                HwStroke st = strokes.getStrokeByStrokeOrder(order);
                if(st != null) {
                    //re-reduce points
                    int penType = st.getStrokeStyle().getPenType();
                    List<StrokeTouch> orgPts = st.getLineReduceOriginalPoints();
                    // Only strokes that still carry their pre-reduction points are re-reduced; the
                    // others are added as they are.
                    if(orgPts != null) {
                        //reduce stroke points
                        if(lr == null) {
                            lr = new LineReducer();
                            lr.reducedPoints = new ArrayList<>();
                            lr.segmentAttr = new ArrayList<>();
                            lr.delta = INPUT_LINEREDUCER_DELTA;
                        }
                        if(penType == StrokeConstants.PENTYPE_FOUNTAIN && lr.penAttr == null) {
                            lr.penAttr = new ArrayList<>();
                        }
                        // Resets the reducer's sequential state before each stroke, since one
                        // reducer is shared across all strokes and blocks.
                        lr.initSequential();
                        if(penType == StrokeConstants.PENTYPE_FOUNTAIN) {
                            // For this pen type the touch times are passed along with the
                            // positions; other pen types are reduced from positions alone.
                            lr.reducePoints(StrokeTouch.convertToPoints(orgPts), StrokeTouch.convertToTimes(orgPts));
                        }
                        else {
                            lr.reducePoints(StrokeTouch.convertToPoints(orgPts));
                        }
                        //update
                        st = st.clone();
                        st.setLineReduceDelta((float)lr.delta);
                        st.setPoints(lr.reducedPoints);
                        st.setLineReduceSegmentAttr(lr.segmentAttr);
                        st.setLineReducePenAttr(lr.penAttr);
                        st.setLineReduceOriginalPoints(null);
                    }

                    ss.addStroke(st);
                }
            }

            //block bounds as outerBounds (a copy, so the block's rectangle is not shared)
            RectF outerBounds = strokeBlock.outerBounds;
            RectF tempRect = new RectF(outerBounds);
            ss.setOuterBounds(tempRect);

            //baseLine as y != 0
            float tx = -xLast;
            float ty = -mBaseLine;

            // Read before the transform, so it is the block's right edge in untranslated
            // coordinates, the same space as the next block's points.
            xLast = outerBounds.right;

            matrix.reset();
            matrix.setTranslate(tx, ty);
            ss.transform(matrix);
            ssList.add(ss);
        }

        return ssList;
    }

    /* GuideLines */
    public float[] getGuidelines() {
        // Order is outer top, top line, baseline, outer bottom, the same order in which
        // setGuidelines takes its arguments and getGuideline1 to getGuideline4 return them.
        return new float[]{this.mGuidelineTop, this.mTopLine, this.mBaseLine, this.mGuidelineBottom};
    }

    public float getGuideline1() {
        return this.mGuidelineTop;
    }

    public float getGuideline2() { // same as getTopLine()
        return this.mTopLine;
    }

    public float getTopLine() {
        return this.mTopLine;
    }

    public float getGuideline3() { // same as getBaseLine()
        return this.mBaseLine;
    }

    public float getBaseLine() {
        return this.mBaseLine;
    }

    public float getGuideline4() {
        return this.mGuidelineBottom;
    }

    /**
     * Uses the outer guidelines, not the distance between top line and baseline.
     */
    public float getHeight() {
        return this.mGuidelineBottom - this.mGuidelineTop;
    }

    public void setGuidelines(float guideline1, float guideline2, float guideline3, float guideline4) {
        // Equal values change nothing: no counter bump and no notifyGuidelineUpdated. Only the top
        // line and baseline are forwarded to mStrokes.
        if(mTopLine != guideline2 ||
                mBaseLine != guideline3 ||
                mGuidelineTop != guideline1 ||
                mGuidelineBottom != guideline4){
            mTopLine = guideline2;
            mBaseLine = guideline3;
            mGuidelineTop = guideline1;
            mGuidelineBottom = guideline4;
            mStrokes.updateGuidelinesWithTop(mTopLine, mBaseLine);
            this.updateLastStrokeRelatedActionTime();
            for (HwStrokeListener l : this.mListeners) {
                l.notifyGuidelineUpdated();
            }
        }
    }

    /*
     * Shift by deltaX the target strokes of the recognition results from offset to the end
     */
    public void shiftStrokes(float deltaX, int offset, HwRecognitionResult hwrResult) {
        // Nothing happens for a zero shift, a null result, or an offset outside 0 to count minus
        // 1.
        if (deltaX != 0.0f) {
            if(hwrResult != null) {
                int sceneLength = hwrResult.getCount();
                if ((offset >= 0) && (offset < sceneLength)) {
                    // The snapshot is taken before any stroke moves, so both the diff and
                    // notifyStrokeShifted see the earlier state.
                    Object updateContext = this.getStrokeUpdateContext();

                    List<HwStroke> strokesType = new ArrayList<HwStroke>(sceneLength);
                    // Collects the target strokes of every candidate from offset to the last one,
                    // in candidate order.
                    for (int ii = offset; ii < sceneLength; ++ii) {
                        HwCandidates candidates = hwrResult.getCandidates(ii);
                        HwStrokes subStrokes = candidates.getTargetStrokes(this.mStrokes);
                        strokesType.addAll(subStrokes.getStrokes());
                    }
                    this.mStrokes.shiftStrokes(deltaX, strokesType);
                    this.updateLastStrokeRelatedActionTime();

                    // The listener's base X is the left edge of the first collected stroke, read
                    // after mStrokes.shiftStrokes has run; it is NaN when the candidates had no
                    // strokes.
                    float baseX = Float.NaN;
                    if (strokesType.size() > 0) {
                        HwStroke stroke = strokesType.get(0);
                        baseX = stroke.bounds().left;
                    }

                    this.fireStrokeShiftedAndUpdated(baseX, deltaX, updateContext);
                }
            }
        }
    }

    /*
     *  Shift Operations: insert or delete horizontal space
     */
    public void insertSpace(float baseX, float width, Map<HwStroke, HwStroke[]> splitMap) {
        // A zero width does nothing, not even the split. Splitting runs before insertSpace, so
        // insertSpace works on the split pieces.
        if (width != 0) {
            Object updateContext = this.getStrokeUpdateContext();
            this.splitStroke(splitMap);
            this.mStrokes.insertSpace(baseX, width);
            this.updateLastStrokeRelatedActionTime();
            this.fireStrokeShiftedAndUpdated(baseX, width, updateContext);
        }
    }

    public void deleteSpace(float baseX, float width, Map<HwStroke, HwStroke[]> splitMap) {
        if (width != 0) {
            Object updateContext = this.getStrokeUpdateContext();
            this.splitStroke(splitMap);
            this.mStrokes.deleteSpace(baseX, width);
            this.updateLastStrokeRelatedActionTime();
            // Listeners get the negated width, so a deletion is reported as a leftward shift of
            // the same size.
            this.fireStrokeShiftedAndUpdated(baseX, -width, updateContext);
        }
    }

    /**
     * Each key stroke is replaced by its array of pieces. Then every stroke whose order is at or
     * after the smallest key's order is swapped for the result of cloneWithNewStrokeOrder. Because
     * the update diff matches strokes only by strokeOrder, a stroke that keeps its order is
     * reported as neither added nor removed.
     */
    private void splitStroke(Map<HwStroke, HwStroke[]> splitMap) {

        if (splitMap == null) {
            return;
        }

        int size = splitMap.size();
        if (size == 0) {
            return;
        }

        // Starts at Long.MAX_VALUE so the first key's order always replaces it.
        long changedMinStrokeOrder = Long.MAX_VALUE;

        // Stroke Split
        for (Map.Entry<HwStroke, HwStroke[]> e : splitMap.entrySet()) {
            this.mStrokes.replaceStroke(e.getKey(), e.getValue());
            long strokeOrder = e.getKey().strokeOrder();
            if (strokeOrder < changedMinStrokeOrder) {
                changedMinStrokeOrder = strokeOrder;
            }
        }

        // Re-issue Stroke
        int n = this.mStrokes.strokeCount();
        for (int ii = 0; ii < n; ii++) {
            HwStroke s = this.mStrokes.getStroke(ii);
            if (s.strokeOrder() >= changedMinStrokeOrder) {
                HwStroke newStroke = s.cloneWithNewStrokeOrder();
                this.mStrokes.replaceStroke(s, newStroke);
            }
        }

    }

    /**
     * Returns false only when there is no stroke to remove; otherwise it returns true after the
     * optional partial restore and trim.
     */
    public boolean deleteLastStroke(boolean deletePartOfPoints, boolean trim) {
        Object updateContext = this.getStrokeUpdateContext();
        HwStroke deletedStroke = this.mStrokes.removeLastStroke();
        boolean result;
        if (deletedStroke == null) {
            return false;
        }
        else {
            if (deletePartOfPoints) {
                // ストロークの末尾が折り返している場合は、折り返しより前の部分を残す
                float keywid = this.mBaseLine - this.mTopLine;
                float strokewid = deletedStroke.bounds().width();
                if (strokewid > keywid) {
                    float thres = keywid/2.0f;

                    List<PointF> points = deletedStroke.points();
                    int pntCnt = points.size();
                    float minx = points.get(pntCnt-1).x;
                    float maxx = minx;
                    int ii;
                    // Walks back from the second-to-last point, widening the x range of the tail,
                    // and stops at the first point where that range reaches the threshold.
                    // Example: a line distance of 100 gives a threshold of 50; with tail x values
                    // 300, 290, 270 and 249, the range reaches 51 at the 249 point and ii stops
                    // there. Without a break, ii ends at -1, so nothing is kept.
                    for(ii=pntCnt-1; --ii>=0; ) {
                        PointF p = points.get(ii);
                        if (p.x < minx) {
                            minx = p.x;
                        }
                        else if (maxx < p.x) {
                            maxx = p.x;
                        }
                        if (maxx - minx >= thres) {
                            // 折れた
                            break;
                        }
                    }
                    // Points 0 to ii-1 are kept, so ii over 3 means at least four points; the
                    // point where the turn was found and every point after it are dropped.
                    if (ii > 3) {
                        // 折れた位置より前に4点以上ある→その点列を新しいストロークとして残す
                        StrokeStyle strokeStyle = deletedStroke.getStrokeStyle();
                        HwStroke newStroke = new HwStroke(strokeStyle, deletedStroke.granularityType());

                        // The kept points get synthetic times from makeStrokeTouchsWithFakeTime
                        // with a step of 10 instead of the removed stroke's times.
                        newStroke.setPointsBeforeReduced(StrokeTouch.makeStrokeTouchsWithFakeTime(points.subList(0, ii), 10L));
                        this.mStrokes.addStroke(newStroke);
                    }
                }
            }

            this.updateLastStrokeRelatedActionTime();
            if (trim) {
                this.trim();
            }
            this.fireStrokeUpdate(updateContext);
            result = true;
        }
        return result;
    }

    /**
     * Removes only the strokes of the last non-empty block. The blocks must cover exactly as many
     * strokes as the model holds, or nothing is removed and false is returned. Example: blocks of
     * 2, 3 and 0 strokes over 5 strokes: the empty last block is skipped and the 3 strokes of the
     * middle block are removed.
     */
    public boolean deleteLastStrokeBlock(List<StrokeBlock> strokeBlocks, boolean trim) {
        int blockCnt = strokeBlocks.size();
        if (blockCnt == 0) {
            return false;
        }
        int totalStrokeCnt = 0;
        for (StrokeBlock sb : strokeBlocks){
            totalStrokeCnt += sb.strokeOrders.length;
        }
        if (totalStrokeCnt != this.mStrokes.strokeCount()) {
            // unexpected (just in case)
            return false;
        }

        boolean result = false;
        Object updateContext = this.getStrokeUpdateContext();
        for (;--blockCnt >= 0; ) {
            StrokeBlock sb = strokeBlocks.get(blockCnt);
            int strokeCnt = sb.strokeOrders.length;
            // Empty blocks are skipped so the deletion lands on the last block that has strokes;
            // if all blocks are empty, the result stays false and no listener is called.
            if (strokeCnt == 0) {
                continue;
            }
            for (int ii = 0; ii < strokeCnt; ii++) {
                this.mStrokes.removeStroke(sb.strokeOrders[ii]);
            }
            this.updateLastStrokeRelatedActionTime();
            if (trim) {
                this.trim();
            }
            this.fireStrokeUpdate(updateContext);
            result = true;
            break;
        }
        return result;
    }

    /**
     * Removes each stroke of deleteStrokes from the model, then always bumps the counter and
     * notifies, even if none of them were present.
     */
    public void deleteStrokes(HwStrokes deleteStrokes, boolean trim) {
        Object updateContext = this.getStrokeUpdateContext();

        int stkCnt = deleteStrokes.strokeCount();
        for (int ii = 0; ii < stkCnt; ii++) {
            this.mStrokes.removeStroke(deleteStrokes.getStroke(ii));
        }
        this.updateLastStrokeRelatedActionTime();

        if (trim) {
            this.trim();
        }
        this.fireStrokeUpdate(updateContext);
    }

    /**
     * Moves all strokes left so their inner bounds start at x 50, and only when they start further
     * right. Example: a left edge of 80 shifts by -30; a left edge of 40 is left as is.
     */
    private void trim() {
        RectF r = this.mStrokes.innerBounds();
        if (r.left > 50.0f) {
            this.mStrokes.shift(50f - r.left);
            this.updateLastStrokeRelatedActionTime();
        }
    }

    /**
     * 受け取ったストローク配列データ(list)を現行(このクラスの)ストローク群にマージする
     * @param ssList マージするストローク群のリスト (null の場合はクリアのみ)
     * @return mergeStrokesArray の戻り値 (ssList が null の場合は 0)
     */
    public int setStrokes(List<HwStrokes> ssList) {
        // The snapshot is taken before clearing, so both the strokes removed and those merged in
        // are reported.
        Object updateContext = this.getStrokeUpdateContext();

        this.mStrokes.removeAllStrokes();

        int mergedCnt = 0;
        if (ssList != null) {
            // Example: outer guidelines at 0 and 100 give a width limit of 1000.
            mergedCnt = this.mStrokes.mergeStrokesArray(ssList,
                    (this.mGuidelineBottom - this.mGuidelineTop) * MAX_VIEW_WIDTH_COEF);
        }

        this.updateLastStrokeRelatedActionTime();
        this.fireStrokeUpdate(updateContext);

        return mergedCnt;
    }

    public void clear() {
        Object updateContext = this.getStrokeUpdateContext();
        // Always notifies, even when the set was already empty; the diff then yields two empty
        // lists.
        this.mStrokes.removeAllStrokes();
        this.updateLastStrokeRelatedActionTime();
        this.fireStrokeUpdate(updateContext);
    }

    private Object getStrokeUpdateContext() {
        // This is the snapshot each editing method takes before it changes strokes; it is passed
        // around as an Object and cast back to HwStrokes when listeners are notified.
        return this.mStrokes.clone();
    }

    private void fireStrokeUpdate(Object updateContext) {
        List<HwStroke> added = new ArrayList<HwStroke>();
        List<HwStroke> removed = new ArrayList<HwStroke>();
        HwStrokes strokesBefore = (HwStrokes) updateContext;
        this.getStrokeDiffOnUpdate(strokesBefore, added, removed);

        for (HwStrokeListener l : this.mListeners) {
            l.notifyStrokeUpdated(added, removed);
        }
    }

    /**
     * For each listener in turn, notifyStrokeShifted with the snapshot comes before
     * notifyStrokeUpdated.
     */
    private void fireStrokeShiftedAndUpdated(float baseX, float deltaX, Object updateContext) {
        List<HwStroke> added = new ArrayList<HwStroke>();
        List<HwStroke> removed = new ArrayList<HwStroke>();
        HwStrokes strokesBefore = (HwStrokes) updateContext;
        this.getStrokeDiffOnUpdate(strokesBefore, added, removed);
        for (HwStrokeListener l : this.mListeners) {
            l.notifyStrokeShifted(baseX, deltaX, strokesBefore);
            l.notifyStrokeUpdated(added, removed);
        }
    }

    /**
     * Compares strokes only by strokeOrder, checking each current stroke against the snapshot and
     * each snapshot stroke against the current set, so the work grows with the product of the two
     * counts. A stroke that moved but kept its order appears in neither list.
     */
    private void getStrokeDiffOnUpdate(HwStrokes strokesBeforeUpdate, List<HwStroke> added, List<HwStroke> removed) {

        // check added strokes
        for (int ii = 0, maxii = this.mStrokes.strokeCount(); ii < maxii; ii++) {
            HwStroke stroke = this.mStrokes.getStroke(ii);
            boolean bFound = false;
            for (int jj = 0, maxjj = strokesBeforeUpdate.strokeCount(); jj < maxjj; jj++) {
                HwStroke strokeBefore = strokesBeforeUpdate.getStroke(jj);
                if (strokeBefore.strokeOrder() == stroke.strokeOrder()) {
                    bFound = true;
                    break;
                }
            }
            if (!(bFound)) {
                added.add(stroke);
            }
        }

        // check removed strokes
        for (int ii = 0, maxii = strokesBeforeUpdate.strokeCount(); ii < maxii; ii++) {
            HwStroke strokeBefore = strokesBeforeUpdate.getStroke(ii);
            boolean bFound = false;
            for (int jj = 0, maxjj = this.mStrokes.strokeCount(); jj < maxjj; jj++) {
                HwStroke stroke = this.mStrokes.getStroke(jj);
                if (stroke.strokeOrder() == strokeBefore.strokeOrder()) {
                    bFound = true;
                    break;
                }
            }
            if (!(bFound)) {
                removed.add(strokeBefore);
            }
        }
    }

}
