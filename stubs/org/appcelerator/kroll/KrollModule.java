// Stand-in for the Titanium runtime's KrollModule: base of modules, with the registry of
// third-party module infos that require() consults.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.TiContext;

public class KrollModule extends KrollProxy {
	private static final Map<String, KrollModuleInfo> moduleInfos = new HashMap<String, KrollModuleInfo>();

	public KrollModule(TiContext context) {
		super(context);
	}

	/** Registers the info under both its id and its name. */
	public static void addModuleInfo(KrollModuleInfo info) {
		synchronized (moduleInfos) {
			moduleInfos.put(info.getId(), info);
			moduleInfos.put(info.getName(), info);
		}
	}

	public static KrollModuleInfo getModuleInfo(String idOrName) {
		synchronized (moduleInfos) {
			return moduleInfos.get(idOrName);
		}
	}
}
