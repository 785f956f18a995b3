// Stand-in for the Titanium runtime's TableViewSectionProxy: a group of table rows.
package ti.modules.titanium.ui;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class TableViewSectionProxy extends KrollProxy {
	private final List<TableViewRowProxy> rows = new ArrayList<TableViewRowProxy>();

	public TableViewSectionProxy(TiContext context) {
		super(context);
	}

	@KrollApi
	public void add(TableViewRowProxy row) {
		synchronized (rows) {
			rows.add(row);
		}
	}

	public List<TableViewRowProxy> getRows() {
		synchronized (rows) {
			return new ArrayList<TableViewRowProxy>(rows);
		}
	}
}
