// Stand-in for the Titanium runtime's Ti.App.Properties: the app's stored settings.
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiProperties;

public class PropertiesProxy extends KrollProxy {
	private final TiProperties store;

	public PropertiesProxy(TiContext context) {
		super(context);
		store = context.getTiApp().getAppProperties();
	}

	@KrollApi
	public String getString(String key, String def) {
		return store.getString(key, def);
	}

	@KrollApi
	public void setString(String key, String value) {
		store.setString(key, value);
	}

	@KrollApi
	public int getInt(String key, int def) {
		return store.getInt(key, def);
	}

	@KrollApi
	public void setInt(String key, int value) {
		store.setInt(key, value);
	}

	@KrollApi
	public boolean hasProperty(String key) {
		return store.hasProperty(key);
	}
}
