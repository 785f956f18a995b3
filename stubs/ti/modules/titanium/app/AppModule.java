// Stand-in for the Titanium runtime's AppModule: Ti.App (Properties, app-wide events).
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AppModule extends KrollModule {
	private PropertiesProxy appProperties;

	public AppModule(TiContext context) {
		super(context);
	}

	@KrollApi(property = true, name = "Properties")
	public synchronized PropertiesProxy getAppProperties() {
		if (appProperties == null) {
			appProperties = new PropertiesProxy(context);
		}
		return appProperties;
	}
}
