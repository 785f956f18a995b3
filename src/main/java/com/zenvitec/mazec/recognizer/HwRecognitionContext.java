/*
 * Wraps a native recognition context handle and forwards guideline, filter, recognition and
 * manual-selection calls to MazecRACLibJNI. recognize flattens the strokes of a RecognitionParam
 * into parallel x and y arrays, plus per-stroke point counts and stroke orders. It then wraps the
 * returned native result in HwRecognitionResult. The selection methods turn HwCandidates into
 * stroke-order arrays for the native side. RecognitionParam keeps a clone of the strokes and
 * copies of the guidelines and position lists taken when it is built.
 */
package com.zenvitec.mazec.recognizer;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazec.MazecRACLibJNI;
import com.zenvitec.mazec.RACExecContext;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognition context. RS Instance.
 *
 * @ingroup hwr
 */
public class HwRecognitionContext {
    /* methods */

    public HwRecognitionContext(long nativeObj) {
        // The handle is stored as given; this class never releases it, since finalize below does
        // nothing.
        hContext = nativeObj;
    }

    @Override
    protected void finalize() {
    }

    public void setGuidelines(float top1, float top2, float bottom1, float bottom2) {
        MazecRACLibJNI.setGuidelines(hContext, top1, top2, bottom1, bottom2);
    }

    public void setFilter(int filter) {
        MazecRACLibJNI.setFilter(hContext, filter);
    }

    /**
     * 認識実行.
     *
     * @param param 認識情報
     */
    public HwRecognitionResult recognize(RecognitionParam param) {

        // A first pass counts points per stroke so the flat arrays can be sized, and a second pass
        // fills them. For example, strokes of 3 and 2 points give pointcnts {3,2} and pointcnttot
        // 5. Coordinate slots 0–2 then belong to the first stroke and 3–4 to the second.
        List<HwStroke> list = param.mStrokes.getStrokes();

        int pointcnttot = 0;
        int strokecnt = list.size();
        int[] pointcnts = new int[strokecnt];
        long[] strokeorders = new long[strokecnt];
        for (int ii = 0; ii < strokecnt; ii++) {
            HwStroke s = list.get(ii);
            List<PointF> points = s.points();

            int pointcnt = points.size();
            pointcnts[ii] = pointcnt;
            strokeorders[ii] = s.strokeOrder();

            pointcnttot += pointcnt;
        }
        float[] xcords = new float[pointcnttot];
        float[] ycords = new float[pointcnttot];

        /* get point */
        int sp = 0;
        // sp runs on across strokes, so each stroke's points lie right after the previous
        // stroke's. This matches the slices that pointcnts describes.
        for (int ii = 0; ii < strokecnt; ii++) {
            HwStroke s = list.get(ii);
            List<PointF> points = s.points();

            int pointcnt = points.size();
            for (int jj = 0; jj < pointcnt; jj++) {
                PointF p = points.get(jj);
                xcords[sp] = p.x;
                ycords[sp] = p.y;

                sp += 1;
            }
        }

        float[] splitpos = null;
        float[] joinpos = null;
        // A null or empty list is passed to native as null rather than as a zero-length array.
        if (param.mSplitPositions != null && param.mSplitPositions.size() > 0) {
            splitpos = new float[param.mSplitPositions.size()];
            int ii = 0;
            for (float f : param.mSplitPositions) {
                splitpos[ii++] = f;
            }
        }
        if (param.mJoinPositions != null && param.mJoinPositions.size() > 0) {
            joinpos = new float[param.mJoinPositions.size()];
            int ii = 0;
            for (float f : param.mJoinPositions) {
                joinpos[ii++] = f;
            }
        }

        // mGuidelines must hold at least four values (top1, top2, bottom1, bottom2), and the
        // param's RACExecContext must be non-null, or this call throws before reaching native
        // code.
        long resobj = MazecRACLibJNI.recognize(hContext, xcords, ycords,
                pointcnts, strokeorders, null, strokecnt,
                param.mGuidelines[0], param.mGuidelines[1], param.mGuidelines[2], param.mGuidelines[3],
                param.mFilter,
                splitpos, joinpos,
                param.mRACExecContext.getHandle());

        // A zero handle from native means no result and is returned as null.
        return resobj == 0 ? null : new HwRecognitionResult(resobj);
    }

    public void clearStrokes() {
        MazecRACLibJNI.clearStrokes(hContext);
    }

    public void setWordspacingCoef(float wsc) {
        MazecRACLibJNI.setWordspacingCoef(hContext, wsc);
    }

    /**
     * ストローク候補選択を手動で確定する.
     *
     * @return なし.
     */
    public void setHwCandidateSelection(HwCandidates candis, String str) {
        // Only the segment's stroke orders and the chosen string are sent; the candidate list
        // itself is not.
        long[] strokeOrders = candis.getStrokeOrders();
        MazecRACLibJNI.setHwCandidateSelection(hContext, strokeOrders, strokeOrders.length, str);
    }

