// Stand-in for the Titanium runtime's IntentProxy: an Android Intent handed to scripts.
package org.appcelerator.titanium.proxy;

import android.content.Intent;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class IntentProxy extends KrollProxy {
	private final Intent intent;

	public IntentProxy(TiContext context, Intent intent) {
		super(context);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	@KrollApi(property = true)
	public String getAction() {
		return intent.getAction();
	}

	@KrollApi(property = true)
	public String getData() {
		return intent.getDataString();
	}
}
