package com.zenvitec.mazec.stroke;

import android.graphics.Color;
import android.graphics.RectF;

import com.zenvitec.mazec.BuildOption;

// ストロークに関する定数です。
public class StrokeConstants {

	// フリー入力の座標間隔の丸め操作の基準パラメーターです。
	/**
	 * 生座標を使います。
	 * 座標間隔の丸め操作を行いません。
	 */
    public static final int									 GRANULARITY_RAW				 = 0;
	/**
	 * Concise Inkの粒度です。
	 */
    public static final int									 GRANULARITY_CI					 = 64;
	/**
	 * FDI High-Qualityの粒度です。
	 */
    public static final int									 GRANULARITY_FDI_HIGH			 = 18;

	// ペンの種類です。
    public static final int									 PENTYPE_7NOTES1AGE				 = 1;
	/**
	 * 標準タイプです。
	 */
    public static final int									 PENTYPE_STANDARD				 = 2;
	/**
	 * 書道タイプです。
	 */
    public static final int									 PENTYPE_CALLIGRAPHY             = 3;
	/**
	 * フォンテン筆です。
	 */
    public static final int									 PENTYPE_FOUNTAIN                = 4;

    // 線の太さの種類です。
    /**
     * 標準の太さを意味します。
     */
    public static final int                                 LINEWIDTHTYPE_NORMAL            = 0;
    /**
     * 細の太さを意味します。
     */
    public static final int                                 LINEWIDTHTYPE_THIN              = 1;
    /**
     * 太の太さを意味します。
     */
    public static final int                                 LINEWIDTHTYPE_SEMIBOLD          = 2;
    /**
     * 極太の太さを意味します。
     */
    public static final int                                 LINEWIDTHTYPE_BOLD              = 3;
    /**
     * デフォルトの線の太さを意味します。
     */
    public static final int                                 DEFAULT_STROKE_LINEWIDTHTYPE     = LINEWIDTHTYPE_NORMAL;

    // 線のデフォルトの濃さを指定します。
    public static final float                               DEFAULT_STROKE_LINEWIDTHRATIO     = 0.400f;

    // 書き味の種類です。
	/**
	 * 単色の書き味です。
	 */
    public static final int									 INKTYPE_PLAIN                   = 1;
	/**
	 * 濃淡のある書き味です。
	 */
    public static final int									 INKTYPE_GRADIATION              = 2;
	/**
	 * 3次元的なインクの書き味です。
	 */
    public static final int									 INKTYPE_CUBIC2SURFACE           = 3;

    // 書道タイプの筆種を指定します。
    public static final int                                 CALLIPAINTTYPE_DEFAULT                = 0;

	// 各種定数です。
	/**
	 * 基本の文字サイズです。各種の太さなどの計算時に基準となる値です。
	 */
    public static final float								STANDARD_CHARACTER_HEIGHT		 = 12.0f;

    // 各種色情報です。
	/**
	 * 黒です。
	 */
    public static final int									 LINECOLOR_BLACK			 = Color.rgb(0x00, 0x00, 0x00);
	/**
	 * 灰色です。
	 */
    public static final int									 LINECOLOR_GRAY				 = Color.rgb(0x80, 0x80, 0x80);
	// 赤色です。
	public static final int									 LINECOLOR_RED				 = Color.rgb(0xFF, 0x00, 0x00);
	// 青色です。
	public static final int									 LINECOLOR_BLUE				 = Color.rgb(0x00, 0x00, 0xFF);
	// 緑色です。
	public static final int									 LINECOLOR_GREEN			 = Color.rgb(0x00, 0xFF, 0x00);
	// 黄色です。
	public static final int									 LINECOLOR_YELLOW			 = Color.rgb(0xCC, 0xAA, 0x00);
	/**
	 * 白です。
	 */
	public static final int									 LINECOLOR_WHITE			 = Color.rgb(0xFF, 0xFF, 0xFF);
	/**
	 * ピンクです。
	 */
	public static final int									 LINECOLOR_PINK				 = Color.rgb(0xFF, 0x25, 0xBB);

	/**
	 * インク色のデフォルトです。
	 */
	public static final int			DEFAULT_STROKE_COLOR =
		LINECOLOR_BLACK;

	/**
	 * 変換候補のインク色のデフォルトです。
	 */
	public static final int			DEFAULT_CNV_STROKE_COLOR =
		BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ?
			Color.rgb(0x8c, 0xe6, 0xff) :
			LINECOLOR_BLACK;

    // 空とみなす矩形です。
    public static final RectF                               RectNull                        = new RectF(0, 0, 0, 0);

    /**
     * サンプリング間隔の丸め値です。
     */
    public static final float                               SAMPLING_DELTA                  = 0.0001f;

    /**
     * 毛筆の描画サンプリングディレーターの丸め値です。
     */
    public static final float                               SAMPLING_DELTA_FOUNTAIN         = 0.75f;
}
