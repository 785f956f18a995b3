// Stand-in for the Titanium runtime's table view widget: shows the proxy's "data" in a TiTableView.
package ti.modules.titanium.ui.widget;

import android.widget.ListView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.tableview.TiTableView;

public class TiUITableView extends TiUIView {
	protected TiTableView tableView;

	public TiUITableView(TiViewProxy proxy) {
		super(proxy);
		tableView = new TiTableView(proxy.getContext(), proxy);
		setNativeView(tableView);
	}

	public ListView getListView() {
		return tableView.getListView();
	}

	/** Reloads the rows from the proxy's "data". */
	public void updateData() {
		Object data = proxy.getProperty("data");
		tableView.getTableViewModel().setData(proxy.getTiContext(), data instanceof Object[] ? (Object[]) data : null);
		tableView.dataSetChanged();
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		updateData();
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		if (key.equals("data")) {
			updateData();
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}
}
