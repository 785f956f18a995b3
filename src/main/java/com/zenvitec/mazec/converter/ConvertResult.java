/*
 * Wraps a native conversion-result handle. getCandidates asks for the candidates for a listing
 * flag and caches them by flag; if none come back, the input itself becomes the only candidate.
 * Extra candidates added through addAditionalCandidate are appended after the native ones in
 * getCandidates and getCount. destroy frees the handle once, and finalize calls it for results
 * never destroyed.
 */
package com.zenvitec.mazec.converter;

import com.zenvitec.mazec.MazecRACLibJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 変換結果のラッパークラス
 * 
 */
public class ConvertResult {
	public static final int LISTING_FLAG_COR = 1; 
	public static final int LISTING_FLAG_CNV_PRE = 212; 
	public static final int LISTING_FLAG_PRE_CNV = 156;
	public static final int LISTING_FLAG_COR_PRE_CNV = 1234;
	public static final int LISTING_FLAG_COR_CNV_PRE = 1324;
	public static final int LISTING_FLAG_PRE_CNV_COR = 2314;
	
	private long hResult;
	private String mInput;

	public ConvertResult(long hResult, String input) {
		this.hResult = hResult;
		mInput = input;
	}

	protected void finalize() {
		destroy();
	}

	/**
	 * Setting the handle to 0 makes later calls, including the one from finalize, do nothing.
	 */
	public void destroy() {
		if (hResult != 0) {
			MazecRACLibJNI.ConvertResult_destroy(hResult);
			hResult = 0;
		}
	}

	public String getInput(){
		return mInput;
	}
	
	// for optimization
	private int mCurFlag = 0;
	private MmjiWord[] mCurCandidates = null;
	/**
	 * Fills the cache if needed, then counts native plus extra candidates; for example 3 native
	 * and 2 extras give 5.
	 */
	public int getCount(int nFlag) {
		if(mCurFlag!=nFlag || mCurCandidates==null){
			getCandidates(nFlag);
		}
		int ret = mCurCandidates.length;
		ret += mAdditionalCandidates==null?0:mAdditionalCandidates.size();
		return ret;
	}

	// for optimization
	public MmjiWord[] getCandidates(int nFlag) {
		// get racresult
		if(nFlag!=mCurFlag || mCurCandidates==null){
			// Fetched again only when the flag changes or nothing is cached yet.
			mCurCandidates = MazecRACLibJNI.ConvertResult_getCnvCandidates(hResult, nFlag);
			if (mCurCandidates == null) {
				// 結果が得られなければ入力そのものを候補にする
				mCurCandidates = new MmjiWord[] { new MmjiWord(mInput, mInput) };
			}
			mCurFlag = nFlag;
		}

		// return
		MmjiWord[] ret = null;
		if(mAdditionalCandidates==null){
			ret = mCurCandidates;
		}else{
			// With extras, a new combined array is built on each call, so the cached native array
			// itself never holds the extras.
			List<MmjiWord> t = new ArrayList<MmjiWord>(Arrays.asList(mCurCandidates));
			t.addAll(mAdditionalCandidates);
			ret = t.toArray(new MmjiWord[t.size()]);
		}
		return ret;
	}

	private List<MmjiWord> mAdditionalCandidates = null;
	/**
	 * The list is created on first use and kept across flag changes.
	 */
	public void addAditionalCandidate(MmjiWord cand){
		if(mAdditionalCandidates==null){
			mAdditionalCandidates = new ArrayList<MmjiWord>();
		}
		mAdditionalCandidates.add(cand);
	}
	
}
