// Stand-in for the note-sharing API's stroke style (outside library, no source in the tree): the
// setters and getters StrokeUtil calls; a value type used as a map key.
package com.zenvitec.mazecapi;

import java.util.Arrays;
import java.util.Objects;

public class StrokeStyle {
	int mPenType;
	StrokeInk mInk;
	int mLineColor;
	float mLineWidthRatio;
	float[] mLineDash;
	float mCalliAngle;
	float mCalliRate;
	int mCalliPaintType;
	StrokeFountainProperties mFountainProperties;

	public StrokeStyle() {
	}

	public void setPenType(int penType) { mPenType = penType; }
	public int getPenType() { return mPenType; }
	public void setInk(StrokeInk ink) { mInk = ink; }
	public StrokeInk getInk() { return mInk; }
	public void setLineColor(int lineColor) { mLineColor = lineColor; }
	public int getLineColor() { return mLineColor; }
	public void setLineWidthRatio(float ratio) { mLineWidthRatio = ratio; }
	public float getLineWidthRatio() { return mLineWidthRatio; }
	public void setLineDash(float[] dash) { mLineDash = dash; }
	public float[] getLineDash() { return mLineDash; }
	public void setCalliAngle(float angle) { mCalliAngle = angle; }
	public float getCalliAngle() { return mCalliAngle; }
	public void setCalliRate(float rate) { mCalliRate = rate; }
	public float getCalliRate() { return mCalliRate; }
	public void setCalliPaintType(int type) { mCalliPaintType = type; }
	public int getCalliPaintType() { return mCalliPaintType; }
	public void setFountainProperties(StrokeFountainProperties props) { mFountainProperties = props; }
	public StrokeFountainProperties getFountainProperties() { return mFountainProperties; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StrokeStyle)) {
			return false;
		}
		StrokeStyle s = (StrokeStyle) o;
		return mPenType == s.mPenType && Objects.equals(mInk, s.mInk) && mLineColor == s.mLineColor
				&& mLineWidthRatio == s.mLineWidthRatio && Arrays.equals(mLineDash, s.mLineDash)
				&& mCalliAngle == s.mCalliAngle && mCalliRate == s.mCalliRate && mCalliPaintType == s.mCalliPaintType
				&& Objects.equals(mFountainProperties, s.mFountainProperties);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mPenType, mInk, mLineColor, mLineWidthRatio, Arrays.hashCode(mLineDash),
				mCalliAngle, mCalliRate, mCalliPaintType, mFountainProperties);
	}
}
