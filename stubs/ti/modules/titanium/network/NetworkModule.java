// Stand-in for the Titanium runtime's NetworkModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.network;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class NetworkModule extends KrollModule {
	public NetworkModule(TiContext context) {
		super(context);
	}
}
