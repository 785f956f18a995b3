/*
 * Holds one recognized segment: the first and last stroke indices, the ranked candidates, the
 * stroke orders the segment covers and which candidate is selected. The constructor copies both
 * arrays, so later changes to the caller's arrays do not reach this instance. getTargetStrokes
 * maps the stored stroke orders back onto a full stroke set. HwRecognitionContext and
 * HwRecognitionResult read the stroke orders to tell the native side which segments a selection
 * applies to.
 */
package com.zenvitec.mazec.recognizer;

import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;

/**
 * 候補に関する情報.
 *
 * @ingroup hwr
 */
public class HwCandidates {
    /**
     * An out-of-range selidx falls back to 0. For example, selidx 5 with 3 candidates, or selidx
     * -1, both select candidate 0.
     */
    public HwCandidates(int first, int last, HwCandidate[] candis, long[] strokeOrders, int selidx) {
        mFirstStrokeIndex = first;
        mLastStrokeIndex = last;

        /* 候補 */
        mCandidates = new HwCandidate[candis.length];
        System.arraycopy(candis, 0, mCandidates, 0, candis.length);

        /* 対象座標のストローク順番 */
        mStrokeOrders = new long[strokeOrders.length];
        System.arraycopy(strokeOrders, 0, mStrokeOrders, 0, strokeOrders.length);

        /* 選択インデックス */
        mSelectedIndex = (selidx < 0 || candis.length <= selidx) ? 0 : selidx;

    }

    /**
     * Goes through the constructor, so the candidate and stroke-order arrays are copied again.
     */
    public HwCandidates clone() {
        return new HwCandidates(mFirstStrokeIndex, mLastStrokeIndex,
                mCandidates, mStrokeOrders, mSelectedIndex);
    }

    public int firstStrokeIndex() {
        return mFirstStrokeIndex;
    }

    public int lastStrokeIndex() {
        return mLastStrokeIndex;
    }

    public int getCount() {
        return mCandidates.length;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public long[] getStrokeOrders() {
        return mStrokeOrders;
    }

    /**
     * The new set takes its guidelines from the given strokes and adds strokes in the order listed
     * in mStrokeOrders. If any stroke order is not found in the given strokes, the result is null
     * rather than a partial set.
     */
    public HwStrokes getTargetStrokes(HwStrokes strokes) {
        HwStrokes r_strokes = new HwStrokes();
        r_strokes.setGuidelinesWithTop(strokes.topLine(), strokes.baseLine());

        int targetStrokeCount = mStrokeOrders.length;
        for (int ii = 0; ii < targetStrokeCount; ii++) {
            HwStroke s = strokes.getStrokeByStrokeOrder(mStrokeOrders[ii]);
            if (s == null) {
                r_strokes = null;
                break;
            }
            r_strokes.addStroke(s);
        }

        return r_strokes;
    }


    public HwCandidate getMostProbableCandidate() {
        // Returns null for an empty candidate list. Otherwise it returns the selected candidate,
        // which is candidate 0 whenever the constructor clamped the index.
        return (mCandidates == null || mCandidates.length == 0) ? null : mCandidates[mSelectedIndex];
    }

    public String getSelectedString() {
        return (mSelectedIndex < 0 || mSelectedIndex >= mCandidates.length) ? "" : mCandidates[mSelectedIndex].text;
    }

    public HwCandidate getCandidateAt(int ii) {
        return  (0 <= ii && mCandidates.length > ii) ? mCandidates[ii] : null;
    }

    /* data */

    /// 候補
    private HwCandidate[] mCandidates;

    /// 先頭ストロークインデックス
    private int mFirstStrokeIndex;

    /// 末尾ストロークインデックス
    private int mLastStrokeIndex;

    /// 対象ストロークのストローク順番(重複無し)
    private long[] mStrokeOrders;

    /// 選択インデックス
    private int mSelectedIndex;

}
