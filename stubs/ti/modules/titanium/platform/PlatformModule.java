// Stand-in for the Titanium runtime's PlatformModule: Ti.Platform.
package ti.modules.titanium.platform;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class PlatformModule extends KrollModule {
	private DisplayCapsProxy displayCaps;

	public PlatformModule(TiContext context) {
		super(context);
	}

	@KrollApi(property = true)
	public synchronized DisplayCapsProxy getDisplayCaps() {
		if (displayCaps == null) {
			displayCaps = new DisplayCapsProxy(context);
		}
		return displayCaps;
	}
}
