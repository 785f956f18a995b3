// Stand-in for the Titanium runtime's AndroidModule: Ti.Android.currentActivity, the root
// activity's proxy, which hears its lifecycle and the app's Java-side events.
package ti.modules.titanium.android;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.ActivityProxy;

public class AndroidModule extends KrollModule {
	public AndroidModule(TiContext context) {
		super(context);
	}

	@KrollApi(property = true)
	public ActivityProxy getCurrentActivity() {
		return context.getRootActivity().getActivityProxy();
	}
}
