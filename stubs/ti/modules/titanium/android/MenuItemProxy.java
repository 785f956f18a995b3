// Stand-in for the Titanium runtime's Ti.Android menu item: fires "click" when chosen.
package ti.modules.titanium.android;

import android.view.MenuItem;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class MenuItemProxy extends KrollProxy {
	private final MenuItem item;

	public MenuItemProxy(TiContext context, MenuItem item) {
		super(context);
		this.item = item;
	}

	@KrollApi
	public void setVisible(boolean visible) {
		item.setVisible(visible);
	}

	@KrollApi
	public void setEnabled(boolean enabled) {
		item.setEnabled(enabled);
	}

	@KrollApi
	public void setTitle(String title) {
		item.setTitle(title);
	}

	@KrollApi(property = true)
	public int getItemId() {
		return item.getItemId();
	}
}
