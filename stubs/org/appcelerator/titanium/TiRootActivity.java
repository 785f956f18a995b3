// Stand-in for the Titanium runtime's TiRootActivity: the launcher activity that boots the modules
// once and runs app.js on the script thread.
package org.appcelerator.titanium;

import android.os.Bundle;

import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.proxy.ActivityProxy;

public class TiRootActivity extends TiBaseActivity {
	private KrollBridge bridge;

	public TiRootActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiApplication app = TiApplication.getInstance();
		app.setRootActivity(this);
		tiContext = new TiContext(this, "app://app.js");
		activityProxy = new ActivityProxy(tiContext, this);
		app.bootModulesOnce(tiContext);
		bridge = new KrollBridge(tiContext);
		bridge.evalFile("app://app.js");
	}

	public KrollBridge getKrollBridge() {
		return bridge;
	}
}
