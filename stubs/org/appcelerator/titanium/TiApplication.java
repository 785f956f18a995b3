// Stand-in for the Titanium runtime's TiApplication: the Application that holds the app info,
// system properties and the booted modules.
package org.appcelerator.titanium;

import android.app.Application;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollProxyBindingGen;

public class TiApplication extends Application {
	private static TiApplication instance;

	protected ArrayList<KrollModule> modules;
	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	private TiProperties systemProperties;
	private TiProperties appProperties;
	private TiRootActivity rootActivity;
	private boolean modulesBooted;

	public TiApplication() {
		modules = new ArrayList<KrollModule>();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		systemProperties = new TiProperties(this, "titanium");
		appProperties = new TiProperties(this, "app_properties");
	}

	public static TiApplication getInstance() {
		return instance;
	}

	protected void postAppInfo() {
	}

	protected void postOnCreate() {
	}

	public ITiAppInfo getAppInfo() {
		return appInfo;
	}

	public TiProperties getSystemProperties() {
		return systemProperties;
	}

	public TiProperties getAppProperties() {
		return appProperties;
	}

	public TiRootActivity getRootActivity() {
		return rootActivity;
	}

	void setRootActivity(TiRootActivity activity) {
		rootActivity = activity;
	}

	/** Boots the modules the first time a root activity asks. */
	void bootModulesOnce(TiContext context) {
		if (!modulesBooted) {
			modulesBooted = true;
			bootModules(context);
		}
	}

	protected void bootModules(TiContext context) {
	}

	public ArrayList<KrollModule> getModules() {
		return modules;
	}

	public KrollModule getModuleByClass(Class<? extends KrollModule> moduleClass) {
		for (KrollModule module : modules) {
			if (moduleClass.isInstance(module)) {
				return module;
			}
		}
		return null;
	}

	/** The module already created for info, if there is one. */
	public KrollModule requireModule(TiContext context, KrollModuleInfo info) {
		for (KrollModule module : modules) {
			if (info.getId().equals(KrollProxyBindingGen.forClass(module.getClass()).getId())) {
				return module;
			}
		}
		return null;
	}
}
