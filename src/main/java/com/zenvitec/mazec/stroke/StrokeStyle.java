/*
 * Describes how a stroke is drawn: pen type, ARGB color, width ratio, optional ink, dash pattern,
 * and per-pen extras for calligraphy, fountain and 7ages pens. Static factories build each kind
 * from the package-private default constructor and fill only the fields that pen uses.
 * strokeStyleFromPenStyle maps an NtPenStyle message onto those factories by its type string. No
 * setters are declared here, and equals and hashCode compare just the fields relevant to the pen
 * type.
 */
package com.zenvitec.mazec.stroke;

import android.util.Log;

import com.zenvitec.nt.share.NtPenStyle;

import java.util.Arrays;
import java.util.List;

public class StrokeStyle {

	
	/**
	 * Width per STANDARD_HEIGHT units of stroke height, used when no ratio is given; with 0.4, a
	 * stroke 24 units tall is drawn 0.8 wide.
	 */
	public static final float DEFAULT_LINE_WIDTH_RATIO = 0.4f;

	
	//  All stroke's height are standardized to this height.
	
	private static final double STANDARD_HEIGHT = 12.;
	
	// pen type
	protected int mPenType;
	// Line width 
	protected double mLineWidthRatio;   // Line width is ([lineWidth] / STANDARD_HEIGHT) * height.
	// Line color
	protected int mLineColor;
	// Line dash
	protected double[] mLineDash = null; // Solid
	
	// calligraphy pen angle
	protected double mCalliAngle;
	// calligraphy pen rate
	protected double mCalliRate;
	// calligraphy pen paint type
	protected int mCalliPaintType;
	
	// 7ages line width type
	protected int mLineWidthType;
	
	// Fountain pen properties 
	protected StrokeFountainProperties mFountainProps;
	
	/**
	 * Null means no special ink; getInkFromPenStyle yields null for standard and unrecognized ink
	 * types.
	 */
	protected StrokeInk mInk;

	// Make a standard pen.
	public static StrokeStyle standartStyle(int lineColor, double lineWidthRatio, StrokeInk ink) {
		// Only type, color, width ratio and ink are set; dash, fountain properties and calligraphy
		// fields keep the default constructor's values.
		StrokeStyle result = new StrokeStyle();
		
		result.mPenType = StrokeConstants.PENTYPE_STANDARD; // standard
		result.mLineColor = lineColor;
		result.mLineWidthRatio = lineWidthRatio;
		result.mInk = ink;
		
		return result;
	}
	
	// Make a calligraphy pen.
    public static StrokeStyle calligraphyStyle(int paintType,double angle, double rate, int lineColor, double lineWidthRatio, StrokeInk ink) {
    	
        StrokeStyle result = new StrokeStyle();
        
        result.mPenType = StrokeConstants.PENTYPE_CALLIGRAPHY; // calligraphy
        
        result.mCalliPaintType = paintType;
        result.mCalliAngle = angle;
        result.mCalliRate = rate;
        result.mLineColor = lineColor;
        result.mLineWidthRatio = lineWidthRatio;
        result.mInk = ink;
        
        return result;
    }

	// Make a fountain pen.
	public static StrokeStyle fountainStyle(int lineColor, double lineWidthRatio, StrokeInk ink, StrokeFountainProperties fountainProperties) {
		StrokeStyle result = new StrokeStyle();
		
		result.mPenType = StrokeConstants.PENTYPE_FOUNTAIN; // fountain
		result.mLineColor = lineColor;
		result.mLineWidthRatio = lineWidthRatio;
		result.mInk = ink;
		
		result.mFountainProps = fountainProperties;
		
		return result;
	}

	// Make a 7ages list line stroke style.
	public static StrokeStyle sevenNotes1ageStrokeStyle(int lineColor, int lineWidthType) {
		// Ink and width ratio stay at their defaults. For this pen type, equals and hashCode
		// ignore them and compare only type, color and width type.
		StrokeStyle result = new StrokeStyle();

		result.mPenType = StrokeConstants.PENTYPE_7NOTES1AGE; // 7ages
		result.mLineColor = lineColor;
		result.mLineWidthType = lineWidthType;
		
		return result;
	}
	
	// Make a style from message data.
	public static StrokeStyle strokeStyleFromPenStyle(NtPenStyle ps) {
		StrokeStyle ss;
		
		String penType = ps.getType();
		// Any type other than calligraphy or fountainpen, including unrecognized ones, becomes a
		// standard pen; the calligraphy paint type is always 0 here.
		if (penType.equals("calligraphy")) {
			ss = StrokeStyle.calligraphyStyle(
							0, // paint type
							ps.penAngle,
							ps.penRate,
							StrokeStyle.getColorFromPenStyle(ps),
							ps.lineWidth, 
							StrokeStyle.getInkFromPenStyle(ps));

		} else if (penType.equals("fountainpen")) {
			// A transparency value of exactly 0 is treated as missing fountain data, so the fixed
			// medium preset is used instead of the message's own properties.
			if (ps.trans == 0.0) {
				Log.w("Mazec", "NtPenStyle fountain properties is invalid.");
				ss = StrokeStyle.fountainStyleMedium(ps);
			} else {
				ss = StrokeStyle.fountainStyle(
								StrokeStyle.getColorFromPenStyle(ps), 
								ps.lineWidth, 
								StrokeStyle.getInkFromPenStyle(ps),
								StrokeFountainProperties.fountainPropertiesFromPenStyle(ps));
			}
		} else {
			// STANDARD
			ss = StrokeStyle.standartStyle(
							StrokeStyle.getColorFromPenStyle(ps), 
							ps.lineWidth, 
							StrokeStyle.getInkFromPenStyle(ps));
		}
		
		return ss;
	}
	
