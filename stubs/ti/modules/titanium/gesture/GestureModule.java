// Stand-in for the Titanium runtime's GestureModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.gesture;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class GestureModule extends KrollModule {
	public GestureModule(TiContext context) {
		super(context);
	}
}
