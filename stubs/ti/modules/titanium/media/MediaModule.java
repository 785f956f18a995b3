// Stand-in for the Titanium runtime's MediaModule: booted by the application; nothing in the app uses it.
package ti.modules.titanium.media;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class MediaModule extends KrollModule {
	public MediaModule(TiContext context) {
		super(context);
	}
}
