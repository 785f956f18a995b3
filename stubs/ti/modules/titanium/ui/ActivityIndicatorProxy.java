// Stand-in for the Titanium runtime's ActivityIndicatorProxy: holds the indicator's options; no
// script of the app shows or hides one.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class ActivityIndicatorProxy extends KrollProxy {
	public ActivityIndicatorProxy(TiContext context) {
		super(context);
	}
}
