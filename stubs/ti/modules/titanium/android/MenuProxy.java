// Stand-in for the Titanium runtime's Ti.Android menu: the option menu handed to a window
// activity's onCreateOptionsMenu/onPrepareOptionsMenu.
package ti.modules.titanium.android;

import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class MenuProxy extends KrollProxy {
	private final Menu menu;
	private final Map<MenuItem, MenuItemProxy> items = new HashMap<MenuItem, MenuItemProxy>();

	public MenuProxy(TiContext context, Menu menu) {
		super(context);
		this.menu = menu;
	}

	public Menu getMenu() {
		return menu;
	}

	public MenuItemProxy findItemProxy(MenuItem item) {
		synchronized (items) {
			return items.get(item);
		}
	}

	/** Adds an item from {title, itemId, groupId, order}. The UI thread waits while this runs. */
	@KrollApi
	public MenuItemProxy add(KrollDict options) {
		KrollDict d = options == null ? new KrollDict() : options;
		MenuItem item = menu.add(d.containsKey("groupId") ? d.getInt("groupId") : 0, d.containsKey("itemId") ? d.getInt("itemId") : 0,
			d.containsKey("order") ? d.getInt("order") : 0, d.getString("title"));
		MenuItemProxy proxy = new MenuItemProxy(context, item);
		synchronized (items) {
			items.put(item, proxy);
		}
		return proxy;
	}

	@KrollApi
	public void clear() {
		menu.clear();
		synchronized (items) {
			items.clear();
		}
	}

	@KrollApi
	public MenuItemProxy findItem(int itemId) {
		MenuItem item = menu.findItem(itemId);
		synchronized (items) {
			return item == null ? null : items.get(item);
		}
	}
}
