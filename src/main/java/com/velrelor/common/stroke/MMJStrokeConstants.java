/*
 * Line width codes, granularity codes and line width ratios with the same values as the constants
 * in MMJHandwriteStroke and MMJHandwriteStrokes; the two sets are separate, so a change here does
 * not reach those classes.
 */
package com.velrelor.common.stroke;

/**
 * 文字ストロークに関する定数群。
 */
public class MMJStrokeConstants
{
	
	/** 線幅タイプ「普通」相当 */
	public static final int LINEWIDTHTYPE_NORMAL = 0;
	/** 線幅タイプ「細め」相当 */
	public static final int LINEWIDTHTYPE_THIN = 1;
	/** 線幅タイプ「やや太い」相当 */
	public static final int LINEWIDTHTYPE_SEMIBOLD = 2;
	/** 線幅タイプ「太め」相当 */
	public static final int LINEWIDTHTYPE_BOLD = 3;
	
	/**
	 * ストロークの密度の未圧縮の未定義値です。 <br>
	 */
	public static final int GRANULARITY_RAW = 0;
	/**
	 * ストロークの密度のFDI圧縮の「高」相当の定義値です。 <br>
	 */
	public static final int GRANULARITY_FDI_HIGH = 18;
	/**
	 * ストロークの点列の圧縮方法の定義値です。 <br>
	 */
	private static final int REDUCE_METHOD_FDI = 16;
	
	/**
	 * ストロークの線幅率の定義値です。
	 */
	public static final float LINEWIDTH_RATIO_NORMAL = 0.033f;
	public static final float LINEWIDTH_RATIO_THIN = 0.025f;
	public static final float LINEWIDTH_RATIO_SEMIBOLD = 0.045f;
	public static final float LINEWIDTH_RATIO_BOLD = 0.065f;

}
