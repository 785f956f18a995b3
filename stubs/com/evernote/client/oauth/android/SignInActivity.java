/*
 * Stand-in for the Evernote Android SDK's OAuth sign-in screen: it shows nothing and asks no
 * server, stores a new token for EvernoteSession and returns RESULT_OK at once.
 */
package com.evernote.client.oauth.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvernoteSession.prefs(this).edit().putString(EvernoteSession.KEY_AUTH_TOKEN, "local-" + UUID.randomUUID()).commit();
		setResult(RESULT_OK);
		finish();
	}
}
