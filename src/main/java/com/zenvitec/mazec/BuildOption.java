/*
 * Holds the build-time switches that fix which product type, device, vendor and market this build
 * targets, and which features it turns on. The enums list the allowed choices, and the static
 * final constants pick one of each or set a flag, a name, a limit or a server address, so the rest
 * of the code reads them as fixed facts of the build.
 */
package com.zenvitec.mazec;

public class BuildOption {
	public enum ProductType {
		  PREMIUM
		, TRIAL
		, FREE
	}
	
	public enum DeviceType {
		  SMARTPHONE
		, TABLET
	}
	
	public enum DeviceVendor {
		  NONE
		, ONKYO
		, AMAZON
		, SAMSUNG
		, LG
	}
	
	public enum DeviceName {
		  NONE
		, KINDLEFIRE
	}
	
	public enum MarketType {
		  NONE
		, AU
		, AU_SMARTPASS
		, DOCOMO_SUGOTOKU
		, SOFTBANK_AUS
		, AMAZON_STORE
	}
	
	// TRIALパッケージが必要な場合は以下の値を変更する。
	public static final ProductType PRODUCT_TYPE = ProductType.FREE;
	/**
	 * Each build selects exactly one value of each enum.
	 */
	public static final DeviceType  DEVICE_TYPE  = DeviceType.SMARTPHONE;
	public static final DeviceVendor DEVICE_VENDOR = DeviceVendor.NONE;
	public static final DeviceName DEVICE_NAME   = DeviceName.NONE;
	public static final MarketType MARKET_TYPE   = MarketType.NONE;
	
	// 通知をローカリゼーションするならtrue
	public static final boolean SUPPORT_MULTI_LANGUAGE  = false;
	
	// 课金处理支持
	public static final boolean SUPPORT_IN_APP_BILLING   = false;

	// 请在不必需测试菜单的情况下设定为 "false"。 
	public static final boolean SHOW_TESTMENU		= false;

	//ライセンスチェックまで含んだ開発モード。これがtrueの時は、ほぼリリースモードと同一。
	public static final boolean DEVELOP_MODE = false;

/**
 * Static final boolean fields are compile-time constants, so the branches they guard are fixed
 * when the code is built.
 */
public static final boolean ENGLISH_AVAILABLE = true;
public static final boolean JAPANESE_AVAILABLE = false;

	// ライセンスチェックの有効/無効を指定するフラグ。
	public static final boolean CHECK_LICENSE = false;

public static final boolean FOR_ENTERPRISE = false;

/**
 * The date string, its format and the day count sit with the two expiry flags, and in this build
 * both of those flags are false.
 */
public static final boolean EXPIRE_BY_DATE	= false;
public static final boolean EXPIRE_BY_PERIOD    = false;
public static final String  EXPIRE_DATE_STR      = "";
public static final String  EXPIRE_DATE_FORMAT   = "";
public static final int     EXPIRE_DAYS          = 0;

	//キーボードのレイアウト変換機能を使う場合はtrue
	public static final boolean KEYBOARD_CONVERSION_MODE = false;
	
	public static final String APP_PACKAGE_NAME = "com.velrelor.sevennotesfreeen";
	public static final String APP_PACKAGE_NAME_PRODUCT = "@app-package-name-product@";
	public static final String APP_PACKAGE_NAME_TRIAL = "@app-package-name-trial@";
	public static final String APP_PACKAGE_NAME_BETA = "@app-package-name-beta@";
	public static final String APP_PACKAGE_NAME_7NOTES = "@app-package-name-7notes@";
	
	// Product name
	public static final String PRODUCT_NAME = "AndroidS-Edit-E-F";
	
	// Link to help page
	public static final String HELP_URI = "http://docs.example/en/help/";
	
	// Mazec mode for 7Notes
	public static final boolean MAZEC_IN_7NOTES = true;
	
	// Flag for global devices
	public static final boolean GLOBAL_MODE = true;
	
	// Store server host
	public static final String STORE_SERVER_HOST = "https://store.example/";
	
	// CDN server host
	public static final String CDN_SERVER_HOST = "http://cdn.example/";
	
}
