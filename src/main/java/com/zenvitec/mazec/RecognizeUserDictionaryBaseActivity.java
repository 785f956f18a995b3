/*
 * Base for the user-dictionary screens. It manages a touch-blocking progress overlay driven by a
 * counter that allows nested waits, and it resolves the input language and its
 * RecognitionUserDictionary. Subclasses call initCommon after setContentView; it calls
 * initLanguage, which either sets up right away or, if the initial languages are not installed,
 * registers as a listener and waits for initialLanguagesInstalled. onPause disposes the
 * dictionary, so onResume's initLanguage builds a fresh one through setupLanguage, which
 * subclasses override after calling super.
 */
package com.zenvitec.mazec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

public class RecognizeUserDictionaryBaseActivity extends Activity implements LangResouceManager.Listener {
	private View mProgressOverlay;
	/**
	 * Number of outstanding waits; the overlay is visible exactly while it is above 0.
	 */
	private int mWaitCounter = 0;
	private String mLang;
	private RecognitionUserDictionary mUserDic;
	
	
	protected void initCommon() {
		mProgressOverlay = findViewById(RHelper.getResource("id.progress_overlay"));
		mProgressOverlay.setVisibility(View.GONE);
		// 処理中はオーバーレイでタッチを遮断する
		mProgressOverlay.setOnTouchListener (new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps the views underneath from reacting while the overlay
				// is shown.
				return true;
			}
		} );
		initLanguage();
	}
	
	protected void initLanguage() {
		// Skipped only when both are set; after onPause mUserDic is null, so setup runs again.
		if(mLang != null && mUserDic != null) return;
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		boolean installed = lrm.checkInitialLanguages();
		if(installed) setupLanguage();
		else {
			lrm.addListener(this);
			startWaiting();
		}
	}
	
	@Override
	protected void onPause() {
		if(mUserDic != null) {
			mUserDic.dispose();
			mUserDic = null;
		}
		if(mWaitCounter > 0) {
			// Collapses any nested waits to one so the following stopWaiting hides the overlay.
			mWaitCounter = 1;
			stopWaiting();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		initLanguage();
		super.onResume();
	}
	
	public String getLanguage() {
		return mLang;
	}
	
	public RecognitionUserDictionary getUserDictionary() {
		return mUserDic;
	}
	
	protected void setupLanguage() {
		if(mUserDic != null) {
			mUserDic.dispose();
			mUserDic = null;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Read on every setup, so a language changed in preferences takes effect on the next
		// resume.
		mLang = sp.getString("input_language", MazecConfig.DEFAULT_LANG);
		if(RecognitionUserDictionary.isAvailable(mLang, this)) {
			mUserDic = RecognitionUserDictionary.create(mLang, this);
		}
		else finish();
	}
	
	@Override
	public void initialLanguagesInstalled() {
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		// Unregistered first so a single registration leads to only one setup.
		lrm.removeListener(this);
		stopWaiting();
		setupLanguage();
	}
	
	protected void startWaiting() {
		// A negative counter is reset to 0 here. For example, two startWaiting calls and one
		// stopWaiting leave 1, and the overlay stays visible.
		if(mWaitCounter <= 0) {
			mWaitCounter = 0;
			mProgressOverlay.setVisibility(View.VISIBLE);
		}
		mWaitCounter++;
	}
	
	protected void stopWaiting() {
		if(mWaitCounter > 0) {
			if(--mWaitCounter <= 0) {
				mProgressOverlay.setVisibility(View.GONE);
			}
		}
	}
	
	protected boolean isWaiting() {
		return mWaitCounter > 0;
	}
	
	protected void showMessage(String msg) {
		showMessage(msg, false);
	}
	/**
	 * With fin true the activity finishes however the dialog is dismissed, not only through its OK
	 * button.
	 */
	protected void showMessage(String msg, boolean fin) {
		AlertDialog alertDlg = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setNeutralButton(RHelper.getResource("string.dialog_button_ok"), null)
				.create();
		if(fin) {
			alertDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
		alertDlg.show();
	}
}
