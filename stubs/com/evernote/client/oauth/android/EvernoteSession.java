/*
 * Stand-in for the Evernote Android SDK's sign-in session (no registry serves that SDK): the
 * members the app calls. Sign-in runs no OAuth web flow and asks no server; the store clients talk
 * to the local note store (evernote.local.LocalNoteStore), or to the one the system property
 * "evernote.service.url" names. The host given to init is never contacted.
 */
package com.evernote.client.oauth.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.userstore.UserStore;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.THttpClient;
import com.evernote.thrift.transport.TTransportException;

import evernote.local.LocalNoteStore;

public class EvernoteSession {

	private static final int REQUEST_CODE_OAUTH = 14390;

	static final String PREFS_NAME = "evernote_session";
	static final String KEY_AUTH_TOKEN = "authToken";

	private final Context context;

	private EvernoteSession(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Every argument but context is ignored, whereas the SDK's init keeps the consumer key, secret
	 * and host for its OAuth sign-in.
	 */
	public static EvernoteSession init(Context context, String consumerKey, String consumerSecret, String host, Object unused) {
		return new EvernoteSession(context);
	}

	/** Starts the sign-in screen for a result; RESULT_OK comes back once a token is stored. */
	public void authenticate(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE_OAUTH);
	}

	public boolean isLoggedIn() {
		return getAuthToken() != null;
	}

	public void logOut(Context ctx) {
		prefs(ctx).edit().remove(KEY_AUTH_TOKEN).commit();
	}

	public String getAuthToken() {
		return prefs(context).getString(KEY_AUTH_TOKEN, null);
	}

	public void setAuthToken(String authToken) {
		prefs(context).edit().putString(KEY_AUTH_TOKEN, authToken).commit();
	}

	public UserStore.Client createUserStore() throws TTransportException {
		return new UserStore.Client(new TBinaryProtocol(new THttpClient(serviceUrl() + "/edam/user")));
	}

	public NoteStore.Client createNoteStore() throws TTransportException {
		return new NoteStore.Client(new TBinaryProtocol(new THttpClient(serviceUrl() + "/edam/note/s1")));
	}

	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String serviceUrl() throws TTransportException {
		String url = System.getProperty("evernote.service.url");
		if (url != null) {
			return url;
		}
		try {
			return LocalNoteStore.get().getUrl();
		} catch (java.io.IOException e) {
			throw new TTransportException(e);
		}
	}
}
