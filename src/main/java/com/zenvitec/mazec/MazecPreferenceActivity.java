/*
 * Builds the settings screen from an XML preference resource and shows or hides language-dependent
 * items as language resources change. onCreate detaches the optional items (word-spacing bar,
 * recognition-learning toggle and clear item, character-form add and list screens) after saving
 * their order. updateLangSettings runs from onStart and from the language callbacks. It reattaches
 * each item only when some available language supports it, restores the saved order and enables
 * the item for the current input language. onStop detaches the items again and disposes the
 * recognition user dictionary, so each start rebuilds the screen from the same detached state.
 */
package com.zenvitec.mazec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.ui.ClearRecognitionUserDictionaryDialogPreference;
import com.zenvitec.mazec.ui.UpdateLangDialogPreference;
import com.zenvitec.mazec.ui.UserDictionaryAddWordDialogPreference;
import com.zenvitec.mazec.ui.WordspacingCoefSeekBarDialogPreference;

import java.util.List;

/**
 * 設定画面クラス 
 */
public class MazecPreferenceActivity extends PreferenceActivity 
								  implements LangResouceManager.Listener, UpdateLangDialogPreference.Listener {

	/**
	 * Target opened with ACTION_VIEW by the help item, either directly or after the confirmation
	 * dialog.
	 */
	private static final String ONLINE_HELP_URI = "http://help.example/en/help/app/";

	/**
	 * The optional items below are detached in onCreate and kept here so updateLangSettings can
	 * reattach them; a null field means the XML has no such key, and that item is skipped
	 * everywhere.
	 */
	private WordspacingCoefSeekBarDialogPreference mWordspacingPreference;
	private CheckBoxPreference mLearnRecognitionPreference;
	private ClearRecognitionUserDictionaryDialogPreference mClearRecognitionUserDictionaryPreference;
	
	private UserDictionaryAddWordDialogPreference mUserDictAddWordPreference;
	private PreferenceScreen mUserWordListPreference;
	private PreferenceScreen mAddUserCharFormPreference;
	private PreferenceScreen mListUserCharFormPreference;
	
	/**
	 * Created lazily by checkRecognitionUserDictionary for one language and reused while the input
	 * language stays the same; onStop disposes and clears it.
	 */
	private RecognitionUserDictionary   mRecogUserDict = null;
	
    /**
     * Positions read with getOrder() before detaching; calling setOrder after addPreference puts a
     * reattached item back at its XML position.
     */
    private int mWordspacingPreferenceOrder;
    private int mLearnRecognitionPreferenceOrder;
    private int mClearRecognitionUserDictionaryPreferenceOrder;
    private int mAddUserCharFormPreferenceOrder;
    private int mListUserCharFormPreferenceOrder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 言語リソースが揃っているかをチェックする
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		// When the initial languages are not all present, the activity registers for
		// initialLanguagesInstalled, which unregisters itself and refreshes the settings once
		// installation finishes.
		boolean langInstalled = lrm.checkInitialLanguages();
		if (!langInstalled) { //言語リソースが揃っていない
			// 言語リソースインストールが完了したらリスナーが呼ばれる
			lrm.addListener(this);
		}
		
		addPreferencesFromResource(RHelper.getResource("xml.mazec_preference"));

		PreferenceScreen screen = (PreferenceScreen)findPreference("mazec_preference_main");
		mWordspacingPreference = (WordspacingCoefSeekBarDialogPreference)screen.findPreference("wordspacing_coef");
		// Each optional item is found, its order saved, and then removed; updateLangSettings
		// decides later whether it comes back.
		if (mWordspacingPreference != null) {
			mWordspacingPreferenceOrder = mWordspacingPreference.getOrder();
			screen.removePreference(mWordspacingPreference);
		}
		
		PreferenceCategory learnCagegory = (PreferenceCategory)findPreference("category_learning");
		
		mLearnRecognitionPreference = (CheckBoxPreference)learnCagegory.findPreference("learn_recognition_enabled");
		if (mLearnRecognitionPreference != null) {
			mLearnRecognitionPreferenceOrder = mLearnRecognitionPreference.getOrder();
			learnCagegory.removePreference(mLearnRecognitionPreference);
		}
		
		mClearRecognitionUserDictionaryPreference = (ClearRecognitionUserDictionaryDialogPreference)learnCagegory.findPreference("pref_key_clear_learn_recognition");
		if (mClearRecognitionUserDictionaryPreference != null) {
			// The activity registers itself as a listener on this dialog item, and on the add-word
			// item below.
			mClearRecognitionUserDictionaryPreference.addListener(this);
			mClearRecognitionUserDictionaryPreferenceOrder = mClearRecognitionUserDictionaryPreference.getOrder();
			learnCagegory.removePreference(mClearRecognitionUserDictionaryPreference);
		}
		
		PreferenceCategory dictCagegory = (PreferenceCategory)findPreference("category_dictionary");
		mUserDictAddWordPreference = (UserDictionaryAddWordDialogPreference)dictCagegory.findPreference("pref_key_add_user_word");
		mUserDictAddWordPreference.addListener(this);
		mUserWordListPreference = (PreferenceScreen)dictCagegory.findPreference("pref_key_user_word_list");

		mAddUserCharFormPreference = (PreferenceScreen)dictCagegory.findPreference("pref_key_add_user_char_form");
		if (mAddUserCharFormPreference != null) {
			mAddUserCharFormPreferenceOrder = mAddUserCharFormPreference.getOrder();
			dictCagegory.removePreference(mAddUserCharFormPreference);
		}

		mListUserCharFormPreference = (PreferenceScreen)dictCagegory.findPreference("pref_key_user_char_form_list");
		if (mListUserCharFormPreference != null) {
			mListUserCharFormPreferenceOrder = mListUserCharFormPreference.getOrder();
			dictCagegory.removePreference(mListUserCharFormPreference);
		}
		
		// [辞書更新] 項目は外す
		Preference prefUpdate = dictCagegory.findPreference("pref_key_update_dictionaries");
		// The dictionary update item is removed for good, unlike the items above, which may
		// return.
		dictCagegory.removePreference(prefUpdate);
				
		getPreferenceManager().findPreference("pref_key_help")
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			// For one market build, the user must confirm a notice before the help page opens: OK
			// starts the view intent and Cancel only closes the dialog. Other builds open the page
			// at once.
			public boolean onPreferenceClick(Preference preference) {
				// オンラインヘルプを開く
				
				if (BuildOption.MARKET_TYPE == BuildOption.MarketType.SOFTBANK_AUS) {
					// 警告ダイアログを表示する
					AlertDialog alertDialog = new AlertDialog.Builder(MazecPreferenceActivity.this)
						.setMessage(RHelper.getResource("string.alert_outer_service"))
						.setPositiveButton(RHelper.getResource("string.dialog_button_ok"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ONLINE_HELP_URI));
								startActivity(intent);
							}
						})
						.setNeutralButton(RHelper.getResource("string.dialog_button_cancel"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {}
						})
						.create();
			        
					alertDialog.show();				
				
				}else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ONLINE_HELP_URI));
					startActivity(intent);
				}
				// Returning true tells the framework the click has been handled.
				return true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// FREE版は、[辞書][学習] が無いので除外する
		if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) {
			// In the FREE product the learning and dictionary categories are removed here, before
			// updateLangSettings runs, so its findPreference calls return null and it skips those
			// categories.
			PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
			
			Preference prefsDictionary = mainScreen.findPreference("category_dictionary");
			if (prefsDictionary != null) {
				mainScreen.removePreference(prefsDictionary);
			}
			Preference prefsLearning = mainScreen.findPreference("category_learning");
			if (prefsLearning != null) {
				mainScreen.removePreference(prefsLearning);
			}
		}
		// Runs on every start because onStop detached the optional items.
		updateLangSettings();
		
		// Amazon 特殊対応
		if (BuildOption.DeviceVendor.AMAZON == BuildOption.DEVICE_VENDOR) { 
			// For one device vendor build, the full-screen item is dropped and a fixed version
			// summary is shown.
			PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
			// Amazon端末では、フルスクリーン設定を削除する
			Preference prefFullScreen = mainScreen.findPreference("fullscreen_enabled");
			if (prefFullScreen != null) {
				mainScreen.removePreference(prefFullScreen);
			}
			// バージョン情報
			mainScreen.findPreference("pref_key_version").setSummary("1.9.2");
		
		}
	}

	/**
	 * 設定項目を有効化/無効化する
	 */
	public void updateLangSettings() {
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("mazec_preference_main");

		// ワードスペース調節バーはラテン言語が使えるときだけ表示する
		if (lrm.isLatinAvailable(true, false) && mWordspacingPreference != null) {
			// The word-spacing bar is attached only when isLatinAvailable holds; otherwise it
			// stays detached from onCreate or onStop.
			preferenceScreen.addPreference(mWordspacingPreference);
			mWordspacingPreference.setOrder(mWordspacingPreferenceOrder);
		}
		
		// 入力対象言語を取得
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String inputLang = prefs.getString("input_language", MazecConfig.DEFAULT_LANG);
		
		List<String> langList = lrm.getAvailableLanguages(true, false);
		// Whether the learning and character-form items are shown depends on any available
		// language supporting recognition learning, but whether they are enabled depends only on
		// the input language. For example, if another available language supports learning but
		// inputLang does not, those items appear but are disabled.
		boolean existsRecognitionLearningEnabledLanguage = MazecConfig.isRecognitionLearningAvailable(langList); //認識学習有効言語
		
		// 選択されている入力対象言語（inputLang)にあった各設定を有効化/無効化する。 
		// ・利用可能でない場合は false で無効化する 
		boolean isUserWordLang = false;
		boolean isRecLearningEnabled = false;
		// Both flags stay false when the input language's resources are not available, so the
		// dictionary items below end up disabled.
		if (lrm.isAvailable(inputLang, true, true)) {
			isUserWordLang = MazecConfig.isUserWordAvailable(inputLang);
			isRecLearningEnabled = MazecConfig.isRecognitionLearningAvailable(inputLang);
		}
		
		PreferenceCategory learnCagegory = (PreferenceCategory)findPreference("category_learning");
		if (learnCagegory != null) {
			// ストローク認識の学習を行うか否かの設定
			if (mLearnRecognitionPreference != null && existsRecognitionLearningEnabledLanguage) {
				learnCagegory.addPreference(mLearnRecognitionPreference);
				mLearnRecognitionPreference.setOrder(mLearnRecognitionPreferenceOrder);
			}
			if (mClearRecognitionUserDictionaryPreference != null && existsRecognitionLearningEnabledLanguage) {
				learnCagegory.addPreference(mClearRecognitionUserDictionaryPreference);
				mClearRecognitionUserDictionaryPreference.setOrder(mClearRecognitionUserDictionaryPreferenceOrder);
			}
		}
		
		PreferenceCategory dictCagegory = (PreferenceCategory)findPreference("category_dictionary");
		if (dictCagegory != null) { // 辞書カテゴリがある場合のみ
			
			if (mUserDictAddWordPreference != null) {
				mUserDictAddWordPreference.setEnabled(isUserWordLang);
			}
			if (mUserWordListPreference != null) {
				// The list is disabled first, and checkConversionUserDictionary re-enables it only
				// when the converter reports at least one user word; a null converter leaves it
				// disabled.
				mUserWordListPreference.setEnabled(false);
				if (isUserWordLang) {
					checkConversionUserDictionary(inputLang);
				}
			}
			
			if (mAddUserCharFormPreference != null && existsRecognitionLearningEnabledLanguage) {
				dictCagegory.addPreference(mAddUserCharFormPreference);
				mAddUserCharFormPreference.setOrder(mAddUserCharFormPreferenceOrder);
				mAddUserCharFormPreference.setEnabled(isRecLearningEnabled);
			}

			if (mListUserCharFormPreference != null && existsRecognitionLearningEnabledLanguage) {
				dictCagegory.addPreference(mListUserCharFormPreference);
				mListUserCharFormPreference.setOrder(mListUserCharFormPreferenceOrder);
				// Disabled first; the receiver set in checkRecognitionUserDictionary enables it
				// once the reported counts are nonzero.
				mListUserCharFormPreference.setEnabled(false);
				if (isRecLearningEnabled) {
					checkRecognitionUserDictionary(inputLang);
				}
			}
			
		}
		
	}
	

	@Override
	protected void onStop() {
		
		// Detaching every optional item mirrors updateLangSettings, which adds them again on the
		// next onStart.
		PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
		if (mWordspacingPreference != null) {
			mainScreen.removePreference(mWordspacingPreference);
		}
		
		// 戻る際にカスタムUIを外しておく
		PreferenceCategory learnCagegory = (PreferenceCategory)findPreference("category_learning");
		if (learnCagegory != null) {
			if (mLearnRecognitionPreference != null) {
				learnCagegory.removePreference(mLearnRecognitionPreference);
			}
			if (mClearRecognitionUserDictionaryPreference != null) {
				learnCagegory.removePreference(mClearRecognitionUserDictionaryPreference);
			}
		}
		PreferenceCategory dictCagegory = (PreferenceCategory)findPreference("category_dictionary");
		if (dictCagegory != null) {
			if (mAddUserCharFormPreference != null) {
				dictCagegory.removePreference(mAddUserCharFormPreference);
			}
			if (mListUserCharFormPreference != null) {
				dictCagegory.removePreference(mListUserCharFormPreference);
			}
		}
			
		
		// Disposing here means the next checkRecognitionUserDictionary call creates a fresh
		// dictionary and receiver.
		if (mRecogUserDict != null) {
			mRecogUserDict.dispose();
			mRecogUserDict = null;
		}
		
		super.onStop();
	}
	
	@Override
	public void initialLanguagesInstalled() {
		// 初期言語がインストールされた

		LangResouceManager lrm = LangResouceManager.getInstance(this);
		
		// Unregistering makes this a one-shot callback; onCreate registered it only when the
		// language check failed.
		lrm.removeListener(this);
		
		// 言語設定を更新
		updateLangSettings();
	}

	private void checkConversionUserDictionary(String lang) {
		// A converter is built for each check and destroyed right after its user word count is
		// read, so none is held between calls.
		ConvertEngine converter = ConvertEngine.createConverter(this, lang);
		if (converter != null) {
			mUserWordListPreference.setEnabled(converter.userWords().length > 0);
			converter.destroy();
		}
	}
	
	private void checkRecognitionUserDictionary(String lang) {
		
		// A dictionary for a different language is disposed so a new one is created for lang; one
		// for the same language is reused together with its existing receiver.
		if (mRecogUserDict != null && mRecogUserDict.getLanguage().equals(lang) == false) {
			mRecogUserDict.dispose();
			mRecogUserDict = null;
		}
		
		if (mRecogUserDict == null) { // すでに生成済みの場合は、そのまま使う
			mRecogUserDict = RecognitionUserDictionary.create(lang, this);
			mRecogUserDict.addResultReceiver(new RecognizerUserDictionaryResultReceiverAdapter() {

				@Override
				public void getLearnCharNumberResult(
						RecognitionUserDictionary sender, int impCount,
						int impLimit, int expCount,
						int expLimit) {

					// Enables the list when either count is above zero: impCount 0 and expCount 2
					// enables it, while 0 and 0 leaves it disabled.
					mListUserCharFormPreference.setEnabled(impCount > 0 || expCount > 0);
				}
			});
		}
		if (mRecogUserDict != null) {
			// Requests the counts; the answer comes back through the receiver above, which updates
			// the list item.
			mRecogUserDict.getLearnCharNumber();
		}
	}

	// 言語リソースの更新通知
	@Override
	public void languagesUpdated() {
		// Recomputes which items are shown and enabled after the set of language resources
		// changes.
		updateLangSettings();
	}
}