	// Combine the pen's alpha with its RGB color.
	public static int getColorFromPenStyle(NtPenStyle ps) {
        // Alpha is scaled to 0..255 and rounded by adding 0.5 before truncation, then placed in
        // the top byte over the low 24 RGB bits. For example, alpha 0.5 gives 128, and alpha 1.0
        // with 0x123456 gives 0xFF123456.
        long alpha = (long) (ps.getLineAlpha() * 255 + 0.5f);
        int rgb = ps.getLineColor();
        int result = (int) ((alpha << 24) | (rgb & 0x00FFFFFF));
        return result;
	}
	
	public static StrokeInk getInkFromPenStyle(NtPenStyle ps) {
		List<Integer> ic = ps.getInkColors();
		String it = ps.getInkType();
		StrokeInk result;
		
		// Gradation ink reads the first two ink colors, so the list must hold at least two;
		// standard, null and any other ink type give no ink.
		if (it == null || it.equals("standard")) {
			result = null;
		} else if (it.equals("gradation")) {
			result = StrokeInk.strokeInkGradation(ic.get(0) , ic.get(1));
		} else {
			result = null;
		}
		return result;
	}
	
	// Default constructor: standard black pen.
	StrokeStyle() {
		
		// Defaults to an opaque black, solid, standard pen at the default width ratio.
		mPenType = StrokeConstants.PENTYPE_STANDARD; // standard
		
		mLineColor = 0xFF000000;
		
		mInk = null;
		
		mLineWidthRatio = DEFAULT_LINE_WIDTH_RATIO;
		
		mLineDash = null;
		
		mFountainProps = null;
	}
	
	// Protected copy constructor.
	StrokeStyle(StrokeStyle other) {
		
		// The dash array is copied element by element, but ink and fountain properties are shared
		// with the source object.
		mPenType = other.mPenType;
		
		mInk = other.mInk;
		
		mLineColor = other.mLineColor;
		mLineWidthRatio = other.mLineWidthRatio;
		
		if (other.mLineDash != null) {
			mLineDash = new double[other.mLineDash.length];
			System.arraycopy(other.mLineDash, 0, mLineDash, 0, other.mLineDash.length);
		}
		
		mLineWidthType = other.mLineWidthType;
		mCalliAngle = other.mCalliAngle;
		mCalliRate = other.mCalliRate;
		mCalliPaintType = other.mCalliPaintType;

		mFountainProps = other.mFountainProps;
		
	}
	
	/**
	 * Returns this same instance rather than a copy.
	 */
	public StrokeStyle cloneImmutable() {
		return this;
	}
	
	public MutableStrokeStyle cloneMutable() {
		return new MutableStrokeStyle(this);
	}
	
	public int getPenType() {
		return mPenType;
	}
	
	// Return value can be null.
	public StrokeInk getInk() {
		return mInk;
	}
	
	public int getLineColor() {
		return mLineColor;
	}
	
	public double getLineWidthRatio() {
		return mLineWidthRatio;
	}
	
	/**
	 * Scales the ratio to the given height; for example, ratio 1.2 and height 30 give 1.2 × 30 /
	 * 12 = 3.0.
	 */
	public double getLineWidthForHeight(double height) {
		return mLineWidthRatio * height / STANDARD_HEIGHT;
	}
	
	// Return value can be null.
	public double[] getLineDash() {
		// Returns a copy so callers cannot alter this style's dash pattern.
		if (mLineDash == null) return null;
		return mLineDash.clone();
	}
	
	public double getCalliAngle() { return mCalliAngle;}
	public double getCalliRate() { return mCalliRate;}
	public int getCalliPaintType() { return mCalliPaintType;}
	
	public int getLineWidthType() {
		return mLineWidthType;
	}
	
