/*
 * Owns a native recognition-result handle and copies its candidate lists, stroke blocks and top
 * candidate string into Java fields on first access. mRetrievedFlag guards that cache: getters
 * call retrieveResult while it is false. setActive and selectCandidate clear the flag because they
 * change the native result, so the next getter reloads. destroy releases the handle once and is
 * also called from finalize. getAltCandidates reads from native on every call without caching.
 */
package com.zenvitec.mazec.recognizer;

import com.zenvitec.mazec.MazecRACLibJNI;
import com.zenvitec.mazec.stroke.StrokeBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手書き認識実行結果を保持するクラス
 *
 * @ingroup rac
 */
public class HwRecognitionResult {

    /* methods */

    public HwRecognitionResult(long hCandidateList) {
        // This object owns the handle; destroy frees it.
        hHwrResult = hCandidateList;
        mCandidatess = new ArrayList<HwCandidates>();
    }

    public void finalize() {
        destroy();
    }

    /**
     * Zeroing the handle turns later calls into no-ops, so an explicit destroy followed by
     * finalize frees the native result only once.
     */
    public void destroy() {
        if (hHwrResult != 0) {
            MazecRACLibJNI.HwRecognitionResult_destroy(hHwrResult);
            hHwrResult = 0;
        }
    }

    /**
     * ネイティブハンドルを返す。
     *
     * @return ネイティブハンドル
     */
    public long getHandle() {
        return hHwrResult;
    }

    /**
     * The list is cleared first so a reload after invalidation does not append duplicates. The
     * loop stops at the first null candidate list.
     */
    private void retrieveResult() {
        mCandidatess.clear();

        /* candidates */
        int candCnt = MazecRACLibJNI.HwRecognitionResult_getCandidatesCount(hHwrResult);
        for (int ii = 0; ii < candCnt; ii++) {
            HwCandidates cands = MazecRACLibJNI.HwRecognitionResult_getCandidatesAt(hHwrResult, ii);
            if (cands == null) break;
            mCandidatess.add(cands);
        }

        /* strokeblocks */
        mStrokeBlocks = MazecRACLibJNI.HwRecognitionResult_getStrokeBlocks(hHwrResult);

        /* topcands */
        mTopCandidateString = MazecRACLibJNI.HwRecognitionResult_getTopCandidateString(hHwrResult);

        /* 不正の場合は空の結果にする */
        if (mCandidatess.size() != candCnt || mStrokeBlocks == null || mTopCandidateString == null) {
            // Reached when a null cut the loop short, or when the blocks or the top string came
            // back null. All three fields are reset together, so callers see either a full result
            // or an empty one.
            mCandidatess.clear();
            mStrokeBlocks = new StrokeBlock[0];
            mTopCandidateString = "";
        }

        // The flag is set even after the fallback, so an empty result stays cached until setActive
        // or selectCandidate invalidates it.
        mRetrievedFlag = true;
    }


    public List<HwCandidates> getCandidatesList() {
        if (!mRetrievedFlag) {
            retrieveResult();
        }

        return mCandidatess;
    }

    /**
     * @param candidatess 手書きの候補のリスト。
     */
    public boolean setActive(List<HwCandidates> candidatess) {
    	// Uses the same layout as HwRecognitionContext.setHwBlockSelection: per-segment stroke
    	// counts plus one concatenated stroke-order array.
    	int count = candidatess.size();
    	int[] counts = new int[count];

    	{
    		int i = 0;
    		int blen = 0;
	    	for (HwCandidates candis : candidatess) {
	    		int l = candis.getStrokeOrders().length;
	    		counts[i++] = l;
	    		blen += l;
	    	}
	    	
	    	long[] strokeOrders = new long[blen];
	    	int pos = 0;
	    	for (HwCandidates candis : candidatess) {
	    		long[] targetStrokeOrders = candis.getStrokeOrders();
	    		int n = targetStrokeOrders.length;
	    		System.arraycopy(targetStrokeOrders, 0, strokeOrders, pos, n);
	    		pos += n;
	    	}

	    	{
	    		/* 既存の結果などは削除されるので非有効化する */  
	            mRetrievedFlag = false;
	            // Cleared together with the flag; the next getter reloads it from native.
	            mTopCandidateString = null;
	    	}

	    	return MazecRACLibJNI.HwRecognitionResult_setActive(hHwrResult, strokeOrders, counts, count);
    	}
    }

