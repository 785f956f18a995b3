// Stand-in for the Titanium runtime's TableViewProxy: a table of rows.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUITableView;

/**
 * Rows can only be replaced through "data" here; Titanium's table view also has appendRow and
 * deleteRow.
 */
public class TableViewProxy extends TiViewProxy {
	public TableViewProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUITableView(this);
	}

	@KrollApi
	public void setData(Object[] data) {
		setProperty("data", data);
		updateView();
	}

	/** Reloads the shown rows from "data". */
	public void updateView() {
		if (view != null) {
			TiContext.runOnUiThread(new Runnable() {
				public void run() {
					((TiUITableView) view).updateData();
				}
			});
		}
	}
}
