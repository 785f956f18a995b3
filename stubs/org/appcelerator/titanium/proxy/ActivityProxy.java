// Stand-in for the Titanium runtime's ActivityProxy: the script side of an activity. Scripts set
// its onCreateOptionsMenu/onPrepareOptionsMenu functions and listen for its lifecycle events.
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class ActivityProxy extends KrollProxy {
	private final Activity activity;

	public ActivityProxy(TiContext context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	@KrollApi(property = true)
	public IntentProxy getIntent() {
		return new IntentProxy(context, activity.getIntent());
	}

	@KrollApi
	public void finish() {
		activity.finish();
	}
}
