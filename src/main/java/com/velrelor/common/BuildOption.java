/*
 * Compile-time build settings: boolean switches plus enum-typed constants that pick the product
 * tier, device class, vendor, device name and market, along with the product and package name
 * strings. Every value is static final, so a different build variant means editing this file and
 * rebuilding.
 */
package com.velrelor.common;

/**
 * Build時の設定項目
 */
public class BuildOption
{
	/**
	 * デベロップモード
	 */
	public static final boolean DEVELOP_MODE = false;
	
	/**
	 * 有効性チェック(英語版)
	 */
	public static final boolean VALID_ENGLISH_MODE = true;
	
	/**
	 * キーボード変換モード
	 */
	public static final boolean KEYBOARD_CONVERSION_MODE = false;
	
	/**
	 * 製品種別
	 */
	public enum ProductType
	{
		PREMIUM,
		TRIAL,
		FREE,
	}
	
	/**
	 * ファシリティ種別
	 */
	public enum DeviceType
	{
		SMARTPHONE,
		TABLET,
	}
	
	/**
	 * デバイスベンダー
	 */
	public enum DeviceVendor
	{
		NONE,
		ONKYO,
		AMAZON,

	}
	
	/**
	 * デバイス名
	 */
	public enum DeviceName
	{
		NONE,
		KINDLEFIRE,
	}
	
	/**
	 * Store the build is distributed through; MARKET_TYPE below selects one of these, and NONE is
	 * the current choice.
	 */
	public enum MarketType
	{
		NONE,
		AU,
		AU_SMARTPASS,
		AMAZON,
		YAHOO,
	}
	
	/**
	 * 製品名
	 */
	public static final String PRODUCT_NAME = "AndroidS-Edit-E-P";
	
	/**
	 * 製品種別
	 */
	public static final ProductType PRODUCT_TYPE = ProductType.PREMIUM;
	
	/**
	 * ファシリティ種別
	 */
	public static final DeviceType DEVICE_TYPE = DeviceType.SMARTPHONE;
	
	/**
	 * デバイスベンダー名
	 */
	public static final DeviceVendor DEVICE_VENDOR = DeviceVendor.NONE;

	/**
	 * デバイス名
	 */
	public static final DeviceName DEVICE_NAME = DeviceName.NONE;

	/**
	 * マーケット種別
	 */
	public static final MarketType MARKET_TYPE = MarketType.NONE;

	/**
	 * パッケージ名
	 */
	public static final String APP_PACKAGE_NAME = "com.velrelor.sevennotesproducten";
}
