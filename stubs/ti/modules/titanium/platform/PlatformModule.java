// Stand-in for the Titanium runtime's PlatformModule: Ti.Platform.
package ti.modules.titanium.platform;

import android.os.Build;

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

	@KrollApi(property = true)
	public String getOsname() {
		return "android";
	}

	@KrollApi(property = true)
	public String getVersion() {
		return Build.VERSION.RELEASE;
	}
}
