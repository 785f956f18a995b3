// Stand-in for the Titanium runtime's LocaleModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class LocaleModule extends KrollModule {
	public LocaleModule(TiContext context) {
		super(context);
	}
}
