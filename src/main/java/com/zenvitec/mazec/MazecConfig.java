/*
 * Holds app-wide constants (class names, preference keys, file names, update intervals and date
 * formats) and static helpers that map a language code to its per-language files. User
 * dictionaries exist only for ja_JP and en_US, and recognition learning only for locales listed in
 * RECOG_LEARN_ENABLE_LOCALES. The two learning thresholds are process-wide static values; every
 * getter, setter and enable check for them first runs that locale check. It also builds a device
 * tag from the model, OS release and display size, and returns two fixed fountain-pen coupling
 * distances.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MazecConfig
{

	
	/**
	 * Constant false flags; code guarded by them does not run.
	 */
	public static final boolean DEBUG = false;
	public static final boolean INFO = false;
	
	// ---------------------------------------------------------------------
	//	ビルド種別によらず共通の定数
	// ---------------------------------------------------------------------
	// すべて、@で囲って、変数にすべし
	public static final String		PACKAGE_NAME					= "com.zenvitec.mazec";
	public static final String		APP_PACKAGE_NAME				= "com.velrelor.sevennotesfreeen";
	public static final String		TRIAL_APP_PACKAGE_NAME			= "@app-package-name-trial@";
	public static final String		SEVENNOTES_APP_PACKAGE_NAME		= "@app-package-name-7notes@";
	public static final String		BETA_APP_PACKAGE_NAME			= "@app-package-name-beta@";

	/**
	 * Null here, so any user of this name has to cope with no class being set.
	 */
	public static final String      ADDON_STORE_ACTIVITY_CLASS_NAME = null;
	
	// Market Uri: for GooglePlay, /market://
	public static final String     URI_PRODUCT_ON_GOOGLE_PLAY     	= "market://details?id=@app-package-name-product@";
	public static final String     CLASS_MUSH_PROXY_ACTIVITY       = "com.zenvitec.mazec.MushProxyActivity";

	/**
	 * Referenced by name string rather than by class literal, so a wrong value only fails when it
	 * is looked up at run time.
	 */
	public static final String		PREF_CLASS_NAME					= "com.velrelor.sevennotesfreeen.SNMazecPreferenceActivity";
	/**
	 * Marker file name resolved in the app's private files directory by getInstallFile.
	 */
	public static final String		INSTALL_FILE_NAME				= ".install";
	
	/**
	 * User dictionary file names, resolved in the databases directory by getConvertUserDictionary.
	 */
	public static final String      CONVERT_USR_DIC_EN              = "writableEN.dic";
	public static final String      CONVERT_USR_DIC_JAJP            = "writableJAJP.dic";
	public static final String		DEFAULT_LANG					= "en_US";

	/**
	 * Defaults for the implicit and explicit learning thresholds; the reset methods restore these,
	 * and a threshold of 0 disables that learning.
	 */
	static final int RECOGNITION_IMPLICIT_LEARNING_LIMIG_DEFAULT    = 800;
	static final int RECOGNITION_EXPLICIT_LEARNING_LIMIG_DEFAULT    = 200;

	/**
	 * Recognition learning files for ja_JP, resolved in the private files directory.
	 */
	public static final String RECOGNITION_IMPLICIT_LEARNING_DIC_JAJP  = "ja_JP_impl.res";
	public static final String RECOGNITION_EXPLICIT_LEARNING_DIC_JAJP  = "ja_JP_expl.res";
    
	public static final boolean STROKE_DEBUG = false;

	/**
	 * Keys under which settings are stored; changing a string value means values saved under the
	 * old string are no longer found.
	 */
	public static final String PREF_KEY_MAZEC_SETTING_PASSWORD      = "mazec_setting_password";
	public static final String PREF_KEY_SELECTED_LWT			    = "selected_lwt";
	public static final String PREF_KEY_SELECTED_COLOR	    		= "selected_color";
	public static final String PREF_KEY_SELECTED_FILTERS	    	= "selected_filters";
	public static final String PREF_KEY_USE_BUTTON_TYPE    		    = "use_button_type";

	public static final String PREF_KEY_MAZEC_HEIGHT_RANK           = "mazec_height_rank";
	public static final String PREF_KEY_MAZEC_ENABLE_LEARNING       = "is_auto_learning_enabled";
	public static final String PREF_KEY_MAZEC_ENABLE_PREV_NEXT_KEYS = "is_prev_next_keys_enabled";
	public static final String PREF_KEY_INPUT_LANGUAGE              = "input_language";
	public static final String PREF_KEY_INPUT_MODE                  = "input_mode";
	public static final String PREF_KEY_INPUT_MODE_IN_REEDIT        = "input_mode_in_reedit";

	public static final String PREF_KEY_FULLSCREEN_ENABLED          = "fullscreen_enabled";
	public static final String PREF_KEY_IS_SHOW_ADVERTISEMENT       = "is_show_advertisement";
	public static final String PREF_KEY_LAST_NOTIFICATION_CHECK_ID      = "last_notified_msg_id";
	public static final String PREF_KEY_LAST_NOTIFICATION_CHECK_TIME = "last_notifed_datetime";
	public static final String PREF_KEY_IS_DISP_COLOR_LIST          = "is_disp_color_list";
	public static final String PREF_KEY_IS_DISP_FILTER_LIST         = "is_disp_filter_list";
	public static final String PREF_KEY_IS_DISP_WIDTH_LIST          = "is_disp_width_list";
	public static final String PREF_KEY_IS_BASELINE_UP              = "is_baseline_up";
	public static final String PREF_KEY_IS_HIGHER_HW_PANEL    		= "is_higher_hw_panel";
	public static final String PREF_KEY_UPDATE_QUERY_DATE           = "last_update_query_date";

	public static final String PREF_KEY_AUTO_SCROLL_ENABLED         = "auto_scroll_enabled";
	public static final String PREF_KEY_AUTO_SCROLL_DELAY           = "auto_scroll_delay";
	public static final String PREF_KEY_AUTO_SCROLL_AREA_WIDTH      = "auto_scroll_area_width";
	public static final String PREF_KEY_AUTO_COMMIT_STROKE_ENABLED  = "auto_commit_enabled";
	public static final String PREF_KEY_AUTO_COMMIT_STROKE_DELAY    = "auto_commit_delay";
	public static final String PREF_KEY_LEARN_RECOGNITION_ENABLED   = "learn_recognition_enabled";
	public static final String PREF_KEY_LEARN_CONVERSION_ENABLED    = "learn_conversion_enabled";
	public static final String PREF_KEY_WORDSPACING_COEF            = "wordspacing_coef";
	public static final String PREF_KEY_SHOW_CNV_CANDIDATES         = "show_cnv_candidates";

	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000 ms, computed in int and widened to long; it fits because it
	 * is below 2^31.
	 */
	public static final long UPDATE_CHECK_INTERVAL_IN_MSEC = 1000 * 60 * 60 * 24;    // 1 日間に 1 回
	/**
	 * 1000 × 60 × 60 × 6 = 21,600,000 ms.
	 */
	public static final long UPDATE_QUERY_INTERVAL_IN_MSEC = 1000 * 60 * 60 * 6;	  // 6 時間毎

	public static final String UPDATE_CHECKED_DATE = "UpdateCheckedDate";
	public static final String UPDATE_DIC_PREFIX = "UpdateDic:";
	/**
	 * In date-pattern letters, HH is the 24-hour hour and Z a numeric zone offset such as +0900.
	 */
	public static final String UPDATE_CHECKED_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss Z";
	public static final String UPDATE_QUERY_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss Z";
	public static final String PURCHASE_PRODUCT_PREFIX = "PurchaseProduct:";
	public static final String DEV_RESTORE_PRODUCTS_PREFIX = "DevRestoreProducts:";
	public static final String DEV_AUTO_RESTORE_PRODUCTS = "DevAutoRestore";

	/**
	 * Not final, so the array can be replaced at run time; all learning helpers below read it on
	 * each call.
	 */
	public static String[] RECOG_LEARN_ENABLE_LOCALES = new String[] { "ja_JP" };

	private static boolean bDebugShowRecognitionSegmentationPoints = false;		// 区切り点をデバッグ表示するか
	/**
	 * One value per kind for all languages, not per language; it starts at the default and changes
	 * only through the set and reset methods.
	 */
	private static int _recognitionImplicitLearningLimit = RECOGNITION_IMPLICIT_LEARNING_LIMIG_DEFAULT;
	private static int _recognitionExplicitLearningLimit = RECOGNITION_EXPLICIT_LEARNING_LIMIG_DEFAULT;

	/**
	 * INSTALL_FILE_NAMEファイルを返却
	 * @param ctx Context Object
	 * @return INSTALL_FILE_NAMEファイル
	 */
	public static File getInstallFile(Context ctx)
	{
		// The name is resolved in the private files directory; the file need not exist.
		return ctx.getFileStreamPath(INSTALL_FILE_NAME);
	}

	/**
	 * 言語情報が格納されているディレクトリを返す
	 * @param ctx Context Object
	 * @return 言語情報が格納されているディレクトリ
	 */
	public static File getLanguageBaseDirectory(Context ctx)
	{
		// getDir creates the lang directory when missing; LangResouceManager scans and installs
		// into this same directory.
		return ctx.getDir("lang", Context.MODE_PRIVATE);
	}

	/**
	 * ユーザ辞書ファイル名を返す
	 * @param ctx Context Object(not in use)
	 * @param lang 言語
	 * @return ユーザ辞書ファイル名
	 */
	public static String getConvertUserDictionaryFileName(Context ctx, String lang)
	{
		// lang must be non-null; any language other than ja_JP or en_US has no user dictionary and
		// gets null.
		if ( lang.equals("ja_JP") ) {
			return CONVERT_USR_DIC_JAJP;
		}
		else if ( lang.equals("en_US") ) {
			return CONVERT_USR_DIC_EN;
		}
		return null;
	}

	/**
	 * ユーザ辞書ファイルを返す
	 * @param ctx Context Object
	 * @param lang 言語
	 * @return ユーザ辞書ファイル
	 */
	public static File getConvertUserDictionary(Context ctx, String lang)
	{
		String fileName = getConvertUserDictionaryFileName(ctx, lang);
        if( fileName == null ) return null;
        // getDatabasePath only builds the path in the app's databases directory; it does not
        // create the file.
        return ctx.getDatabasePath(fileName);
	}

	public static File getDatabasesDir(Context ctx) {
		// getDatabasePath needs a file name, so the directory is taken as the parent of the en_US
		// dictionary path; DEFAULT_LANG always maps to a name, so this branch is non-null.
		File dicPath = getConvertUserDictionary(ctx, DEFAULT_LANG);
		return dicPath != null ? dicPath.getParentFile() : null;
	}

	// ユーザ辞書に登録可能な言語かどうかを返す
	public static boolean isUserWordAvailable(String lang)
	{
		// 日本語と英語のみ
		return ( lang != null && ( lang.equals("ja_JP") || lang.equals("en_US") ) );
	}

	// ユーザ辞書において区切り文字が必要な言語かどうかを返す
	public static boolean isSegmentationMarkerAvailable( String lang )
	{
		// 日本語のみ
		return ( lang != null && lang.equals("ja_JP") );
	}


	// -------------------------------------------------------------
	// 区切り点デバッグ表示フラグ
	//
	public static void setDebugShowRecognitionSegmentationPoints( boolean show_points )
	{
		bDebugShowRecognitionSegmentationPoints = show_points;
	}
	public static boolean getDebugShowRecognitionSegmentationPoints()
	{
		return bDebugShowRecognitionSegmentationPoints;
	}


	// -------------------------------------------------------------
	// 認識学習用デバイス情報作成
	//
	public static String getRecogLearningDeviceTag( Context context )
	{
		// Fields are appended with no separators: A01, N:"model", V:release, R:pixel size, S:dp
		// size, both sizes written height first.
		final String formatVer = "01";
		String nativeTag = "";

		StringBuilder sb = new StringBuilder();

		sb.append("A").append( formatVer );
		sb.append("N:\"").append( android.os.Build.MODEL ).append("\"");
		sb.append("V:").append( android.os.Build.VERSION.RELEASE );

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display disp = wm.getDefaultDisplay();


	    int dispWidthPx = disp.getWidth();
	    int dispHeightPx = disp.getHeight();
	    float dencity = context.getResources().getDisplayMetrics().density;
	    // The cast truncates: 1080 px at density 2.625 is 411.43, which becomes 411.
	    int dispWidthDip = (int)(dispWidthPx / dencity);
	    int dispHeightDip = (int)(dispHeightPx / dencity);

	    // Example: a 1080 × 1920 px display at density 3.0 gives R:1920x1080S:640x360.
	    sb.append( String.format( "R:%dx%d", dispHeightPx, dispWidthPx ) );
	    sb.append( String.format( "S:%dx%d", dispHeightDip, dispWidthDip ) );

	    nativeTag = sb.toString();

		return nativeTag;
	}


	// -------------------------------------------------------------
	// 認識学習対応言語か
	//
	public static boolean isRecognitionLearningAvailable( String lang )
	{
		// A null language is never learnable.
		if ( lang != null ) {
			for( String rle_lang : RECOG_LEARN_ENABLE_LOCALES ) {
				if ( lang.equals( rle_lang ) ) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * True if any element is learnable; null or empty lists give false.
	 */
	public static boolean isRecognitionLearningAvailable( List<String> langList )
	{
		if ( langList != null ) {
			for ( String lang : langList ) {
				if ( isRecognitionLearningAvailable( lang ) == true ) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Keeps input order and duplicates; returns an empty list, never null, for null input.
	 */
	public static List<String> GetRecognitionLearningAvailableLanguages( List<String> langList )
	{
		List<String> retList = new ArrayList<String>();

		if ( langList != null ) {
			for ( String lang : langList ) {
				if ( isRecognitionLearningAvailable( lang ) == true ) {
					retList.add( lang );
				}
			}
		}
		return retList;
	}


	// -------------------------------------------------------------
	// 認識学習ファイル情報取得
	//
	private static String getRecognitionImplicitLearningDictionaryFilename(String lang)
	{
		// Requires non-null lang; every language but ja_JP has no learning file and gets null.
		if ( lang.equals("ja_JP" ) ) {
			return RECOGNITION_IMPLICIT_LEARNING_DIC_JAJP;
		}
		return null;
	}
	private static String getRecognitionExplicitLearningDictionaryFilename(String lang)
	{
		if ( lang.equals("ja_JP" ) ) {
			return RECOGNITION_EXPLICIT_LEARNING_DIC_JAJP;
		}
		return null;
	}
	public static File getRecognitionImplicitLearningDictionary(Context ctx, String lang)
	{
		String fileName = getRecognitionImplicitLearningDictionaryFilename(lang);
        if( fileName == null ) return null;
        // Same null rule as the user dictionary: no file name, no path.
        return ctx.getFileStreamPath(fileName);
	}
	public static File getRecognitionExplicitLearningDictionary(Context ctx, String lang)
	{
		String fileName = getRecognitionExplicitLearningDictionaryFilename(lang);
        if( fileName == null ) return null;
        return ctx.getFileStreamPath(fileName);
	}


	// -------------------------------------------------------------
	// 暗黙学習指定閾値操作
	//
	public static int getRecognitionImplicitLearningLimit( String language )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			// Unsupported languages report 0, the same value that means disabled.
			return 0;
		}
		//  発動閾値:0=暗黙学習無効
		return _recognitionImplicitLearningLimit;
	}
	/**
	 * 暗黙学習の閾値を初期値に戻します
	 * 既定値を使用する機能がある場合はこの関数を使用して下さい。
	 * 言語が対応していなければ何も行われません。
	 * @param language 言語
	 */
	public static void resetRecognitionImplicitLearningLimit( String language )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			// Unsupported languages leave the shared threshold untouched; since it is one value, a
			// reset through ja_JP affects every learnable language.
			return;
		}
		//  発動閾値の設定
		 _recognitionImplicitLearningLimit = RECOGNITION_IMPLICIT_LEARNING_LIMIG_DEFAULT;
	}
	/**
	 * 暗黙学習の閾値を設定します
	 * @param language 言語
	 * @param limit 文字数（正の値）、0:暗黙学習無効
	 */
	public static void setRecognitionImplicitLearningLimit( String language, int limit )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			// Any int is stored as given; only 0 is later treated as disabled.
			return;
		}
		//  発動閾値の設定
		 _recognitionImplicitLearningLimit = limit;
	}
	public static boolean isRecognitionImplicitLearningEnabled( String language )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			return false;
		}
		//  使用条件判定
		if ( _recognitionImplicitLearningLimit == 0 ) {
			// Any nonzero value, negative included, counts as enabled.
			return false;
		}
		return true;
	}

	// -------------------------------------------------------------
	// 明示学習指定閾値操作
	//
	public static int getRecognitionExplicitLearningLimit( String language )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			// Mirrors the implicit getter: 0 for unsupported languages and 0 when disabled.
			return 0;
		}
		//  発動閾値:0=明示学習無効
		return _recognitionExplicitLearningLimit;
	}
	/**
	 * 明示学習の閾値を初期値に戻します
	 * 既定値を使用する機能がある場合はこの関数を使用して下さい。
	 * 言語が対応していなければ何も行われません。
	 * @param language 言語
	 */
	public static void resetRecognitionExplicitLearningLimit( String language )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			// Restores the explicit default of 200 only for learnable languages.
			return;
		}
		//  発動閾値の設定
		 _recognitionExplicitLearningLimit = RECOGNITION_EXPLICIT_LEARNING_LIMIG_DEFAULT;
	}
	/**
	 * 明示学習の閾値を設定します
	 * @param language 言語
	 * @param limit 文字数（正の値）、0:明示学習無効
	 */
	public static void setRecognitionExplicitLearningLimit( String language, int limit )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			// Stored without range checks, like the implicit setter.
			return;
		}
		//  発動閾値の設定
		 _recognitionExplicitLearningLimit = limit;
	}
	public static boolean isRecognitionExplicitLearningEnabled( String language )
	{
		//  対応言語か
		if ( isRecognitionLearningAvailable(language) == false ) {
			return false;
		}
		//  使用条件判定
		if ( _recognitionExplicitLearningLimit == 0 ) {
			// Only exactly 0 disables explicit learning.
			return false;
		}
		return true;
	}

	// -------------------------------------------------------------
	// 万年筆の強接続切断距離
	// -------------------------------------------------------------
	public static double getFountainPenWeakCouplingDistance()
	{
		// Fixed value 20.0, four times the strong coupling distance of 5.0 returned below.
		return 20.0;
	}
	public static double getFountainPenStrongCouplingDistance()
	{
		return 5.0;
	}


}
