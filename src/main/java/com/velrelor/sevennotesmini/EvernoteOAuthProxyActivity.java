/*
 * An invisible Activity that runs authentication on the session stored in
 * EvernoteProxy.mEvernoteSession. It reports the outcome through one of two static callbacks, then
 * clears both and closes.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.kroll.KrollCallback;

public class EvernoteOAuthProxyActivity extends Activity {
	
	/**
	 * Both callbacks are set from outside this class; onActivityResult calls one of them without a
	 * null check.
	 */
	public static KrollCallback mSuccessCallback;
	public static KrollCallback mErrorCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisible(false);

		if (EvernoteProxy.mEvernoteSession != null) {
			EvernoteProxy.mEvernoteSession.authenticate(this);
		} else {
			// With no session there is nothing to authenticate, so the activity closes and neither
			// callback fires.
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			mSuccessCallback.callAsync(new KrollDict());
		} else {
			mErrorCallback.callAsync(new KrollDict());
		}
		// Clearing both callbacks means each one is used for at most one authentication result.
		mErrorCallback = null;
		mSuccessCallback = null;
		finish();
	}
}
