// Stand-in for the Titanium runtime's Ti.Platform.displayCaps: the screen's width.
package ti.modules.titanium.platform;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class DisplayCapsProxy extends KrollProxy {
	public DisplayCapsProxy(TiContext context) {
		super(context);
	}

	@KrollApi(property = true)
	public int getPlatformWidth() {
		return context.getActivity().getResources().getDisplayMetrics().widthPixels;
	}
}
