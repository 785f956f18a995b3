// Stand-in for the Titanium runtime's AndroidModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.android;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AndroidModule extends KrollModule {
	public AndroidModule(TiContext context) {
		super(context);
	}
}
