// Stand-in for the Titanium runtime's Ti.Platform.displayCaps: the screen's size and density.
package ti.modules.titanium.platform;

import android.util.DisplayMetrics;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class DisplayCapsProxy extends KrollProxy {
	public DisplayCapsProxy(TiContext context) {
		super(context);
	}

	private DisplayMetrics metrics() {
		return context.getActivity().getResources().getDisplayMetrics();
	}

	@KrollApi(property = true)
	public int getPlatformWidth() {
		return metrics().widthPixels;
	}

	@KrollApi(property = true)
	public int getPlatformHeight() {
		return metrics().heightPixels;
	}

	@KrollApi(property = true)
	public int getDpi() {
		return metrics().densityDpi;
	}
}