	public StrokeFountainProperties getFountainProperties() {
		return mFountainProps;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof StrokeStyle)) return false;
		return this.equals((StrokeStyle) obj);
	}
	
	/**
	 * For 7ages pens only type, color and width type count. Other pens compare ink, width ratio
	 * and dash, add the calligraphy fields only for calligraphy pens, and compare fountain
	 * properties for all of them. Doubles go through Double.compare, so NaN matches NaN while 0.0
	 * and -0.0 differ.
	 */
	public boolean equals(StrokeStyle other) {
		if (this == other) return true;
		if (other == null) return false;
		
		if (mPenType != other.mPenType) return false;

		if (mLineColor != other.mLineColor) return false;
		
		if (mPenType == StrokeConstants.PENTYPE_7NOTES1AGE) { // 7ages
			// check 7AgesData
			if (mLineWidthType != other.mLineWidthType) return false;
		} else {
			if (mInk == null) {
				if (other.mInk != null) return false;
			} else {
				if (other.mInk == null) return false;
				if (!mInk.equals(other.mInk)) return false;
			}
			
			if (Double.compare(mLineWidthRatio, other.mLineWidthRatio) != 0) return false;
			
			if (mLineDash != null) {
				if (other.mLineDash == null) return false;
				int n = mLineDash.length;
				if (n != other.mLineDash.length) return false;
				for (int ii = 0; ii < n; ++ii) {
					if (Double.compare(mLineDash[ii], other.mLineDash[ii]) != 0) return false;
				}
			} else {
				if (other.mLineDash != null) return false;
			}
			
			// StrokeCalligraphyProperties
			if (mPenType == StrokeConstants.PENTYPE_CALLIGRAPHY) { // calligraphy
				if (Double.compare(mCalliAngle, other.mCalliAngle) != 0) return false;
				if (Double.compare(mCalliRate, other.mCalliRate) != 0) return false;
				if (mCalliPaintType != other.mCalliPaintType) return false;
			}
			
			// FountainProperties
			if (mFountainProps != other.mFountainProps) {
				if (mFountainProps != null && other.mFountainProps != null) {
					if (!mFountainProps.equals(other.mFountainProps)) return false;
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	public int hashCode() {
		// Mixes in the same fields that equals compares for each pen type, following the same
		// per-type rules; null ink and null dash add nothing.
		int result = 31 * 17 + mPenType;
		result = 31 * result + mLineColor;
		if (mPenType == StrokeConstants.PENTYPE_7NOTES1AGE) { // 7ages
			result = 31 * result + mLineWidthType;
		} else {
			if (mInk != null) result = 31 * result + mInk.hashCode();
			
			// Note: Copied from Double.hashCode().
			long lv = Double.doubleToLongBits(mLineWidthRatio);
			result = 31 * result + (int)(lv ^ (lv >> 32));
			if (mLineDash != null) result = 31 * result + Arrays.hashCode(mLineDash);
			
			// CalligraphyProperties
			if (mPenType == StrokeConstants.PENTYPE_CALLIGRAPHY) { // calligraphy
				lv = Double.doubleToLongBits(mCalliAngle);
				result = 31 * result + (int)(lv ^ (lv >> 32));
				lv = Double.doubleToLongBits(mCalliRate);
				result = 31 * result + (int)(lv ^ (lv >> 32));
			
				result = 31 * result + mCalliPaintType;
			}
			
			// FountainProperties
			if (mFountainProps != null) result = 31 * result + mFountainProps.hashCode();
		}
		return result;
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		
		builder.append("penType:").append(mPenType);
		builder.append("ink:").append(mInk);
		builder.append("lineColor:").append(mLineColor);
		builder.append("lineWidthRation:").append(mLineWidthRatio);
		builder.append("lineWidthType:").append(mLineWidthType);
		
		// Dash values are comma-joined, or written as null when the pen is solid.
		builder.append("lineDash:");
		if (mLineDash != null) {
			boolean first = true;
			for (double dash : mLineDash) {
				if (!first) builder.append(",");
				builder.append(dash);
				first = false;
			}
		} else {
			builder.append("null");
		}
		
		if (mPenType == StrokeConstants.PENTYPE_CALLIGRAPHY) { // calligraphy
			builder.append("calliAngle:").append(mCalliAngle);
			builder.append("calliRate:").append(mCalliRate);
			builder.append("calliPaintType:").append(mCalliPaintType);
		}
		
		if (mFountainProps != null)
			builder.append(mFountainProps.toString());
		
		return builder.toString();
	}
	
	public static StrokeStyle fountainStyleMedium(NtPenStyle ps) {
		// A fixed set of nineteen property values replaces any fountain data in the message; only
		// color, width and ink come from ps.
		StrokeFountainProperties props = new StrokeFountainProperties(
				0.33, 1.5, 0.2, 35., 0.9, 0.2, 35.,
				1.2, 0.2, 35., 1.2, 0.2, 35.,
				0.9, 0.2, 35., 0.9, 0.2, 35.
				);
	
		return fountainStyle(StrokeStyle.getColorFromPenStyle(ps),
				  	ps.lineWidth,
					StrokeStyle.getInkFromPenStyle(ps),
					props);
	}
	public static StrokeStyle fountainStyleMouhitsu(NtPenStyle ps) {
		// Same as fountainStyleMedium but with a different fixed property set.
		StrokeFountainProperties props = new StrokeFountainProperties(
				0.33, 1.8, 0.2, 35., 1.5, 0.2, 35.,
				1.2, 0.2, 35., 1.2, 0.2, 35.,
				0.6, 0.2, 35., 0.6, 0.2, 35.
				);
	
		return fountainStyle(StrokeStyle.getColorFromPenStyle(ps),
				  	ps.lineWidth,
					StrokeStyle.getInkFromPenStyle(ps),
					props);
	}

	
}