    /**
     * Ｒ２選択を手動で確定する.
     *
     * @return なし.
     */
    public void setHwBlockSelection(List<HwCandidates> candiss) {
        // The segments are flattened into one stroke-order array plus per-segment lengths. For
        // example, segments covering 2 and 3 strokes give strokeCnt {2,3} and a 5-entry array
        // whose first 2 entries come from the first segment.
        int candsCnt = candiss.size();
        int[] strokeCnt = new int[candsCnt];

    	/* get strokeCount and alltotal */
        int i = 0;
        int blen = 0;
        for (HwCandidates candis : candiss) {
            int l = candis.getStrokeOrders().length;
            strokeCnt[i++] = l;
            blen += l;
        }

        /* get strokenorders */
        long[] strokeOrders = new long[blen];
        int pos = 0;
        for (HwCandidates candis : candiss) {
            long[] targetStrokeOrders = candis.getStrokeOrders();
            int n = targetStrokeOrders.length;
            System.arraycopy(targetStrokeOrders, 0, strokeOrders, pos, n);
            pos += n;
        }

        MazecRACLibJNI.setHwBlockSelection(hContext, strokeOrders, strokeCnt, candsCnt);
    }

    /**
     * 手動選択を解除する.
     *
     * @return なし
     */
    public void clearHwSelection() {
        MazecRACLibJNI.clearHwSelection(hContext);
    }

    /**
     * Ｒ２バージョンを取得する。
     *
     * @return バージョン文字列.
     */
    public String getVersion() {
        return MazecRACLibJNI.getVersion(hContext);
    }
    
    /**
     * RACライブラリを保持するネイティブオブジェクト
     * <br>JNI関数しか対応していない場合に必要
     */
    public long getNativeContext() {
    	return hContext;
    }

    /**
     * Input for a single recognize call.
     */
    public static class RecognitionParam {
        public RecognitionParam(HwStrokes strokes, int filter,
                float[] guidelines,
                List<Float> splitpos,
                List<Float> joinpos,
                RACExecContext racexecctx) {
            // strokes and guidelines must be non-null. The guideline array is copied, so a later
            // change to the caller's array does not alter this request.
            mStrokes = strokes.clone();
            mFilter = filter;
            mGuidelines = guidelines.clone();
            mRACExecContext = racexecctx;

            // A null list stays null, and recognize then sends null for that position array.
            mSplitPositions = (splitpos == null) ? null : new ArrayList<Float>(splitpos);
            mJoinPositions = (joinpos != null) ? new ArrayList<Float>(joinpos) : null;
        }

        public RACExecContext execContext() {
            return mRACExecContext;
        }

    	@Override
    	public String toString() {
    		// Writes a multi-line debug dump: stroke count, then each stroke's point count, start
    		// and end points and bounds, followed by the filter, the guidelines and whichever
    		// position lists are present.
    		StringBuilder sb = new StringBuilder();

            {
    			sb.append("Strokes:");
    			
                sb.append("count:").append(mStrokes.strokeCount()).append("\n");

            	int maxii = mStrokes.strokeCount();
            	for (int ii = 0; ii < maxii; ++ii) {
            		HwStroke stroke = mStrokes.getStroke(ii);
            		sb.append(ii).append("-");
            		int pc = stroke.countOfPoints();
            		sb.append("pc:").append(pc);
            		// Points and bounds are skipped for a stroke with no points, where
            		// points.get(pc - 1) would fail.
            		if (pc > 0) {
            			List<PointF> points = stroke.points();
            			PointF sp = points.get(0);
            			PointF ep = points.get(pc - 1);
            			sb.append(String.format(
                                " sp:" + "[%.02f, %.02f]" +
                                " ep:" + "[%.02f, %.02f]",
                                sp.x, sp.y, ep.x, ep.y));
                        RectF bounds = stroke.bounds();
                        sb.append(" bounds:").append(
                                String.format("[%.02f, %.02f, %.02f, %.02f]",
                                        bounds.left, bounds.top, bounds.width(), bounds.height()));
            		}
                    sb.append("\n");
            	}
            }
            sb.append("filter:").append(mFilter).append("\n");
    		
    		{
    			// ガイドライン
    			if (mGuidelines != null) {
                    sb.append("guidelines:");
                    for (float gl : mGuidelines) {
                        sb.append(gl).append(" ");
                    }
                    sb.append("\n");
    			}
    		}

            {
                // 分離位置
                if (mSplitPositions != null) {
                    sb.append("splitpos:");
                    for (float spos : mSplitPositions) {
                        sb.append(spos).append(" ");
                    }
                    sb.append("\n");
                }
            }

            {
                // 結合位置
                if (mJoinPositions != null) {
                    sb.append("joinpos:");
                    for (float spos : mJoinPositions) {
                        sb.append(spos).append(" ");
                    }
                    sb.append("\n");
                }
            }
    		
    		return sb.toString();
    	}

    	/* data */
    	
    	/// ストローク情報
    	private HwStrokes mStrokes;

    	/// フィルター
        private int mFilter;

        /// ガイドライン; Top1, Top2, Bottom1, Bottom2
        private float[] mGuidelines;

        /// 分離位置情報(FinishBack用)
        private List<Float> mSplitPositions;

        /// 結合位置情報(FinishFront用)
        private List<Float> mJoinPositions;

        /**
         * Its handle is the final argument of the native recognize call.
         */
        private RACExecContext mRACExecContext;
    }


    /* data */

    private long hContext;
}
