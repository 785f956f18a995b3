package com.zenvitec.mazec;

/**
 * Mazecの環境定数を定義するクラス
 *
 * 認識エンジンのタイプ、入力言語の定数を定義します。
 */
public class MazecEnvironment {
//------------------------------------------------------------------------------
// 認識エンジンのタイプ
//------------------------------------------------------------------------------
	/** 文字認識エンジン VO を使用 */
	public static final int RECOGNITION_CORE_ENGINE_VO = 1;
	/** 文字認識エンジン TUAT を使用 */	
	public static final int RECOGNITION_CORE_ENGINE_TUAT = 2;
	
//------------------------------------------------------------------------------
// 入力言語のタイプ
//------------------------------------------------------------------------------
// ・java.util.Locale 形式の言語文字列
//   例) "ja_JP", "en_US", ...
	public static final String ENV_LOCALE_ja_JP = "ja_JP"; //getLanguage() : ja, getCountry() : JP
	/**
	 * Every constant keeps the language_COUNTRY pattern, so the value splits at the underscore
	 * into the two parts that Locale.getLanguage() and Locale.getCountry() return.
	 */
	public static final String ENV_LOCALE_en_US = "en_US"; //getLanguage() : en, getCountry() : US
	public static final String ENV_LOCALE_de_DE = "de_DE"; //getLanguage() : de, getCountry() : DE
	public static final String ENV_LOCALE_fr_FR = "fr_FR"; //getLanguage() : fr, getCountry() : FR
	public static final String ENV_LOCALE_it_IT = "it_IT"; //getLanguage() : it, getCountry() : IT
	public static final String ENV_LOCALE_pt_BR = "pt_BR"; //getLanguage() : pt, getCountry() : BR
	public static final String ENV_LOCALE_ru_RU = "ru_RU"; //getLanguage() : ru, getCountry() : RU
	public static final String ENV_LOCALE_es_ES = "es_ES"; //getLanguage() : es, getCountry() : ES
	public static final String ENV_LOCALE_pl_PL = "pl_PL"; //getLanguage() : pl, getCountry() : PL 
	public static final String ENV_LOCALE_ko_KR = "ko_KR"; //getLanguage() : ko, getCountry() : KR
	/**
	 * Two constants share the language "zh" and differ only in country, so matching on
	 * getLanguage() alone cannot tell them apart.
	 */
	public static final String ENV_LOCALE_zh_TW = "zh_TW"; //getLanguage() : zh, getCountry() : TW
	public static final String ENV_LOCALE_zh_CN = "zh_CN"; //getLanguage() : zh, getCountry() : CN
	/**
	 * Further locales follow the same five-character pattern, a lowercase language code, an
	 * underscore, then an uppercase country code.
	 */
	public static final String ENV_LOCALE_nl_NL = "nl_NL"; //getLanguage() : nl, getCountry() : NL
};
