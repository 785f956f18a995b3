// Stand-in for the Titanium runtime's JSONModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.json;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class JSONModule extends KrollModule {
	public JSONModule(TiContext context) {
		super(context);
	}
}
