// Part of the Titanium runtime stand-in: the Titanium/Ti object of the script scope. Its properties
// are the booted modules by short name (UI, App, API, ...); include() runs scripts into the scope.
package ti.modules.titanium;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class TitaniumModule extends KrollModule {
	public TitaniumModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public void include(KrollInvocation invocation, String... files) {
		for (String file : files) {
			context.getKrollBridge().runScript(context.resolveUrl(null, file));
		}
	}
}
