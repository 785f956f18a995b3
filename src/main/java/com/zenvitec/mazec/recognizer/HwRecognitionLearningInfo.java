/*
 * Carries one learning record: a character, its ink as a flat x,y float array split into strokes
 * by per-stroke point counts, guideline positions, a registration date string, a type, an index
 * and an error code. getStrokes rebuilds HwStrokes from that flat data. finalize destroys a native
 * object when one has been attached with setNativeHandle. The error-only constructor leaves every
 * other field at its default, so getStrokes returns null for such an instance.
 */
package com.zenvitec.mazec.recognizer;

import android.graphics.Color;
import android.graphics.PointF;

import com.zenvitec.mazec.MazecRACLibJNI;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.StrokeStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 認識学習に関する情報.
 *
 * @ingroup hwr
 */
public class HwRecognitionLearningInfo {

    /**
     * points holds two floats per point, x then y, so it needs at least twice the sum of
     * pointsCounts entries. Both arrays are stored as given, not copied. The native handle starts
     * at 0, meaning there is nothing to destroy.
     */
    public HwRecognitionLearningInfo(String character, float[] points, int[] pointsCounts, float topLine, float baseLine, String registedDate,
                                     int learningType, int index, int error) {
        mCharacter = character;
        mPoints = points;
        mPointsCounts = pointsCounts;
        mTopLine = topLine;
        mBaseLine = baseLine;
        mRegistedDate = registedDate;
        mLearningType = learningType;
        mIndex = index;
        mError = error;
        mNativeHandle = 0;
    }

    public HwRecognitionLearningInfo(int error) {
        mError = error;
    }


    public String getCharacter() {
        return mCharacter;
    }

    /**
     * Returns null when there are no per-stroke counts. pointIndex runs on across strokes. For
     * example, pointsCounts {2,1} reads points[0..3] as the two points of stroke 0 and
     * points[4..5] as the single point of stroke 1.
     */
    public HwStrokes getStrokes() {
        HwStrokes strokes = null;
        if (mPointsCounts != null && mPointsCounts.length != 0) {
        	// Every rebuilt stroke shares one black style with a fixed pressure of 0.4, since the
        	// record stores no style of its own.
        	float pressure = 0.4f;
        	StrokeStyle strokeStyle = StrokeStyle.standartStyle(Color.BLACK, pressure, null);
            strokes = new HwStrokes();
            strokes.setGuidelinesWithTop(mTopLine, mBaseLine);
            int pointIndex = 0;
            int loopMax = mPointsCounts.length;
            for (int ii = 0; ii < loopMax; ii++) {
                int pointsCount = mPointsCounts[ii];
                HwStroke stroke = new HwStroke(strokeStyle);
                List<PointF> points = new ArrayList<PointF>();
                for (int jj = 0; jj < pointsCount; jj++) {
                    float x = mPoints[pointIndex * 2];
                    float y = mPoints[pointIndex * 2 + 1];
                    points.add(new PointF(x, y));
                    pointIndex++;
                }
                stroke.setPoints(points);
                strokes.addStroke(stroke);
            }

        }
        return strokes;
    }

    public float getTopLine() {
        return mTopLine;
    }

    public float getBaseLine() {
        return mBaseLine;
    }

    public String getRegistedDate() {
        return mRegistedDate;
    }

    public int getLearningType() {
        return mLearningType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setError(int error) {
        mError = error;
    }

    public int getError() {
        return mError;
    }

    public void setNativeHandle(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * The handle is reset to 0 after destroying, so the native object is released at most once.
     */
    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            MazecRACLibJNI.destroyRecognitionLearningInfo(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    /**
     * Walks mPoints with the same running index as getStrokes, printing each stroke's point count
     * and then its points as [x,y].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Characer:").append(mCharacter);

        sb.append("¥n");
        if (mPoints == null) {
            sb.append("Poinsts:null");
        } else {
            sb.append(String.format("Points(%d):", mPoints.length));
            if (mPointsCounts != null && mPointsCounts.length != 0) {
                int index = 0;
                for (int ii = 0; ii < mPointsCounts.length; ii++) {
                    int pointsCount = mPointsCounts[ii];
                    sb.append(String.format("Stroke(%d) number of points:%d", ii, pointsCount));
                    sb.append("¥n");

                    for (int jj = 0; jj < pointsCount; jj++) {
                    	if (jj > 0) {
                    		sb.append("¥n");
                    	}
                        sb.append("[").append(mPoints[index * 2]).append(",").append(mPoints[index * 2 + 1]).append("]");
                        index++;
                    }
                    sb.append("¥n");
                }
            } else {
                // Reached when points exist but there are no per-stroke counts to split them by,
                // so no coordinates are printed.
                sb.append("Invalid data mPointsCounts must have value.");
            }
        }

        sb.append("¥n");
        sb.append("baseLine:").append(mBaseLine);

        sb.append("¥n");
        sb.append("topLine:").append(mTopLine);

        sb.append("¥n");
        sb.append("registedDate:").append(mRegistedDate);

        sb.append("¥n");
        sb.append("learningType:").append(mLearningType);

        sb.append("¥n");
        sb.append("index:").append(mIndex);

        sb.append("¥n");
        sb.append("error:").append(mError);

        return sb.toString();
    }

    private int mError;
    private String mCharacter;
    private float[] mPoints;
    private int[] mPointsCounts;
    private float mTopLine;
    private float mBaseLine;
    private String mRegistedDate;
    private int mLearningType;
    private int mIndex;
    private long mNativeHandle;
}