    /**
     * 手書き列の候補数を返す。
     *
     * @return 手書き候補リストの数を返す。
     */
    public int getCount() {
        if (!mRetrievedFlag) {
            retrieveResult();
        }

        return mCandidatess.size();
    }

    /**
     * 手書き列の候補を返す。
     *
     * @param index 手書き候補リストの番号を指定する。0始まり。
     * @return 手書き候補リストを返す。
     */
    public HwCandidates getCandidates(int index) {
        if (!mRetrievedFlag) {
            retrieveResult();
        }

    	// An index outside the cached list returns null.
    	return (0 <= index && index < mCandidatess.size()) ? mCandidatess.get(index) : null;
    }

    /**
     * 手書き列の候補を選択する。
     *
     * @param sel         0以上手書き候補の数未満の数を指定する。0始まり。
     * @param newHwSelectStrings 選択する文字列
     */
    public boolean selectCandidate(int sel, String newHwSelectStrings) {
        /* 既存の結果などは削除されるので非有効化する */
        mRetrievedFlag = false;

        return MazecRACLibJNI.HwRecognitionResult_selectCandidate(hHwrResult, sel, newHwSelectStrings);
    }

    /**
     * Ｒ２情報を取得する。
     *
     * @return ストロークブロック情報のリストを返す
     */
    public List<StrokeBlock> getStrokeBlocks() {
        if (!mRetrievedFlag) {
            retrieveResult();
        }

        // A fixed-size list view backed by the cached array.
        return Arrays.asList(mStrokeBlocks);
    }

    /**
     * 最上位候補文字列を取得する。
     *
     * @return 最上位の候補文字列を返す。
     */
    public String getTopCandidateString() {
        if (!mRetrievedFlag) {
            retrieveResult();
        }

        return mTopCandidateString;
    }

    /**
     * 指定された範囲のオルタネートの候補を取得する。
     *
     * @param sindex   対象手書き列開始ストロークインデックス
     * @param eindex   対象手書き列終了ストロークインデックス
     * @return             指定された範囲のオルタネート候補。
     */
    public List<List<HwCandidates>> getAltCandidates(int sindex, int eindex) {

        List<List<HwCandidates>> list = new ArrayList<List<HwCandidates>>();

        // Null blocks are skipped, so the returned list can be shorter than altCnt.
        int altCnt = MazecRACLibJNI.HwRecognitionResult_getAltBlocksCount(hHwrResult, sindex, eindex);
        if (altCnt > 0) {
        	for (int ii = 0; ii < altCnt; ++ii) {
        		HwCandidates[] candiss = MazecRACLibJNI.HwRecognitionResult_getAltBlocks(hHwrResult, ii);
        		if (candiss != null) {
        			list.add(Arrays.asList(candiss));
        		}
        	}
        }

        return list;
    }


    /* data */

    /// 認識結果
    private long hHwrResult = 0;

    /**
     * Candidate lists cached by retrieveResult. The same list object is reused across reloads.
     */
    private ArrayList<HwCandidates> mCandidatess;

    /// Ｒ２情報
    private StrokeBlock[] mStrokeBlocks = null;

    /// 最上位候補文字列
    private String mTopCandidateString = null;

    /// 各種情報を取得済みであることを示すフラグ(TRUE:取得済み、FALSE:未取得)
    private boolean mRetrievedFlag = false;
}
