// Stand-in for the Titanium runtime's AnalyticsModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.analytics;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

/**
 * Titanium's Analytics module records app events through its methods. This one has none.
 */
public class AnalyticsModule extends KrollModule {
	public AnalyticsModule(TiContext context) {
		super(context);
	}
}
